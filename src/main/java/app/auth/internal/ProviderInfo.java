package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Map;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable form of a provider's sign-in details; field numbers 1 to 3 in writeToParcel are the
 * wire contract the creator reads back.
 */
public final class ProviderInfo implements com.google.firebase.auth.AdditionalUserInfo {
    public static final Parcelable.Creator<ProviderInfo> CREATOR = new AdditionalInfoCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, getIdentifier(), false);
        // Raw user info is written as is; the claims map is not written and so is not restored from a parcel
        // by this class.
        SafeParcelWriter.writeString(dest, 2, rawUserInfo, false);
        SafeParcelWriter.writeBoolean(dest, 3, isNewUser());
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    /**
     * Both identifier and rawUserInfo pass through Preconditions.checkNotEmpty before use, and the
     * claims map is parsed from the raw user info at construction.
     */
    public ProviderInfo(String identifier, String rawUserInfo, boolean newUser) {
        Preconditions.checkNotEmpty(identifier);
        Preconditions.checkNotEmpty(rawUserInfo);
        this.identifier = identifier;
        this.rawUserInfo = rawUserInfo;
        claims = JsonMapParser.parse(rawUserInfo);
        this.newUser = newUser;
    }

    /**
     * Used when no provider carries raw user info; identifier, rawUserInfo and claims all stay null.
     */
    public ProviderInfo(boolean newUser) {
        this.newUser = newUser;
        rawUserInfo = null;
        identifier = null;
        claims = null;
    }

    public final String getIdentifier() {
        return identifier;
    }

    public final boolean isNewUser() {
        return newUser;
    }

    private final String identifier;

    /**
     * Not final, though nothing in this class changes it after construction.
     */
    private boolean newUser;

    private final String rawUserInfo;

    private Map<String, Object> claims;
}
