/*
 * Callback that delivers a string paired with a JSON object.
 */
package app.ui;

import org.json.JSONObject;

public interface JsonResultCallback {
    void onResult(String str, JSONObject jsonObject);
}
