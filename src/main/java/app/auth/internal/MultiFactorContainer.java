/*
 * Holds enrolled factors split by kind, so each list can be parcelled with its element type's
 * creator. fromFactors sorts a mixed list into the two lists, and getFactors joins them again.
 * writeToParcel and CREATOR move both lists through ids 1 and 2.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's enrolled second factors, kept as the phone factors (parcel field 1) and the TOTP
 * factors (field 2), since each kind is read back with its own creator.
 */
public final class MultiFactorContainer extends AbstractSafeParcelable {
    public static final Parcelable.Creator<MultiFactorContainer> CREATOR = new Parcelable.Creator<MultiFactorContainer>() {
        @Override
        public MultiFactorContainer createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            // Both lists start empty, so a parcel without field 1 or 2 yields an empty list rather
            // than null.
            List<com.google.firebase.auth.PhoneMultiFactorInfo> phoneFactors = new ArrayList<>();
            List<com.google.firebase.auth.TotpMultiFactorInfo> totpFactors = new ArrayList<>();
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        // A field that is present replaces the empty default with the list read
                        // from the parcel.
                        phoneFactors = SafeParcelReader.createTypedList(parcel, header, com.google.firebase.auth.PhoneMultiFactorInfo.CREATOR);
                        break;
                    case 2:
                        totpFactors = SafeParcelReader.createTypedList(parcel, header, com.google.firebase.auth.TotpMultiFactorInfo.CREATOR);
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new MultiFactorContainer(phoneFactors, totpFactors);
        }

        @Override
        public MultiFactorContainer[] newArray(int size) {
            return new MultiFactorContainer[size];
        }
    };

    private final List<com.google.firebase.auth.PhoneMultiFactorInfo> phoneFactors;
    private final List<com.google.firebase.auth.TotpMultiFactorInfo> totpFactors;

    private MultiFactorContainer(List<com.google.firebase.auth.PhoneMultiFactorInfo> phoneFactors, List<com.google.firebase.auth.TotpMultiFactorInfo> totpFactors) {
        this.phoneFactors = phoneFactors;
        this.totpFactors = totpFactors;
    }

    /** Factors of any other kind are not kept. */
    public static MultiFactorContainer fromFactors(List<com.google.firebase.auth.MultiFactorInfo> factors) {
        List<com.google.firebase.auth.PhoneMultiFactorInfo> phoneFactors = new ArrayList<>();
        List<com.google.firebase.auth.TotpMultiFactorInfo> totpFactors = new ArrayList<>();
        // Each factor goes to the list of its runtime type, and within each kind the input order
        // is kept.
        for (com.google.firebase.auth.MultiFactorInfo factor : factors) {
            if (factor instanceof com.google.firebase.auth.PhoneMultiFactorInfo) {
                phoneFactors.add((com.google.firebase.auth.PhoneMultiFactorInfo) factor);
            } else if (factor instanceof com.google.firebase.auth.TotpMultiFactorInfo) {
                totpFactors.add((com.google.firebase.auth.TotpMultiFactorInfo) factor);
            }
        }
        return new MultiFactorContainer(phoneFactors, totpFactors);
    }

    /**
     * Phone factors come first, then TOTP, whatever the original order: the input [TOTP a, phone
     * b, TOTP c] returns [b, a, c].
     */
    public List<com.google.firebase.auth.MultiFactorInfo> getFactors() {
        // A new list is built on each call, so adding to it does not change the container.
        List<com.google.firebase.auth.MultiFactorInfo> factors = new ArrayList<>(phoneFactors);
        factors.addAll(totpFactors);
        return factors;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // The field ids here pair with the cases in CREATOR: 1 holds the phone factors and 2 the
        // TOTP factors.
        SafeParcelWriter.writeTypedList(parcel, 1, phoneFactors, false);
        SafeParcelWriter.writeTypedList(parcel, 2, totpFactors, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
