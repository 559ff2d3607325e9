package com.google.firebase.firestore;

import java.io.File;

import standin.CloudFolder;

/**
 * Stand-in for Firestore's CollectionReference: the folder firestore/&lt;collection&gt; under
 * standin.CloudFolder.
 */
public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    /**
     * Documents are local JSON files here, never Firestore's servers.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(new File(new File(CloudFolder.firestore(), path), documentPath + ".json"));
    }
}
