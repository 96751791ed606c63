/*
 * Changes the signed-in user's password. It checks both password fields, confirms the current
 * password with Firebase, and only then sets the new one. Clicking the change button or pressing
 * the keyboard's done action on the new-password field both run submitPasswordChange. A field is
 * also checked on its own when it loses focus. The waiting dialog opens only after both fields
 * pass, and every outcome of the request closes it.
 */
package com.evvotec.englisheveryday.features.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.utils.common.Logs;

import org.greenrobot.eventbus.EventBus;

/**
 * Password change form. It sends a credential built from the signed-in email and the current
 * password, and only then submits the new password. It also serves as the listener passed to
 * ImeHelper.setImeOnDoneListener, through which onDonePressed starts the same submission.
 */
public class ChangePasswordFragment extends BaseFragment implements View.OnFocusChangeListener, com.firebase.ui.auth.util.ui.ImeHelper.DonePressedListener {

    private TextInputLayout oldPasswordLayout;
    private TextInputLayout newPasswordLayout;

    private EditText oldPasswordInput;
    private EditText newPasswordInput;

    /**
     * Enforces the minimum length read from R.integer.fui_min_password_length and shows its error
     * on newPasswordLayout; the current password only has to be non-empty.
     */
    private com.firebase.ui.auth.util.ui.fieldvalidators.PasswordFieldValidator newPasswordValidator;
    private com.firebase.ui.auth.util.ui.fieldvalidators.BaseValidator oldPasswordValidator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to its
        // container.
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EditAccountFragment adds this fragment with addToBackStack, so going back here
                // removes it and shows the account screen again.
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.change_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPasswordChange();
            }
        });
        oldPasswordLayout = view.findViewById(R.id.old_password_layout);
        newPasswordLayout = view.findViewById(R.id.new_password_layout);
        oldPasswordInput = view.findViewById(R.id.old_password);
        newPasswordInput = view.findViewById(R.id.new_password);

        // Checking on focus loss lets the user see a field's error before submitting.
        oldPasswordInput.setOnFocusChangeListener(this);
        newPasswordInput.setOnFocusChangeListener(this);

        newPasswordValidator = new com.firebase.ui.auth.util.ui.fieldvalidators.PasswordFieldValidator(newPasswordLayout,
                getResources().getInteger(R.integer.fui_min_password_length));
        oldPasswordValidator = new com.firebase.ui.auth.util.ui.fieldvalidators.RequiredFieldValidator(oldPasswordLayout, getString(R.string.msg_required_current_password));


        // Posting the request lets it run after the view is attached and laid out, so focus
        // actually lands on the field.
        requestFocusLater(oldPasswordInput);
        com.firebase.ui.auth.util.ui.ImeHelper.setImeOnDoneListener(newPasswordInput, this);
    }

    /**
     * Defers view.requestFocus to the view's message queue instead of calling it during
     * onViewCreated.
     */
    private void requestFocusLater(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        // Gaining focus is ignored, so an error appears only when the user leaves a field, not as
        // they enter it.
        if (focused) {
            return;
        }

        // Only the two password inputs register this listener, so only their ids need cases.
        switch (view.getId()){
            case R.id.old_password: {
                oldPasswordValidator.validate(oldPasswordInput.getText());
                break;
            }
            case R.id.new_password: {
                newPasswordValidator.validate(newPasswordInput.getText());
                break;
            }
        }
    }

    private void submitPasswordChange() {

        // The text is read once into finals because the async callbacks below still use it after
        // the fields may have changed.
        final String oldPassword = oldPasswordInput.getText().toString();
        final String newPassword = newPasswordInput.getText().toString();

        // Both validators run before the check, so errors show on both fields at once; with the
        // calls inside a short-circuit && the second field would be skipped when the first fails.
        boolean oldPasswordValid = oldPasswordValidator.validate(oldPassword);
        boolean newPasswordValid = newPasswordValidator.validate(newPassword);

        if (oldPasswordValid && newPasswordValid) {
            DialogHelper.showDefaultWaitingDialog(getContext());

            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // The credential needs an email. With no signed-in user, or one without an email, no
            // request is made, the waiting dialog closes and the generic error is shown.
            if (user != null && !TextUtils.isEmpty(user.getEmail())) {
                // updatePassword is called only inside the successful reauthentication callback,
                // because Firebase can reject a password change on a session that has not signed
                // in recently.
                user.reauthenticate(com.google.firebase.auth.EmailAuthProvider.getCredential(user.getEmail(), oldPassword)).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            user.updatePassword(newPassword).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // The dialog closes before either result is shown, so the
                                    // notice or toast is not hidden behind it.
                                    DialogHelper.dismissWaitingDialog();
                                    if (task.isSuccessful()) {
                                        es.dmoral.toasty.Toasty.success(getContext(), R.string.msg_change_pass_success, Toast.LENGTH_LONG).show();
                                        // After a successful change, the screen closes and returns
                                        // to the previous one.
                                        getActivity().onBackPressed();

                                    } else {
                                        DialogHelper.showErrorNoticeDialog(getContext(), getString(R.string.msg_change_pass_fail));
                                    }
                                }
                            });

                        } else {
                            DialogHelper.dismissWaitingDialog();
                            Logs.log("ALOOOOO", task.getException().toString());
                            // A FirebaseAuthInvalidCredentialsException gets the incorrect-password message; any other
                            // failure gets the generic one.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                DialogHelper.showErrorNoticeDialog(getContext(), getString(R.string.msg_current_password_incorrect));
                            } else {
                                DialogHelper.showErrorNoticeDialog(getContext(), getString(R.string.something_wrong));
                            }
                        }
                    }
                });

            } else {
                DialogHelper.dismissWaitingDialog();
                DialogHelper.showErrorNoticeDialog(getContext(), getString(R.string.something_wrong));
            }
        }
    }

    @Override
    public void onDonePressed() {
        submitPasswordChange();
    }

}
