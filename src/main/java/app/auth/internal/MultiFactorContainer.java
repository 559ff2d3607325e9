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
            List<com.google.firebase.auth.k0_2> phoneFactors = new ArrayList<>();
            List<com.google.firebase.auth.n0_2> totpFactors = new ArrayList<>();
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        phoneFactors = SafeParcelReader.createTypedList(parcel, header, com.google.firebase.auth.k0_2.CREATOR);
                        break;
                    case 2:
                        totpFactors = SafeParcelReader.createTypedList(parcel, header, com.google.firebase.auth.n0_2.CREATOR);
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

    private final List<com.google.firebase.auth.k0_2> phoneFactors;
    private final List<com.google.firebase.auth.n0_2> totpFactors;

    private MultiFactorContainer(List<com.google.firebase.auth.k0_2> phoneFactors, List<com.google.firebase.auth.n0_2> totpFactors) {
        this.phoneFactors = phoneFactors;
        this.totpFactors = totpFactors;
    }

    /** Factors of any other kind are not kept. */
    public static MultiFactorContainer fromFactors(List<com.google.firebase.auth.c0_2> factors) {
        List<com.google.firebase.auth.k0_2> phoneFactors = new ArrayList<>();
        List<com.google.firebase.auth.n0_2> totpFactors = new ArrayList<>();
        for (com.google.firebase.auth.c0_2 factor : factors) {
            if (factor instanceof com.google.firebase.auth.k0_2) {
                phoneFactors.add((com.google.firebase.auth.k0_2) factor);
            } else if (factor instanceof com.google.firebase.auth.n0_2) {
                totpFactors.add((com.google.firebase.auth.n0_2) factor);
            }
        }
        return new MultiFactorContainer(phoneFactors, totpFactors);
    }

    public List<com.google.firebase.auth.c0_2> getFactors() {
        List<com.google.firebase.auth.c0_2> factors = new ArrayList<>(phoneFactors);
        factors.addAll(totpFactors);
        return factors;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeTypedList(parcel, 1, phoneFactors, false);
        SafeParcelWriter.writeTypedList(parcel, 2, totpFactors, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
