package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Storage's UploadTask: the copy of a local file into storage
 * (StorageReference.putFile).
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    /**
     * Carries no metadata or byte counts, unlike Firebase's upload snapshot.
     */
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
