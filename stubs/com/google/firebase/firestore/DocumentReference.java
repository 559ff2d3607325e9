package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for Firestore's DocumentReference: one document kept as a JSON file (Gson). set()
 * replaces the file, get() reads it; each returned task completes at once.
 */
public class DocumentReference {
    private final File file;

    DocumentReference(File file) {
        this.file = file;
    }

    public Task<Void> set(Object data) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try {
            Files.createDirectories(file.getParentFile().toPath());
            // Gson maps fields, not Firestore's getters and public fields, so stored names and
            // members can differ.
            Files.write(file.toPath(), new Gson().toJson(data).getBytes(StandardCharsets.UTF_8));
            source.setResult(null);
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        try {
            String json = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
            source.setResult(new DocumentSnapshot(json));
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
