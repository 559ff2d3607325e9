package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzafm;

import java.util.List;

/**
 * Stand-in for Firebase Auth's FirebaseUser as app/auth/internal extends it (the plain FirebaseUser
 * stand-in is the signed-in user that FirebaseAuth gives); setProviderData to getProviderIds, zzd
 * and zze are the library's internal setters and getters.
 */
public abstract class AbstractFirebaseUser extends AbstractSafeParcelable implements UserInfo {
    public abstract FirebaseUserMetadata getMetadata();

    public abstract MultiFactor getMultiFactor();

    public abstract List<? extends UserInfo> getProviderData();

    public abstract String getTenantId();

    public abstract String getUid();

    public abstract boolean isAnonymous();

    public abstract AbstractFirebaseUser setProviderData(List<? extends UserInfo> list);

    public abstract FirebaseApp getApp();

    public abstract void setTokenResponse(zzafm response);

    public abstract AbstractFirebaseUser markNotAnonymous();

    public abstract void setMfaInfo(List<MultiFactorInfo> list);

    public abstract zzafm getTokenResponse();

    public abstract List<String> getProviderIds();

    public abstract String zzd();

    public abstract String zze();
}
