// Stand-in for Firebase Auth's FirebaseAuth, which no registry here serves: keeps the signed-in
// user in memory for this process and tells listeners when it changes.
package com.google.firebase.auth;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * There are no passwords or servers: signInWithEmail makes the e-mail the current user, and
 * signOut clears it. Listeners are called on the calling thread, once when added and after every
 * change.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The real FirebaseAuth calls auth state listeners on the main thread, not on the caller's
     * thread as here.
     */
    public void addAuthStateListener(AuthStateListener listener) {
        if (listener == null) throw new IllegalArgumentException("listener is null");
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    /**
     * Signs the e-mail in as the current user. The uid is the lower-cased e-mail with every
     * character other than a-z and 0-9 replaced by '_' ("Jo.Doe@mail.com" gives
     * "jo_doe_mail_com"); the display name is the part before '@'.
     */
    public FirebaseUser signInWithEmail(String email) {
        // The real FirebaseAuth has no such method; e-mail sign-in there is
        // signInWithEmailAndPassword, which the server checks and which returns a Task.
        String trimmed = email == null ? "" : email.trim();
        if (trimmed.isEmpty()) throw new IllegalArgumentException("e-mail is empty");

        String uid = trimmed.toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "_");
        int at = trimmed.indexOf('@');
        String displayName = at > 0 ? trimmed.substring(0, at) : trimmed;

        FirebaseUser user = new FirebaseUser(uid, trimmed, displayName, null);
        currentUser = user;
        notifyListeners();
        return user;
    }

    public void signOut() {
        if (currentUser == null) return;
        currentUser = null;
        notifyListeners();
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            listener.onAuthStateChanged(this);
        }
    }
}
