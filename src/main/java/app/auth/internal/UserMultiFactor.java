/*
 * MultiFactor view over an AppUser that holds no factor list of its own; each getEnrolledFactors
 * call reads AppUser.getMfaInfo, so it reflects later changes.
 */
package app.auth.internal;

import com.google.android.gms.common.internal.Preconditions;

import java.util.List;

public final class UserMultiFactor extends com.google.firebase.auth.MultiFactor {
    private final AppUser appUser;

    public UserMultiFactor(AppUser appUser) {
        // A null user throws here rather than on first use.
        Preconditions.checkNotNull(appUser);
        this.appUser = appUser;
    }

    @Override
    public final List<com.google.firebase.auth.MultiFactorInfo> getEnrolledFactors() {
        return this.appUser.getMfaInfo();
    }
}
