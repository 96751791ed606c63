// Stands in for com.firebase.ui.auth.data.model.FlowParameters (FirebaseUI Auth): the settings of a
// sign-in flow, taken from its sign-in intent.
package com.firebase.ui.auth.data.model;

import android.content.Intent;
import android.os.Bundle;

public class FlowParameters {
    final Bundle extras;

    private FlowParameters(Bundle extras) {
        this.extras = extras;
    }

    public static FlowParameters fromIntent(Intent intent) {
        return new FlowParameters(intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras()));
    }

    public Bundle toBundle() {
        return new Bundle(extras);
    }
}
