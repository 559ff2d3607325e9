/*
 * Builds the result of a sign-in from an AppUser: the user itself, a ProviderInfo describing the
 * provider, and the user's OAuth credential. It writes these to a parcel that AuthResultCreator
 * reads back.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Pairs a user with provider details and an optional credential; parcel fields 1 to 3 match
 * AuthResultCreator.
 */
public final class AuthResult implements SafeParcelable {
    public static final Parcelable.Creator<AuthResult> CREATOR = new AuthResultCreator();

    public AuthResult(AppUser appUser) {
        user = Preconditions.checkNotNull(appUser);
        List<ProviderUserInfo> providerDataList = user.getProviderDataList();
        additionalUserInfo = null;
        // Scans every provider and keeps the last one with non-empty raw user info; for example,
        // if entries A and B both have it, B's id and info are used.
        for (int i = 0; i < providerDataList.size(); i++) {
            if (!TextUtils.isEmpty(providerDataList.get(i).getRawUserInfo())) {
                additionalUserInfo = new ProviderInfo(providerDataList.get(i).getProviderId(), providerDataList.get(i).getRawUserInfo(), appUser.isNewUserFlag());
            }
        }
        if (additionalUserInfo == null) {
            // With no raw info on any provider, the fallback carries only the new-user flag.
            additionalUserInfo = new ProviderInfo(appUser.isNewUserFlag());
        }
        // May be null; writeToParcel then leaves field 3 out.
        credential = appUser.getAuthCredential();
    }

    public final com.google.firebase.auth.AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }

    public final com.google.firebase.auth.AbstractFirebaseUser getUser() {
        return user;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Null values are skipped because the flag is false, so AuthResultCreator leaves them
        // null.
        SafeParcelWriter.writeParcelable(parcel, 1, getUser(), i, false);
        SafeParcelWriter.writeParcelable(parcel, 2, getAdditionalUserInfo(), i, false);
        SafeParcelWriter.writeParcelable(parcel, 3, credential, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    /**
     * Used by AuthResultCreator; there are no null checks, so fields absent from the parcel are
     * stored as null.
     */
    AuthResult(AppUser appUser, ProviderInfo providerInfo, com.google.firebase.auth.OAuthCredential credential) {
        user = appUser;
        additionalUserInfo = providerInfo;
        this.credential = credential;
    }

    private AppUser user;

    private ProviderInfo additionalUserInfo;

    private com.google.firebase.auth.OAuthCredential credential;
}
