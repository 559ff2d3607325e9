package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's FirebaseFirestore. Collections are folders under
 * standin.CloudFolder.firestore() (property tambo.cloud.dir), documents JSON files in them.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    /**
     * Needs no FirebaseApp here, unlike Firebase, which throws when none is initialized.
     */
    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
