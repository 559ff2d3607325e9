package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Firebase Auth's internal OAuth credential: the provider and ID token of a sign-in,
 * as a Parcelable.
 */
public class OAuthCredential extends AuthCredential implements Parcelable {
    public static final Parcelable.Creator<OAuthCredential> CREATOR = new Parcelable.Creator<OAuthCredential>() {
        @Override
        public OAuthCredential createFromParcel(Parcel source) {
            return new OAuthCredential(source.readString(), source.readString());
        }

        @Override
        public OAuthCredential[] newArray(int size) {
            return new OAuthCredential[size];
        }
    };

    public OAuthCredential(String provider, String idToken) {
        super(provider, idToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the provider and ID token are parcelled; Firebase's credential also carries an
        // access token and secret.
        dest.writeString(provider);
        dest.writeString(idToken);
    }
}
