package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class UserMetadataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        long lastSignInTimestamp = 0;
        long creationTimestamp = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            // Field 1 is last sign-in time and 2 is creation time; absent fields default to 0.
            if (fieldId == 1) {
                lastSignInTimestamp = ParcelReader.readLong(parcel, header);
            } else if (fieldId != 2) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                creationTimestamp = ParcelReader.readLong(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new UserMetadata(lastSignInTimestamp, creationTimestamp);
    }

    @Override
    public final Object[] newArray(int i) {
        return new UserMetadata[i];
    }
}
