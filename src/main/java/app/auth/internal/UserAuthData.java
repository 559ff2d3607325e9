/*
 * Holds what is needed to finish a multi-factor sign-in: the enrolled factors split into phone and
 * TOTP lists, a session built from all factors, the app name, and an optional credential and user.
 * These are written as parcel fields 1 to 6. The static create method derives all six from a zzyi
 * response and a FirebaseAuth instance.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzyi;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class UserAuthData extends com.google.firebase.auth.MultiFactorResolver {
    public static final Parcelable.Creator<UserAuthData> CREATOR = new UserAuthDataCreator();

    private final List<com.google.firebase.auth.PhoneMultiFactorInfo> phoneFactors;
    private final AuthCredentialMetadata session;
    private final String appName;
    private final com.google.firebase.auth.OAuthCredential credential;
    private final AppUser user;
    private final List<com.google.firebase.auth.TotpMultiFactorInfo> totpFactors;

    @Override
    public final com.google.firebase.auth.MultiFactorSession getSession() {
        return session;
    }

    public static UserAuthData create(zzyi mfaResponse, FirebaseAuth firebaseAuth, com.google.firebase.auth.AbstractFirebaseUser user) {
        ArrayList phoneFactors = new ArrayList();
        // The factor list is split by runtime type into two lists; a factor of neither type goes
        // into neither list, but still reaches the session.
        Iterator<com.google.firebase.auth.MultiFactorInfo> it = mfaResponse.zzc().iterator();
        while (it.hasNext()) {
            com.google.firebase.auth.MultiFactorInfo next = it.next();
            if (next instanceof com.google.firebase.auth.PhoneMultiFactorInfo) {
                phoneFactors.add((com.google.firebase.auth.PhoneMultiFactorInfo) next);
            }
        }
        ArrayList totpFactors = new ArrayList();
        // The list from zzc() is walked a second time, keeping only TOTP factors; each list keeps
        // the order of zzc().
        Iterator<com.google.firebase.auth.MultiFactorInfo> totpIt = mfaResponse.zzc().iterator();
        while (totpIt.hasNext()) {
            com.google.firebase.auth.MultiFactorInfo next = totpIt.next();
            if (next instanceof com.google.firebase.auth.TotpMultiFactorInfo) {
                totpFactors.add((com.google.firebase.auth.TotpMultiFactorInfo) next);
            }
        }
        // Throws ClassCastException if user is not an AppUser.
        return new UserAuthData(phoneFactors, AuthCredentialMetadata.fromFactors(mfaResponse.zzc(), mfaResponse.zzb()), firebaseAuth.getApp().getName(), mfaResponse.zza(), (AppUser) user, totpFactors);
    }

    public UserAuthData(List<com.google.firebase.auth.PhoneMultiFactorInfo> phoneFactors,
                 AuthCredentialMetadata session,
                 String appName,
                 com.google.firebase.auth.OAuthCredential credential,
                 AppUser appUser,
                 List<com.google.firebase.auth.TotpMultiFactorInfo> totpFactors) {
        // Lists, session and app name must be non-null and the app name non-empty, while credential
        // and user may be null.
        this.phoneFactors = Preconditions.checkNotNull(phoneFactors);
        this.session = Preconditions.checkNotNull(session);
        this.appName = Preconditions.checkNotEmpty(appName);
        this.credential = credential;
        this.user = appUser;
        this.totpFactors = Preconditions.checkNotNull(totpFactors);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // The field numbers here fix the layout that the CREATOR must read back.
        SafeParcelWriter.writeTypedList(parcel, 1, this.phoneFactors, false);
        SafeParcelWriter.writeParcelable(parcel, 2, getSession(), i, false);
        SafeParcelWriter.writeString(parcel, 3, this.appName, false);
        SafeParcelWriter.writeParcelable(parcel, 4, this.credential, i, false);
        // With the false flag, a null credential or user is left out of the parcel.
        SafeParcelWriter.writeParcelable(parcel, 5, this.user, i, false);
        SafeParcelWriter.writeTypedList(parcel, 6, this.totpFactors, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
