// Stands in for com.firebase.ui.auth.util.ui.fieldvalidators.BaseValidator (FirebaseUI Auth): checks a
// field's text and shows or clears the error on its layout.
package com.firebase.ui.auth.util.ui.fieldvalidators;

import com.google.android.material.textfield.TextInputLayout;

public abstract class BaseValidator {
    protected final TextInputLayout errorContainer;
    protected String errorMessage = "";

    protected BaseValidator(TextInputLayout errorContainer) {
        this.errorContainer = errorContainer;
    }

    protected abstract boolean isValid(CharSequence charSequence);

    public boolean validate(CharSequence text) {
        if (isValid(text)) {
            errorContainer.setError(null);
            return true;
        }
        errorContainer.setError(errorMessage);
        return false;
    }
}
