/*
 * Holds one linked provider's identity as three strings and moves it through a parcel. The public
 * constructor and CREATOR both produce the same immutable object. writeToParcel writes uid,
 * provider id and raw user info as ids 1, 2 and 3, and CREATOR reads them back by id, so both must
 * keep the same numbering.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * One provider's view of a user: the user's uid at that provider, the provider id and the
 * raw user info JSON; parcel fields 1 to 3.
 */
public final class ProviderUserInfo extends AbstractSafeParcelable implements com.google.firebase.auth.UserInfo {
    public static final Parcelable.Creator<ProviderUserInfo> CREATOR = new Parcelable.Creator<ProviderUserInfo>() {
        @Override
        public ProviderUserInfo createFromParcel(Parcel parcel) {
            // Each of the three strings defaults to null when its field is absent from the parcel.
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String uid = null;
            String providerId = null;
            String rawUserInfo = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        uid = SafeParcelReader.createString(parcel, header);
                        break;
                    case 2:
                        providerId = SafeParcelReader.createString(parcel, header);
                        break;
                    case 3:
                        rawUserInfo = SafeParcelReader.createString(parcel, header);
                        break;
                    // Unknown ids are skipped, so data with further fields can still be read.
                    default:
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            // Throws when reading did not stop exactly at the object's end.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new ProviderUserInfo(uid, providerId, rawUserInfo);
        }

        @Override
        public ProviderUserInfo[] newArray(int size) {
            return new ProviderUserInfo[size];
        }
    };

    private final String uid;
    private final String providerId;
    private final String rawUserInfo;

    /**
     * Any argument may be null; nothing is checked or parsed here.
     */
    public ProviderUserInfo(String uid, String providerId, String rawUserInfo) {
        this.uid = uid;
        this.providerId = providerId;
        this.rawUserInfo = rawUserInfo;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    /**
     * The JSON text is returned as stored, without parsing.
     */
    public String getRawUserInfo() {
        return rawUserInfo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // A null string is left out of the parcel rather than written as null, and it reads back
        // as null.
        SafeParcelWriter.writeString(parcel, 1, uid, false);
        SafeParcelWriter.writeString(parcel, 2, providerId, false);
        SafeParcelWriter.writeString(parcel, 3, rawUserInfo, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
