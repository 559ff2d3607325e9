/*
 * Carries a multi-factor sign-in session across a parcel. fromFactors builds it from live factor
 * objects, and writeToParcel emits ids 1 and 2 inside one object header. CREATOR reads those ids
 * back in any order, so the writer and the reader must agree on them.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

/**
 * The session of a second-factor sign-in: the pending credential (parcel field 1) and the factors
 * the user may answer with (field 2).
 */
public final class AuthCredentialMetadata extends com.google.firebase.auth.MultiFactorSession {
    public static final Parcelable.Creator<AuthCredentialMetadata> CREATOR = new Parcelable.Creator<AuthCredentialMetadata>() {
        @Override
        public AuthCredentialMetadata createFromParcel(Parcel parcel) {
            // A field missing from the parcel leaves its value null in the rebuilt session.
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String pendingCredential = null;
            MultiFactorContainer factors = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        pendingCredential = SafeParcelReader.createString(parcel, header);
                        break;
                    case 2:
                        // Field 2 is a nested object, read with MultiFactorContainer's own
                        // creator.
                        factors = SafeParcelReader.createParcelable(parcel, header, MultiFactorContainer.CREATOR);
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new AuthCredentialMetadata(pendingCredential, factors);
        }

        @Override
        public AuthCredentialMetadata[] newArray(int size) {
            return new AuthCredentialMetadata[size];
        }
    };

    private final String pendingCredential;
    private final MultiFactorContainer factors;

    private AuthCredentialMetadata(String pendingCredential, MultiFactorContainer factors) {
        this.pendingCredential = pendingCredential;
        this.factors = factors;
    }

    /**
     * MultiFactorContainer splits the list by kind, so only phone and TOTP factors survive into
     * the session.
     */
    public static AuthCredentialMetadata fromFactors(List<com.google.firebase.auth.MultiFactorInfo> factors, String pendingCredential) {
        return new AuthCredentialMetadata(pendingCredential, MultiFactorContainer.fromFactors(factors));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // With the last argument false, a null value writes no field at all, and the reader turns
        // that back into null.
        SafeParcelWriter.writeString(parcel, 1, pendingCredential, false);
        SafeParcelWriter.writeParcelable(parcel, 2, factors, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
