package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Storage's FileDownloadTask: the copy of a stored file to a local file
 * (StorageReference.getFile).
 */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    FileDownloadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    /**
     * Carries no byte counts, unlike Firebase's snapshot with getTotalByteCount.
     */
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
