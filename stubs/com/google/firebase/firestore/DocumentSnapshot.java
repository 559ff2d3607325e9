package com.google.firebase.firestore;

import com.google.gson.Gson;

/**
 * Stand-in for Firestore's DocumentSnapshot: the JSON text of a document, or null when there is
 * no such document.
 */
public class DocumentSnapshot {
    private final String json;

    DocumentSnapshot(String json) {
        this.json = json;
    }

    public <T> T toObject(Class<T> valueType) {
        // Gson needs no no-argument constructor here; Firestore throws without one.
        return json == null ? null : new Gson().fromJson(json, valueType);
    }
}
