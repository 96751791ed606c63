// Stands in for com.firebase.ui.auth.util.ui.fieldvalidators.PasswordFieldValidator (FirebaseUI Auth): a
// password of at least the given length.
package com.firebase.ui.auth.util.ui.fieldvalidators;

import com.google.android.material.textfield.TextInputLayout;

public class PasswordFieldValidator extends BaseValidator {
    private final int minLength;

    public PasswordFieldValidator(TextInputLayout errorContainer, int minLength) {
        super(errorContainer);
        this.minLength = minLength;
        errorMessage = "Password not strong enough. Use at least " + minLength + " characters.";
    }

    @Override
    protected boolean isValid(CharSequence charSequence) {
        return charSequence != null && charSequence.length() >= minLength;
    }
}
