// Stands in for com.folioreader.model.locators.ReadLocator (FolioReader, not served): where reading stopped
// in a book, kept as its JSON.
package com.folioreader.model.locators;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadLocator {
    private final JSONObject json;

    private ReadLocator(JSONObject json) {
        this.json = json;
    }

    /** Null when the text is not a JSON object. */
    public static ReadLocator fromJson(String jsonString) {
        try {
            return new ReadLocator(new JSONObject(jsonString));
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        return json.toString();
    }
}
