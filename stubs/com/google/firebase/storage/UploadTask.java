// Stand-in for Firebase Storage's UploadTask, which no registry here serves: the outcome of
// StorageReference.putStream, wrapping an already completed play-services task.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class UploadTask {

    /** What a successful upload reports. */
    public static class TaskSnapshot {
        private final long totalByteCount;

        TaskSnapshot(long totalByteCount) {
            this.totalByteCount = totalByteCount;
        }

        long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    /** Called on the main thread once the upload has succeeded; never called if it failed. */
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        // The real UploadTask is itself a Task and also takes failure and progress listeners; this
        // stub only takes success listeners.
        task.addOnSuccessListener(listener);
        return this;
    }
}
