// Stand-in for Firebase Storage's FirebaseStorage, which no registry here serves: a bucket store
// held in memory for this process, keyed by bucket and object path.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private final Map<String, byte[]> objects = new HashMap<>();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Takes a "gs://bucket" or "gs://bucket/some/path" URL. */
    public StorageReference getReferenceFromUrl(String url) {
        String prefix = "gs://";
        if (url == null || !url.startsWith(prefix)) {
            throw new IllegalArgumentException("not a gs:// storage URL: " + url);
        }
        String rest = url.substring(prefix.length());
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        if (bucket.isEmpty()) throw new IllegalArgumentException("no bucket in storage URL: " + url);
        String path = slash < 0 ? "" : StorageReference.normalize(rest.substring(slash + 1));
        return new StorageReference(this, bucket, path);
    }

    synchronized void put(String key, byte[] data) {
        objects.put(key, data);
    }

    synchronized byte[] get(String key) {
        return objects.get(key);
    }
}
