package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class ProviderInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the fields of an AuthResult: 1 user, 2 provider info, 3 credential, matching
        // AuthResult.writeToParcel.
        int end = ParcelReader.validateObjectHeader(parcel);
        com.google.firebase.auth.h1_2 credential = null;
        ProviderInfo providerInfo = null;
        AppUser appUser = null;
        // Fields may come in any order; an unknown id is skipped so newer writers stay readable,
        // and an absent field leaves its value null.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    appUser = ParcelReader.createParcelable(parcel, header, AppUser.CREATOR);
                    break;
                case 2:
                    providerInfo = ParcelReader.createParcelable(parcel, header, ProviderInfo.CREATOR);
                    break;
                case 3:
                    credential = ParcelReader.createParcelable(parcel, header, com.google.firebase.auth.h1_2.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Confirms the read stopped exactly at the object's end before building the result.
        ParcelReader.ensureAtEnd(parcel, end);
        return new AuthResult(appUser, providerInfo, credential);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AuthResult[i];
    }
}
