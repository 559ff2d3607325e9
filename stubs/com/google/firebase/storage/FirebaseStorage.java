package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's FirebaseStorage. The bucket is the folder
 * standin.CloudFolder.storage() of this machine (property tambo.cloud.dir).
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    /**
     * Needs no FirebaseApp here, unlike Firebase, which throws when none is initialized.
     */
    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
