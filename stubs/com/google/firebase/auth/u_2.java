package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzafm;

import java.util.List;

/**
 * Stand-in for Firebase Auth's FirebaseUser as app/auth/internal extends it, under the R8 names it
 * uses: V getMetadata, W getMultiFactor, X getProviderData, Y getTenantId, Z getUid,
 * a0 isAnonymous; b0 to h0, zzd and zze are the library's internal setters and getters.
 */
public abstract class u_2 extends AbstractSafeParcelable implements q0_2 {
    public abstract v_2 V();

    public abstract a0_2 W();

    public abstract List<? extends q0_2> X();

    public abstract String Y();

    public abstract String Z();

    public abstract boolean a0();

    public abstract u_2 b0(List<? extends q0_2> list);

    public abstract FirebaseApp c0();

    public abstract void d0(zzafm response);

    public abstract u_2 e0();

    public abstract void f0(List<c0_2> list);

    public abstract zzafm g0();

    public abstract List<String> h0();

    public abstract String zzd();

    public abstract String zze();
}
