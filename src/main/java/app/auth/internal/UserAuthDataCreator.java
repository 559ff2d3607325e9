/*
 * Rebuilds a UserAuthData from a safe-parcel stream. It walks the field headers up to the object's
 * end and hands each known id to the matching string, typed-list or nested-parcelable reader. The
 * six values then go to the constructor in id order.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a UserAuthData: ids 1 to 6 as UserAuthData.writeToParcel writes them.
 */
public final class UserAuthDataCreator implements Parcelable.Creator<UserAuthData> {
    @Override
    public UserAuthData createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // The two factor lists default to empty and the other four fields to null, so an absent
        // field never leaves a list null.
        List<com.google.firebase.auth.PhoneMultiFactorInfo> phoneFactors = new ArrayList<>();
        AuthCredentialMetadata session = null;
        String appName = null;
        com.google.firebase.auth.OAuthCredential credential = null;
        AppUser user = null;
        List<com.google.firebase.auth.TotpMultiFactorInfo> totpFactors = new ArrayList<>();
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    phoneFactors = SafeParcelReader.createTypedList(parcel, header, com.google.firebase.auth.PhoneMultiFactorInfo.CREATOR);
                    break;
                case 2:
                    // Field 2 holds a whole AuthCredentialMetadata, read with its CREATOR.
                    session = SafeParcelReader.createParcelable(parcel, header, AuthCredentialMetadata.CREATOR);
                    break;
                case 3:
                    appName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    credential = SafeParcelReader.createParcelable(parcel, header, com.google.firebase.auth.OAuthCredential.CREATOR);
                    break;
                case 5:
                    user = SafeParcelReader.createParcelable(parcel, header, AppUser.CREATOR);
                    break;
                case 6:
                    totpFactors = SafeParcelReader.createTypedList(parcel, header, com.google.firebase.auth.TotpMultiFactorInfo.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by size, so a longer parcel can still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order matches ids 1 to 6, so a change to either the ids or the constructor
        // must be made to both.
        return new UserAuthData(phoneFactors, session, appName, credential, user, totpFactors);
    }

    @Override
    public UserAuthData[] newArray(int size) {
        return new UserAuthData[size];
    }
}
