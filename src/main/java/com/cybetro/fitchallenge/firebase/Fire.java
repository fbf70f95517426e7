/*
 * Base for Firebase helpers: the constructor stores the shared root reference, then calls the
 * onCreate hook.
 */
package com.cybetro.fitchallenge.firebase;

import com.firebase.client.Firebase;

public abstract class Fire {
    protected Firebase firebase;
    public Fire() {
        firebase = FireFactory.ref;
        onCreate();
    }

    protected void onCreate() {}
    protected void onDestroy() {}
    public void destroy() {
        onDestroy();
    }
}
