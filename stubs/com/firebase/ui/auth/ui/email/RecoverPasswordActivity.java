// Stands in for com.firebase.ui.auth.ui.email.RecoverPasswordActivity (FirebaseUI Auth; its Firebase Auth
// is not served): the local accounts have no mail to send a reset link with, so the screen shows the email
// it was opened for and ends when its button is pressed.
package com.firebase.ui.auth.ui.email;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firebase.ui.auth.data.model.FlowParameters;

public class RecoverPasswordActivity extends Activity {
    private static final String EXTRA_EMAIL = "extra_email";
    private static final String EXTRA_FLOW_PARAMS = "extra_flow_params";

    public static Intent createIntent(Context context, FlowParameters params, String email) {
        return new Intent(context, RecoverPasswordActivity.class)
                .putExtra(EXTRA_FLOW_PARAMS, params.toBundle())
                .putExtra(EXTRA_EMAIL, email);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView email = new TextView(this);
        email.setText(getIntent().getStringExtra(EXTRA_EMAIL));
        layout.addView(email);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finish());
        layout.addView(done);
        setContentView(layout);
    }
}
