package com.cybetro.fitchallenge.firebase;

import com.firebase.client.Firebase;

/**
 * Lazily creates one Auth and one FireStorage. The null checks are not synchronized, so call from
 * one thread.
 */
public class FireFactory {
    private static Auth authInstance;
    static FireStorage storageInstance;

    public static final String url = "https://your-project-id.firebaseio.com";
    public static final Firebase ref = new Firebase(url);
    public static final String BUCKET_NAME = "your-project-id.firebaseio.com";


    static public Auth getAuthInstance() {
        if(authInstance==null)
            authInstance = new Auth();
        return authInstance;
    }

    /**
     * FireStorage reads the current user's uid when constructed, so a user must be signed in
     * first. Auth drops it on each sign-in, so the next call reads the new user's uid.
     */
    static public FireStorage getStorageInstance() {
        if(storageInstance==null)
            storageInstance = new FireStorage();
        return storageInstance;
    }

}
