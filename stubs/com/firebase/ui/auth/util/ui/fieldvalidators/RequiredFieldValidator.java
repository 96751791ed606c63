// Stands in for com.firebase.ui.auth.util.ui.fieldvalidators.RequiredFieldValidator (FirebaseUI Auth): a
// field that may not be empty.
package com.firebase.ui.auth.util.ui.fieldvalidators;

import com.google.android.material.textfield.TextInputLayout;

public class RequiredFieldValidator extends BaseValidator {
    public RequiredFieldValidator(TextInputLayout errorContainer, String customMessage) {
        super(errorContainer);
        errorMessage = customMessage;
    }

    @Override
    protected boolean isValid(CharSequence charSequence) {
        return charSequence != null && charSequence.length() > 0;
    }
}
