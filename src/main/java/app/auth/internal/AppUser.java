/*
 * Represents a signed-in user as a Parcelable, built either from a FirebaseApp and a provider list
 * or, through UserCreator, from parcel fields 1 to 13. setProviderData splits the provider list
 * into providerInfos (every entry) and providerIds (ids of the non-"firebase" entries), and picks
 * primaryInfo, which getUid and getProviderId read. The zzafm response stored by setTokenResponse
 * feeds getTenantId, isAnonymous, zzd and zze, and the first two parse its zzc() string with
 * TokenParser. The anonymous flag is cached in a field: isAnonymous recomputes it while it is null
 * or true, markNotAnonymous pins it to false, and writeToParcel writes the settled value as field
 * 8.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.FirebaseApp;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzafm;
import com.google.android.gms.internal.firebase_auth_api.zzafp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class AppUser extends com.google.firebase.auth.AbstractFirebaseUser {
    /**
     * UserCreator rebuilds instances, reading the same field numbers that writeToParcel writes.
     */
    public static final Parcelable.Creator<AppUser> CREATOR = new UserCreator();

    @Override
    public com.google.firebase.auth.FirebaseUserMetadata getMetadata() {
        return this.metadata;
    }

    @Override
    public com.google.firebase.auth.MultiFactor getMultiFactor() {
        // A new wrapper is built on each call, but it reads factors through getMfaInfo on every
        // request, so it sees later setMfaInfo calls.
        return new UserMultiFactor(this);
    }

    @Override
    public List<? extends com.google.firebase.auth.UserInfo> getProviderData() {
        // Returns the stored list itself; setProviderData replaces the field with a new list
        // rather than editing the old one.
        return providerInfos;
    }

    @Override
    public String getTenantId() {
        zzafm currentResponse = this.response;
        // Without a response or its zzc() string there is nothing to parse, so the tenant is null.
        if (currentResponse == null || currentResponse.zzc() == null) {
            return null;
        }
        // Reads the "tenant" entry of the map under the "firebase" claim; for example, claims
        // {"firebase": {"tenant": "t1"}} give "t1", and with no "firebase" entry the result is
        // null.
        Map map = (Map) TokenParser.parseToken(this.response.zzc()).getClaims().get("firebase");
        return map != null ? (String) map.get("tenant") : null;
    }

    @Override
    public String getUid() {
        // Relies on primaryInfo being set, either by setProviderData or from parcel field 2.
        return primaryInfo.getUid();
    }

    @Override
    public boolean isAnonymous() {
        String signInProvider;
        // A cached true is recomputed on each call, while a cached false is returned as is, so
        // this method never turns false back into true.
        if (this.anonymous == null || this.anonymous.booleanValue()) {
            zzafm currentResponse = this.response;
            if (currentResponse != null) {
                com.google.firebase.auth.TokenClaims tokenResult = TokenParser.parseToken(currentResponse.zzc());
                // With no response, or a null parse result, the provider counts as "", which does
                // not rule out anonymity.
                signInProvider = tokenResult != null ? tokenResult.getSignInProvider() : "";
            } else {
                signInProvider = "";
            }
            // Anonymous only with at most one provider and no custom token sign-in.
            this.anonymous = Boolean.valueOf(getProviderData().size() <= 1 && (signInProvider == null || !signInProvider.equals("custom")));
        }
        return this.anonymous.booleanValue();
    }

    @Override
    public final synchronized com.google.firebase.auth.AbstractFirebaseUser setProviderData(List<? extends com.google.firebase.auth.UserInfo> list) {
        // primaryInfo is not cleared first, so a list without a "firebase" entry keeps the primary
        // chosen by an earlier call.
        Preconditions.checkNotNull(list);
        providerInfos = new ArrayList(list.size());
        providerIds = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            com.google.firebase.auth.UserInfo userInfo = list.get(i);
            // Every entry must be a ProviderUserInfo, or the casts throw ClassCastException. For
            // example, entries "firebase" and "google.com" give primaryInfo = the firebase entry,
            // providerIds = ["google.com"], and both entries in providerInfos. With several
            // "firebase" entries the last one wins.
            if (userInfo.getProviderId().equals("firebase")) {
                primaryInfo = (ProviderUserInfo) userInfo;
            } else {
                providerIds.add(userInfo.getProviderId());
            }
            providerInfos.add((ProviderUserInfo) userInfo);
        }
        if (primaryInfo == null) {
            // Falls back to the first entry when there is no "firebase" entry and no earlier
            // primary; an empty list throws IndexOutOfBoundsException here.
            primaryInfo = providerInfos.get(0);
        }
        return this;
    }

    @Override
    public final FirebaseApp getApp() {
        // The app name is the one the public constructor stored.
        return FirebaseApp.getInstance(appName);
    }

    @Override
    public final void setTokenResponse(zzafm newResponse) {
        // A null argument throws before assignment, so the previous response stays in place.
        this.response = Preconditions.checkNotNull(newResponse);
    }

    @Override
    public final com.google.firebase.auth.AbstractFirebaseUser markNotAnonymous() {
        // Once false, isAnonymous returns it without recomputing.
        this.anonymous = Boolean.FALSE;
        return this;
    }

    @Override
    public final void setMfaInfo(List<com.google.firebase.auth.MultiFactorInfo> list) {
        // Replaces the whole container; getMfaInfo and UserMultiFactor read from it.
        this.multiFactor = MultiFactorContainer.fromFactors(list);
    }

    @Override
    public final zzafm getTokenResponse() {
        return this.response;
    }

    @Override
    public final List<String> getProviderIds() {
        return this.providerIds;
    }

    /**
     * Used by UserCreator; it stores every value as given without checks and without calling
     * setProviderData, so fields missing from the parcel stay null (false for newUser).
     */
    AppUser(zzafm response, ProviderUserInfo primaryInfo, String appName, String userClassName, List<ProviderUserInfo> providerInfos, List<String> providerIds, String apiVersion, Boolean anonymous, UserMetadata userMetadata, boolean newUser, com.google.firebase.auth.OAuthCredential authCredential, MultiFactorContainer multiFactorContainer, List<zzafp> enrollments) {
        this.response = response;
        this.primaryInfo = primaryInfo;
        this.appName = appName;
        this.userClassName = userClassName;
        this.providerInfos = providerInfos;
        this.providerIds = providerIds;
        this.apiVersion = apiVersion;
        this.anonymous = anonymous;
        this.metadata = userMetadata;
        this.newUser = newUser;
        this.authCredential = authCredential;
        this.multiFactor = multiFactorContainer;
        this.enrollments = enrollments;
    }

    @Override
    public String getProviderId() {
        return this.primaryInfo.getProviderId();
    }

    @Override
    public final String zzd() {
        // Throws NullPointerException when no response has been set; zze below does the same.
        return getTokenResponse().zzc();
    }

    @Override
    public final String zze() {
        return this.response.zzf();
    }

    /**
     * The app must be non-null. The app name comes from app.getName(), and the class name and
     * apiVersion "2" are fixed literals.
     */
    public AppUser(FirebaseApp app, List<? extends com.google.firebase.auth.UserInfo> list) {
        Preconditions.checkNotNull(app);
        this.appName = app.getName();
        this.userClassName = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        this.apiVersion = "2";
        // The list must be non-empty, as setProviderData needs at least one entry.
        setProviderData(list);
    }

    public final AppUser setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    public final void setAuthCredential(com.google.firebase.auth.OAuthCredential authCredential) {
        this.authCredential = authCredential;
    }

    public final void setMetadata(UserMetadata userMetadata) {
        this.metadata = userMetadata;
    }

    public final void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public final void setEnrollments(List<zzafp> list) {
        Preconditions.checkNotNull(list);
        this.enrollments = list;
    }

    public final com.google.firebase.auth.OAuthCredential getAuthCredential() {
        return this.authCredential;
    }

    public final List<ProviderUserInfo> getProviderDataList() {
        return this.providerInfos;
    }

    public final boolean isNewUserFlag() {
        return this.newUser;
    }

    public final List<com.google.firebase.auth.MultiFactorInfo> getMfaInfo() {
        MultiFactorContainer multiFactorContainer = this.multiFactor;
        // With no container, a fresh empty list is returned instead of null.
        return multiFactorContainer != null ? multiFactorContainer.getFactors() : new ArrayList();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each field number must match the case in UserCreator's switch. With the false flag, null
        // values are left out of the parcel, so they read back as null.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, getTokenResponse(), i, false);
        SafeParcelWriter.writeParcelable(parcel, 2, this.primaryInfo, i, false);
        SafeParcelWriter.writeString(parcel, 3, this.appName, false);
        SafeParcelWriter.writeString(parcel, 4, this.userClassName, false);
        SafeParcelWriter.writeTypedList(parcel, 5, this.providerInfos, false);
        SafeParcelWriter.writeStringList(parcel, 6, getProviderIds(), false);
        SafeParcelWriter.writeString(parcel, 7, this.apiVersion, false);
        // Calls isAnonymous so the stored flag is settled before being written; this may update the
        // anonymous field as a side effect.
        SafeParcelWriter.writeBooleanObject(parcel, 8, Boolean.valueOf(isAnonymous()), false);
        SafeParcelWriter.writeParcelable(parcel, 9, getMetadata(), i, false);
        // newUser is a primitive, so it is written on every call, unlike the nullable fields.
        SafeParcelWriter.writeBoolean(parcel, 10, this.newUser);
        SafeParcelWriter.writeParcelable(parcel, 11, this.authCredential, i, false);
        SafeParcelWriter.writeParcelable(parcel, 12, this.multiFactor, i, false);
        SafeParcelWriter.writeTypedList(parcel, 13, this.enrollments, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    /**
     * Set by setTokenResponse or from parcel field 1; null until then, which getTenantId and
     * isAnonymous handle but zzd and zze do not.
     */
    private zzafm response;

    private ProviderUserInfo primaryInfo;

    private String appName;

    private String userClassName;

    private List<ProviderUserInfo> providerInfos;

    private List<String> providerIds;

    private String apiVersion;

    /**
     * null means not computed yet; isAnonymous fills it on first use.
     */
    private Boolean anonymous;

    private UserMetadata metadata;

    private boolean newUser;

    private com.google.firebase.auth.OAuthCredential authCredential;

    private MultiFactorContainer multiFactor;

    private List<zzafp> enrollments;
}
