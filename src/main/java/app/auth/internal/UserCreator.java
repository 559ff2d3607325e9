package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.zzafm;
import com.google.android.gms.internal.firebase_auth_api.zzafp;

import java.util.ArrayList;

import parcel.ParcelReader;

public final class UserCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads an AppUser; ids 1 to 13 must stay in step with AppUser.writeToParcel, since a
        // renumbered field lands in the wrong slot or is skipped.
        int end = ParcelReader.validateObjectHeader(parcel);
        zzafm response = null;
        ProviderUserInfo providerUserInfo = null;
        String uid = null;
        String userClassName = null;
        ArrayList providerInfos = null;
        ArrayList<String> providerIds = null;
        String apiVersion = null;
        // Kept as a Boolean so an absent field 8 stays null, which lets AppUser work out anonymity
        // again later.
        Boolean anonymous = null;
        UserMetadata userMetadata = null;
        com.google.firebase.auth.h1_2 credential = null;
        MultiFactorContainer multiFactorContainer = null;
        ArrayList enrollments = null;
        // Absent field 10 means false, unlike the nullable anonymous flag.
        boolean newUser = false;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    response = ParcelReader.createParcelable(parcel, header, zzafm.CREATOR);
                    break;
                case 2:
                    providerUserInfo = ParcelReader.createParcelable(parcel, header, ProviderUserInfo.CREATOR);
                    break;
                case 3:
                    uid = ParcelReader.createString(parcel, header);
                    break;
                case 4:
                    userClassName = ParcelReader.createString(parcel, header);
                    break;
                case 5:
                    providerInfos = ParcelReader.createTypedList(parcel, header, ProviderUserInfo.CREATOR);
                    break;
                case 6:
                    providerIds = ParcelReader.createStringList(parcel, header);
                    break;
                case 7:
                    apiVersion = ParcelReader.createString(parcel, header);
                    break;
                case 8:
                    anonymous = ParcelReader.readBooleanObject(parcel, header);
                    break;
                case 9:
                    userMetadata = ParcelReader.createParcelable(parcel, header, UserMetadata.CREATOR);
                    break;
                case 10:
                    newUser = ParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    credential = ParcelReader.createParcelable(parcel, header, com.google.firebase.auth.h1_2.CREATOR);
                    break;
                case 12:
                    multiFactorContainer = ParcelReader.createParcelable(parcel, header, MultiFactorContainer.CREATOR);
                    break;
                case 13:
                    enrollments = ParcelReader.createTypedList(parcel, header, zzafp.CREATOR);
                    break;
                // Unknown ids are skipped, so parcels with extra fields still load.
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Argument order follows the AppUser constructor, where newUser comes before the
        // credential even though their field ids are 10 and 11.
        return new AppUser(response, providerUserInfo, uid, userClassName, providerInfos, providerIds, apiVersion, anonymous, userMetadata, newUser, credential, multiFactorContainer, enrollments);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AppUser[i];
    }
}
