/*
 * Tests the app's Firebase user, result, provider-info, metadata and multi-factor types under
 * Robolectric, so real android.os.Parcel marshalling runs. The user helper puts the given claims
 * into a three-part token, and AppUser reads the tenant and sign-in provider from that token.
 * assertComesBackWhole writes a value, rewinds the parcel, rebuilds the value through the type's
 * CREATOR and requires both to marshal to the same bytes. Any field that createFromParcel drops or
 * reads out of order therefore shows up as a byte difference. fullUser fills every optional part,
 * so one round trip covers them all.
 */
package app.auth.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.FirebaseApp;
import com.google.android.gms.internal.firebase_auth_api.zzafm;
import com.google.android.gms.internal.firebase_auth_api.zzafp;
import com.google.android.gms.internal.firebase_auth_api.zzyi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.MultiFactorInfo;
import com.google.firebase.auth.OAuthCredential;
import com.google.firebase.auth.PhoneMultiFactorInfo;
import com.google.firebase.auth.TotpMultiFactorInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthInternalTest {
    private static final String RAW_INFO = "{\"name\":\"Ana\",\"roles\":[\"owner\"]}";

    /**
     * Only the middle segment carries data: the claims as UTF-8, encoded as unpadded base64url as
     * in a JWT, between fixed header and signature text.
     */
    private static String jwt(String claims) {
        return "header." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".signature";
    }

    /**
     * Builds an AppUser on the default app with the provider infos in the given order, then gives
     * it a zzafm token response built from the encoded claims. The tests expect getUid to come
     * from the first info, uid-1.
     */
    private static AppUser user(String claims, ProviderUserInfo... infos) {
        AppUser user = new AppUser(FirebaseApp.getInstance("[DEFAULT]"), Arrays.asList(infos));
        user.setTokenResponse(new zzafm(jwt(claims), "refresh-1"));
        return user;
    }

    /**
     * Returns the raw bytes of one value marshalled into a fresh parcel. The parcel is recycled
     * after marshall, so only the array is kept; equal arrays mean two objects write identical
     * parcels.
     */
    private static byte[] bytes(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * Without setDataPosition(0) after writing, createFromParcel would start reading past the
     * written data. The copy is marshalled again, so a field lost on reading makes the arrays
     * differ.
     */
    private static <T extends Parcelable> T assertComesBackWhole(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        assertArrayEquals(bytes(value), bytes(copy));
        return copy;
    }

    /**
     * Covers every optional part of AppUser: tenant and provider claims, a second provider with
     * raw user info, metadata, a credential, the new-user flag, a phone and a TOTP factor, and a
     * zzafp enrollment.
     */
    private static AppUser fullUser() {
        AppUser user = user("{\"firebase\":{\"tenant\":\"t1\",\"sign_in_provider\":\"google.com\"}}",
                new ProviderUserInfo("uid-1", "firebase", null),
                new ProviderUserInfo("g-7", "google.com", RAW_INFO));
        // The arguments are the last sign-in time, then the creation time, as the JSON test below
        // reads them back.
        user.setMetadata(new UserMetadata(200L, 100L));
        user.setAuthCredential(new OAuthCredential("google.com", "google-id-token"));
        user.setNewUser(true);
        user.setMfaInfo(Arrays.asList(new PhoneMultiFactorInfo("phone-1"), new TotpMultiFactorInfo("totp-1")));
        user.setEnrollments(Collections.singletonList(new zzafp("enrollment-1")));
        return user;
    }

    @Test
    public void eachComesBackWholeThroughAParcel() {
        AppUser user = fullUser();
        // Besides matching bytes, the copy must still take its uid from the first provider, its
        // tenant from the claims, and keep both factors.
        AppUser copy = assertComesBackWhole(user, AppUser.CREATOR);
        assertEquals("uid-1", copy.getUid());
        assertEquals("t1", copy.getTenantId());
        assertEquals(2, copy.getMfaInfo().size());

        assertComesBackWhole(new AuthResult(user), AuthResult.CREATOR);
        assertComesBackWhole(new ProviderInfo("google.com", RAW_INFO, true), ProviderInfo.CREATOR);
        // The one-argument form is marshalled too, so the fields it leaves unset must also survive
        // the round trip.
        assertComesBackWhole(new ProviderInfo(false), ProviderInfo.CREATOR);
        assertComesBackWhole(new UserMetadata(200L, 100L), UserMetadata.CREATOR);
        List<MultiFactorInfo> factors = Arrays.asList(new PhoneMultiFactorInfo("phone-1"), new TotpMultiFactorInfo("totp-1"));
        // Argument order is phone factors, metadata built from all factors and the pending text,
        // app name, credential, user, then TOTP factors, which is the same layout create produces
        // in the last test.
        assertComesBackWhole(new UserAuthData(Collections.singletonList(new PhoneMultiFactorInfo("phone-1")),
                AuthCredentialMetadata.fromFactors(factors, "pending-1"), "[DEFAULT]",
                new OAuthCredential("google.com", "google-id-token"), user,
                Collections.singletonList(new TotpMultiFactorInfo("totp-1"))), UserAuthData.CREATOR);
    }

    @Test
    public void anonymityAndTenantComeFromTheIdTokenClaims() {
        ProviderUserInfo firebase = new ProviderUserInfo("uid-1", "firebase", null);
        // Anonymous requires the anonymous sign-in provider claim with only the firebase entry
        // linked. The tenant is read from firebase.tenant.
        AppUser anonymous = user("{\"firebase\":{\"tenant\":\"t9\",\"sign_in_provider\":\"anonymous\"}}", firebase);
        assertTrue(anonymous.isAnonymous());
        assertEquals("t9", anonymous.getTenantId());

        // A custom sign-in provider claim is not anonymous.
        assertFalse(user("{\"firebase\":{\"sign_in_provider\":\"custom\"}}", firebase).isAnonymous());
        // An anonymous claim still reads as not anonymous once a google.com provider is linked.
        assertFalse(user("{\"firebase\":{\"sign_in_provider\":\"anonymous\"}}", firebase,
                new ProviderUserInfo("g-7", "google.com", null)).isAnonymous());
        // Claims without a firebase object give a null tenant rather than an empty one.
        assertNull(user("{\"sub\":\"uid-1\"}", firebase).getTenantId());
    }

    @Test
    public void authResultTakesTheProviderThatCarriesRawUserInfo() {
        // Only google.com carries non-empty raw user info. The password entry's empty string does
        // not count, so google.com is picked as the identifier.
        AppUser user = user("{}", new ProviderUserInfo("uid-1", "firebase", null),
                new ProviderUserInfo("g-7", "google.com", RAW_INFO),
                new ProviderUserInfo("p-3", "password", ""));
        user.setNewUser(true);
        ProviderInfo info = (ProviderInfo) new AuthResult(user).getAdditionalUserInfo();
        assertEquals("google.com", info.getIdentifier());
        // The new-user flag is carried over from the user into the additional info.
        assertTrue(info.isNewUser());

        // With only the firebase entry and no raw info, there is no identifier, and the flag stays
        // false because setNewUser was never called.
        ProviderInfo none = (ProviderInfo) new AuthResult(user("{}",
                new ProviderUserInfo("uid-1", "firebase", null))).getAdditionalUserInfo();
        assertNull(none.getIdentifier());
        assertFalse(none.isNewUser());
    }

    @Test
    public void userMetadataGoesToJsonAndBackAndGivesNullForAMissingKey() throws Exception {
        // Both timestamps survive toJson followed by fromJson.
        UserMetadata back = UserMetadata.fromJson(new UserMetadata(200L, 100L).toJson());
        assertEquals(200L, back.getLastSignInTimestamp());
        assertEquals(100L, back.getCreationTimestamp());
        // A single missing key makes fromJson return null instead of filling in a zero timestamp.
        assertNull(UserMetadata.fromJson(new JSONObject("{\"lastSignInTimestamp\":200}")));
    }

    @Test
    public void userAuthDataCreateSplitsPhoneAndTotpFactors() {
        AppUser user = fullUser();
        OAuthCredential credential = new OAuthCredential("google.com", "google-id-token");
        PhoneMultiFactorInfo phone1 = new PhoneMultiFactorInfo("phone-1");
        PhoneMultiFactorInfo phone2 = new PhoneMultiFactorInfo("phone-2");
        TotpMultiFactorInfo totp = new TotpMultiFactorInfo("totp-1");
        List<MultiFactorInfo> hints = Arrays.asList(phone1, totp, phone2);

        // The hints mix phone and TOTP factors in the order phone1, totp, phone2. create must keep
        // phone1 before phone2 in the phone list and move totp into its own list.
        UserAuthData created = UserAuthData.create(new zzyi(credential, "pending-1", hints), FirebaseAuth.getInstance(), user);

        UserAuthData expected = new UserAuthData(Arrays.asList(phone1, phone2),
                AuthCredentialMetadata.fromFactors(hints, "pending-1"), "[DEFAULT]", credential, user,
                Collections.singletonList(totp));
        // Comparing marshalled bytes checks every field without relying on equals for these types.
        assertArrayEquals(bytes(expected), bytes(created));
    }
}
