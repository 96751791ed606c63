// Stands in for com.evgenii.jsevaluator.interfaces.JsCallback (JsEvaluator for Android, not served): the result of
// one evaluation, or its error message.
package com.evgenii.jsevaluator.interfaces;

public interface JsCallback {
    void onResult(String value);

    void onError(String errorMessage);
}
