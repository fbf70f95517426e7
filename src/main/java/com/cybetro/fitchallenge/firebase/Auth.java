/*
 * Tracks Firebase sign-in state for the app. onCreate, which the Fire constructor runs, reads any
 * user already signed in. google starts the FirebaseUI Google sign-in screen, and fetchUser must
 * then be given the activity result to record the new user. Sign-in through fetchUser and sign-out
 * through logout both report through the callback set by setCallback. A successful sign-in also
 * clears FireFactory's cached storage instance.
 */
package com.cybetro.fitchallenge.firebase;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.cybetro.fitchallenge.R;

public class Auth  extends Fire {
    /**
     * Request code passed to startActivityForResult; fetchUser ignores results that carry any
     * other code.
     */
    public static final int RC_SIGN_IN = 100;
    private FirebaseUser currentUser;
    private boolean authorize;
    private Callback callback;

    static public interface Callback{
        public void onChangeAuthState(boolean authState);
    }

    @Override
    public void onCreate() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // authorize is true only if a user was already signed in when this object was built; the
        // listener below only logs and never changes it.
        authorize = auth!=null && auth.getCurrentUser()!=null;

        auth.addAuthStateListener(new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        });

        if(authorize) currentUser = auth.getCurrentUser();
    }

    public Auth setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onDestroy() {

    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
    public boolean isAuth() {
        return authorize;
    }

    public void google(Activity context) {
        if(authorize) return;

        Intent signInIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setIsSmartLockEnabled(true)
                .setTosUrl("http://developer.example/android-apps/fitness-challenge/")
                .setLogo(R.drawable.web_icon_3)
                .setProviders("google")
                .setTheme(R.style.FireBaseAuthTheme)
                .build();
        context.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void logout(Activity context) {
        AuthUI.getInstance()
                .signOut(context)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    public void onComplete(@NonNull Task<Void> task) {
                        authorize = false;
                        // The callback is not null-checked, so setCallback must be called before
                        // sign-out completes.
                        callback.onChangeAuthState(false);
                    }
                });
    }

    /**
     * Returns true only for an RC_SIGN_IN result with RESULT_OK; cancelled sign-ins and other
     * request codes return false and leave all state unchanged.
     */
    public boolean fetchUser(int requestCode, int resultCode) {
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                currentUser = FirebaseAuth.getInstance().getCurrentUser();
                FireFactory.storageInstance = null;
                authorize = true;
                callback.onChangeAuthState(true);

                return true;
            }
        }

        return false;
    }

    private static final String TAG = "checker";
}
