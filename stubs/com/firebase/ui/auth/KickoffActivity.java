// Stands in for com.firebase.ui.auth.KickoffActivity (FirebaseUI Auth; its Firebase Auth is not served):
// the sign-in screen, here a code-made form of email, password and name that signs in a local account of
// FirebaseAuth (a new email makes one) and ends with RESULT_OK and a response intent, as the library always
// returns one; going back ends with RESULT_CANCELED.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

public class KickoffActivity extends Activity {
    static final String EXTRA_LOGO = "extra_logo";

    private EditText email;
    private EditText password;
    private EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(logo);
            form.addView(image);
        }
        email = field(form, "Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        password = field(form, "Password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        name = field(form, "First & last name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        Button signIn = new Button(this);
        signIn.setText(android.R.string.ok);
        signIn.setOnClickListener(v -> signIn());
        form.addView(signIn);
        setContentView(form);
    }

    private EditText field(LinearLayout form, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        form.addView(field);
        return field;
    }

    private void signIn() {
        String address = email.getText().toString().trim();
        String secret = password.getText().toString();
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            email.setError("That email address isn't correct");
            return;
        }
        // Only emptiness is checked, even for a new email, whereas FirebaseUI's sign-up form holds
        // a new password to a minimum length.
        if (secret.isEmpty()) {
            password.setError("You can't leave this empty.");
            return;
        }
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential(address, secret))
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        password.setError(task.getException().getMessage());
                        return;
                    }
                    FirebaseUser user = task.getResult().getUser();
                    // The name is optional here, while FirebaseUI's sign-up form asks for it by
                    // default.
                    String displayName = name.getText().toString().trim();
                    if (!TextUtils.isEmpty(displayName)) {
                        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(displayName).build());
                    }
                    // The intent carries no IdpResponse extra, unlike the library's result.
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
    }
}
