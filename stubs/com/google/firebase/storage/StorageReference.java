// Stand-in for Firebase Storage's StorageReference, which no registry here serves: a path in the
// in-memory FirebaseStorage stand-in, for uploading and reading back bytes.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads and downloads finish before the call returns; the returned tasks are already complete
 * and, like any play-services task, call their listeners on the main thread.
 */
public class StorageReference {

    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    /** A reference below this one; the path may hold several '/'-separated segments. */
    public StorageReference child(String pathString) {
        String child = normalize(pathString == null ? "" : pathString);
        if (child.isEmpty()) throw new IllegalArgumentException("child path is empty");
        return new StorageReference(storage, bucket, path.isEmpty() ? child : path + "/" + child);
    }

    /** Reads the whole stream now and stores it at this path, replacing what was there. */
    public UploadTask putStream(InputStream stream) {
        if (stream == null) throw new IllegalArgumentException("stream is null");
        if (path.isEmpty()) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(
                    new IllegalArgumentException("cannot upload to the bucket root")));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            byte[] data = out.toByteArray();
            storage.put(key(), data);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(data.length)));
        } catch (IOException e) {
            // A read error fails the task with the IOException itself; real uploads fail with a
            // StorageException.
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    /**
     * The stored bytes. The task fails with FileNotFoundException when nothing is stored here, and
     * with IOException when the object is larger than maxBytes.
     */
    public Task<byte[]> getBytes(long maxBytes) {
        byte[] data = storage.get(key());
        if (data == null) {
            // The real getBytes fails with a StorageException whose error code is
            // ERROR_OBJECT_NOT_FOUND, not a FileNotFoundException.
            return Tasks.forException(new FileNotFoundException("no object at " + this));
        }
        if (data.length > maxBytes) {
            return Tasks.forException(new IOException("object at " + this + " has " + data.length
                    + " bytes, more than the limit of " + maxBytes));
        }
        return Tasks.forResult(data.clone());
    }

    private String key() {
        return bucket + "/" + path;
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }

    // Drops empty segments, so "a//b/" and "/a/b" both become "a/b".
    static String normalize(String path) {
        StringBuilder result = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (result.length() > 0) result.append('/');
            result.append(segment);
        }
        return result.toString();
    }
}
