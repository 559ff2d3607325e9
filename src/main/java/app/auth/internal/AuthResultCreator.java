/*
 * Rebuilds an AuthResult from a safe parcel. Field 1 is read as AppUser, field 2 as ProviderInfo
 * and field 3 as OAuthCredential, each through its CREATOR. Any other field id is skipped, and the
 * three values (null where absent) go to the package-private constructor.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AuthResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        com.google.firebase.auth.OAuthCredential credential = null;
        ProviderInfo providerInfo = null;
        AppUser appUser = null;
        // Fields are consumed in whatever order they appear until the end offset from the header,
        // so order in the parcel does not matter.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    appUser = SafeParcelReader.createParcelable(parcel, header, AppUser.CREATOR);
                    break;
                case 2:
                    providerInfo = SafeParcelReader.createParcelable(parcel, header, ProviderInfo.CREATOR);
                    break;
                case 3:
                    credential = SafeParcelReader.createParcelable(parcel, header, com.google.firebase.auth.OAuthCredential.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading ran past the end offset, which rejects a malformed parcel.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthResult(appUser, providerInfo, credential);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AuthResult[i];
    }
}
