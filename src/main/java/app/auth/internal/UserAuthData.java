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

/**
 * Parcelable multi-factor sign-in state; field ids 1 to 6 must match UserAuthDataCreator.
 */
public final class UserAuthData extends com.google.firebase.auth.MultiFactorResolver {
    public static final Parcelable.Creator<UserAuthData> CREATOR = new UserAuthDataCreator();

    private final List<com.google.firebase.auth.PhoneMultiFactorInfo> userInfos;
    private final AuthCredentialMetadata metadata;
    private final String userId;
    private final com.google.firebase.auth.OAuthCredential credential;
    private final AppUser user;
    private final List<com.google.firebase.auth.TotpMultiFactorInfo> factorInfos;

    @Override
    public final com.google.firebase.auth.MultiFactorSession getSession() {
        return metadata;
    }

    public static UserAuthData create(zzyi mfaResponse, FirebaseAuth firebaseAuth, com.google.firebase.auth.AbstractFirebaseUser u) {
        ArrayList arrayList = new ArrayList();
        // The factor list is split by runtime type into two lists; a factor of neither type goes
        // into neither list, but still reaches the metadata on line 747.
        Iterator<com.google.firebase.auth.MultiFactorInfo> it = mfaResponse.zzc().iterator();
        while (it.hasNext()) {
            com.google.firebase.auth.MultiFactorInfo next = it.next();
            if (next instanceof com.google.firebase.auth.PhoneMultiFactorInfo) {
                arrayList.add((com.google.firebase.auth.PhoneMultiFactorInfo) next);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator<com.google.firebase.auth.MultiFactorInfo> it2 = mfaResponse.zzc().iterator();
        while (it2.hasNext()) {
            com.google.firebase.auth.MultiFactorInfo next2 = it2.next();
            if (next2 instanceof com.google.firebase.auth.TotpMultiFactorInfo) {
                arrayList2.add((com.google.firebase.auth.TotpMultiFactorInfo) next2);
            }
        }
        // Throws ClassCastException if u is not an AppUser; the user id is the app's name.
        return new UserAuthData(arrayList, AuthCredentialMetadata.fromFactors(mfaResponse.zzc(), mfaResponse.zzb()), firebaseAuth.getApp().getName(), mfaResponse.zza(), (AppUser) u, arrayList2);
    }

    public UserAuthData(List<com.google.firebase.auth.PhoneMultiFactorInfo> userInfos,
                 AuthCredentialMetadata authCredentialMetadata,
                 String userId,
                 com.google.firebase.auth.OAuthCredential credential,
                 AppUser appUser,
                 List<com.google.firebase.auth.TotpMultiFactorInfo> factorInfos) {
        // Lists, metadata and id must be non-null and the id non-empty, while credential and user
        // may be null.
        this.userInfos = Preconditions.checkNotNull(userInfos);
        this.metadata = Preconditions.checkNotNull(authCredentialMetadata);
        this.userId = Preconditions.checkNotEmpty(userId);
        this.credential = credential;
        this.user = appUser;
        this.factorInfos = Preconditions.checkNotNull(factorInfos);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeTypedList(parcel, 1, this.userInfos, false);
        SafeParcelWriter.writeParcelable(parcel, 2, getSession(), i, false);
        SafeParcelWriter.writeString(parcel, 3, this.userId, false);
        SafeParcelWriter.writeParcelable(parcel, 4, this.credential, i, false);
        SafeParcelWriter.writeParcelable(parcel, 5, this.user, i, false);
        SafeParcelWriter.writeTypedList(parcel, 6, this.factorInfos, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
