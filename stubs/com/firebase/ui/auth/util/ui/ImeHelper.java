// Stands in for com.firebase.ui.auth.util.ui.ImeHelper (FirebaseUI Auth): calls a listener when the
// keyboard's done action or the enter key is pressed in a field.
package com.firebase.ui.auth.util.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public final class ImeHelper {
    private ImeHelper() {
    }

    public static void setImeOnDoneListener(EditText doneEditText, DonePressedListener listener) {
        doneEditText.setOnEditorActionListener((view, actionId, event) -> {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_UP) listener.onDonePressed();
                return true;
            }
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                listener.onDonePressed();
                return true;
            }
            return false;
        });
    }

    public interface DonePressedListener {
        void onDonePressed();
    }
}
