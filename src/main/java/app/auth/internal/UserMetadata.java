/*
 * Holds two long timestamps, last sign-in and creation. It converts them to and from a parcel
 * (fields 1 and 2) and a JSONObject with the keys "lastSignInTimestamp" and "creationTimestamp".
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class UserMetadata implements com.google.firebase.auth.FirebaseUserMetadata {
    public static final Parcelable.Creator<UserMetadata> CREATOR = new UserMetadataCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, getLastSignInTimestamp());
        SafeParcelWriter.writeLong(parcel, 2, getCreationTimestamp());
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    public UserMetadata(long lastSignInTimestamp, long creationTimestamp) {
        this.lastSignInTimestamp = lastSignInTimestamp;
        this.creationTimestamp = creationTimestamp;
    }

    public static UserMetadata fromJson(JSONObject jSONObject) {
        // A null object gives null. A missing or non-numeric key throws JSONException, which is
        // caught and also gives null; for example, {"lastSignInTimestamp": 5} with no creation key
        // returns null.
        if (jSONObject == null) {
            return null;
        }
        try {
            return new UserMetadata(jSONObject.getLong("lastSignInTimestamp"), jSONObject.getLong("creationTimestamp"));
        } catch (JSONException unused) {
            return null;
        }
    }

    public final long getCreationTimestamp() {
        return creationTimestamp;
    }

    public final long getLastSignInTimestamp() {
        return lastSignInTimestamp;
    }

    public final JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            // Keys are non-null literals and values are longs, so the empty catch is not expected
            // to run; the object is returned either way.
            jSONObject.put("lastSignInTimestamp", lastSignInTimestamp);
            jSONObject.put("creationTimestamp", creationTimestamp);
        } catch (JSONException unused) {
        }
        return jSONObject;
    }

    private long lastSignInTimestamp;

    private long creationTimestamp;
}
