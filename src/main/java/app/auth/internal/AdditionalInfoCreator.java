/*
 * Rebuilds ProviderInfo objects from a safe-parcel stream by reading field headers up to the
 * object's end offset. For each known id, the last value seen is the one kept.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a ProviderInfo: 1 provider id, 2 raw user info, 3 new-user flag, as ProviderInfo writes
 * them; without a provider id it is the new-user flag alone.
 */
public final class AdditionalInfoCreator implements Parcelable.Creator<ProviderInfo> {
    @Override
    public ProviderInfo createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String identifier = null;
        String rawUserInfo = null;
        boolean newUser = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    identifier = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    rawUserInfo = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    newUser = SafeParcelReader.readBoolean(parcel, header);
                    break;
                // Ids other than 1 to 3 are skipped by their declared size, so a parcel with extra
                // fields can still be read.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if the reads overran or fell short of the end offset from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // An absent flag stays false.
        return identifier == null ? new ProviderInfo(newUser) : new ProviderInfo(identifier, rawUserInfo, newUser);
    }

    @Override
    public ProviderInfo[] newArray(int size) {
        return new ProviderInfo[size];
    }
}
