/*
 * Rebuilds an AppUser from a safe parcel. Fields 1 to 13 are read in whatever order they appear,
 * each through the matching reader or CREATOR, and passed to AppUser's package-private
 * constructor. The field numbers match those written by AppUser.writeToParcel. A field missing
 * from the parcel leaves its local at null (false for newUser), and the constructor stores it
 * without checks.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.zzafm;
import com.google.android.gms.internal.firebase_auth_api.zzafp;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UserCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        zzafm response = null;
        ProviderUserInfo providerUserInfo = null;
        String appName = null;
        String userClassName = null;
        ArrayList providerInfos = null;
        ArrayList<String> providerIds = null;
        String apiVersion = null;
        // A Boolean object, so an absent field stays null and isAnonymous computes the flag later.
        Boolean anonymous = null;
        UserMetadata userMetadata = null;
        com.google.firebase.auth.OAuthCredential credential = null;
        MultiFactorContainer multiFactorContainer = null;
        ArrayList enrollments = null;
        // Defaults to false when field 10 is missing.
        boolean newUser = false;
        // Reads until the end offset taken from the object header.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    response = SafeParcelReader.createParcelable(parcel, header, zzafm.CREATOR);
                    break;
                case 2:
                    providerUserInfo = SafeParcelReader.createParcelable(parcel, header, ProviderUserInfo.CREATOR);
                    break;
                case 3:
                    appName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    userClassName = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    providerInfos = SafeParcelReader.createTypedList(parcel, header, ProviderUserInfo.CREATOR);
                    break;
                case 6:
                    providerIds = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 7:
                    apiVersion = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    anonymous = SafeParcelReader.readBooleanObject(parcel, header);
                    break;
                case 9:
                    userMetadata = SafeParcelReader.createParcelable(parcel, header, UserMetadata.CREATOR);
                    break;
                case 10:
                    newUser = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    credential = SafeParcelReader.createParcelable(parcel, header, com.google.firebase.auth.OAuthCredential.CREATOR);
                    break;
                case 12:
                    multiFactorContainer = SafeParcelReader.createParcelable(parcel, header, MultiFactorContainer.CREATOR);
                    break;
                case 13:
                    enrollments = SafeParcelReader.createTypedList(parcel, header, zzafp.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by their encoded size, so extra fields do not break
                    // reading.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading overshot the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // providerIds come from field 6 as written; they are not rebuilt from providerInfos,
        // because setProviderData is bypassed.
        return new AppUser(response, providerUserInfo, appName, userClassName, providerInfos, providerIds, apiVersion, anonymous, userMetadata, newUser, credential, multiFactorContainer, enrollments);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AppUser[i];
    }
}
