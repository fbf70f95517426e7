// Stand-in for FirebaseUI's sign-in screen, which no registry here serves: asks for an e-mail and
// signs it in through the FirebaseAuth stand-in, without passwords or servers.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Built in code. The e-mail field has the id EMAIL_FIELD_ID and the tag EMAIL_FIELD_TAG, the
 * button the id SIGN_IN_BUTTON_ID. A non-empty e-mail is signed in and the activity finishes with
 * RESULT_OK; an empty one does nothing. Leaving with Back gives RESULT_CANCELED.
 */
public class SignInActivity extends Activity {

    public static final int EMAIL_FIELD_ID = 0x00fa0001;
    public static final int SIGN_IN_BUTTON_ID = 0x00fa0002;
    public static final String EMAIL_FIELD_TAG = "sign_in_email";

    static final String EXTRA_TOS_URL = "com.firebase.ui.auth.extra.TOS_URL";
    static final String EXTRA_LOGO = "com.firebase.ui.auth.extra.LOGO";
    static final String EXTRA_THEME = "com.firebase.ui.auth.extra.THEME";

    private EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);

        int padding = dp(16);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            layout.addView(logoView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        emailField = new EditText(this);
        emailField.setId(EMAIL_FIELD_ID);
        emailField.setTag(EMAIL_FIELD_TAG);
        emailField.setHint("E-mail");
        emailField.setSingleLine(true);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(emailField, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button signInButton = new Button(this);
        signInButton.setId(SIGN_IN_BUTTON_ID);
        signInButton.setText("Sign in");
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        layout.addView(signInButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String tosUrl = getIntent().getStringExtra(EXTRA_TOS_URL);
        if (!TextUtils.isEmpty(tosUrl)) {
            TextView tosView = new TextView(this);
            tosView.setText("Terms of service: " + tosUrl);
            tosView.setPadding(0, padding, 0, 0);
            layout.addView(tosView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setContentView(layout);
    }

    private void signIn() {
        String email = emailField.getText().toString().trim();
        // An empty field is silently ignored here; FirebaseUI shows an error on the field instead.
        if (email.isEmpty()) return;

        FirebaseAuth.getInstance().signInWithEmail(email);
        // No result data is attached, while FirebaseUI returns the sign-in response in the result
        // Intent.
        setResult(RESULT_OK);
        finish();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
