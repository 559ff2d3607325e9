package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.CloudFolder;

/**
 * Stand-in for Firebase Storage's StorageReference: a path in the bucket folder
 * (standin.CloudFolder.storage()). putFile copies a local file in, getFile copies it out; the
 * copy is made at once and the returned task completes with it.
 */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Slashes kept as given; Firebase removes extra ones.
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public FileDownloadTask getFile(File destination) {
        TaskCompletionSource<FileDownloadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            Files.copy(new File(CloudFolder.storage(), path).toPath(), destination.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            source.setResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            source.setException(e);
        }
        return new FileDownloadTask(source.getTask());
    }

    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        File stored = new File(CloudFolder.storage(), path);
        try {
            Files.createDirectories(stored.getParentFile().toPath());
            // Reads only the Uri path; Firebase also takes content Uris.
            Files.copy(new File(uri.getPath()).toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
            source.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }
}
