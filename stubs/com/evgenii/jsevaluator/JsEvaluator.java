// Stands in for com.evgenii.jsevaluator.JsEvaluator (JsEvaluator for Android, not served; the real one runs the
// script in a hidden WebView): runs the script with Rhino, calls the named function with the arguments, and answers
// the callback on the main thread with the result as a string, or with the error.
package com.evgenii.jsevaluator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

public class JsEvaluator {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsEvaluator(Context context) {
    }

    public void callFunction(String jsCode, JsCallback resultCallback, String name, Object... args) {
        String result;
        String error = null;
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            cx.evaluateString(scope, jsCode == null ? "" : jsCode, "script", 1, null);
            Object function = scope.get(name, scope);
            if (!(function instanceof Function)) {
                throw new IllegalArgumentException(name + " is not defined");
            }
            Object value = ((Function) function).call(cx, scope, scope, args);
            result = org.mozilla.javascript.Context.toString(value);
        } catch (RhinoException | IllegalArgumentException e) {
            result = null;
            error = e.getMessage();
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        String value = result;
        String message = error;
        handler.post(() -> {
            if (message == null) {
                resultCallback.onResult(value);
            } else {
                resultCallback.onError(message);
            }
        });
    }
}
