// Stand-in for FirebaseUI's AuthUI, which no registry here serves: builds the Intent for this
// build's own SignInActivity and signs out through the FirebaseAuth stand-in.
package com.firebase.ui.auth;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;


public class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** Signs the current user out; the returned task is already complete. */
    public Task<Void> signOut(Activity activity) {
        // Only FirebaseAuth is signed out; FirebaseUI's signOut also clears the provider and Smart
        // Lock sessions and completes asynchronously.
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public static class SignInIntentBuilder {
        private String tosUrl;
        private int logo;
        private int theme;

        private SignInIntentBuilder() {
        }

        /** Nothing is remembered between sign-ins here. */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setTosUrl(String tosUrl) {
            this.tosUrl = tosUrl;
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        /** The sign-in screen only takes an e-mail. */
        public SignInIntentBuilder setProviders(String... providers) {
            // The providers are ignored, unlike FirebaseUI, which offers a sign-in choice for each
            // one.
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /** An explicit Intent for SignInActivity in the running application's package. */
        public Intent build() {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(currentPackageName(), SignInActivity.class.getName()));
            intent.putExtra(SignInActivity.EXTRA_TOS_URL, tosUrl);
            intent.putExtra(SignInActivity.EXTRA_LOGO, logo);
            intent.putExtra(SignInActivity.EXTRA_THEME, theme);
            return intent;
        }
    }

    // The builder gets no Context, so the package comes from the process's Application.
    private static String currentPackageName() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            if (app instanceof Application) return ((Application) app).getPackageName();
        } catch (Exception e) {
            throw new IllegalStateException("cannot find the application package", e);
        }
        throw new IllegalStateException("no application is running");
    }
}
