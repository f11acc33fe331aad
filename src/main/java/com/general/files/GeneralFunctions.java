/*
 * Context-bound helpers: label lookup from string resources, lenient JSON access through org.json,
 * and simple dialog and toast messages. The JSON methods chain together. getJsonValue parses text
 * with getJsonObject, which returns null on bad input, and getJsonValueStr turns that null into an
 * empty string, so callers compare strings instead of catching exceptions.
 */
package com.general.files;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralFunctions {
    Context mContext;

    public GeneralFunctions(Context mContext) {
        this.mContext = mContext;
    }

    public String retrieveLangLBl(String orig, String key) {
        // Lookup order is a string resource named by key, then orig if it is non-empty, then the
        // key itself. For example, ("", "LBL_X") with no such resource returns "LBL_X".
        int id = mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());
        return id != 0 ? mContext.getString(id) : Utils.checkText(orig) ? orig : key;
    }

    public JSONObject getJsonObject(String jsonText) {
        try {
            return new JSONObject(jsonText);
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject getJsonObject(String key, JSONObject obj) {
        return obj.optJSONObject(key);
    }

    public JSONObject getJsonObject(JSONArray arr, int index) {
        return arr.optJSONObject(index);
    }

    public JSONArray getJsonArray(String key, JSONObject obj) {
        return obj == null ? null : obj.optJSONArray(key);
    }

    public String getJsonValueStr(String key, JSONObject obj) {
        return obj == null ? "" : obj.optString(key);
    }

    public String getJsonValue(String key, String jsonText) {
        return getJsonValueStr(key, getJsonObject(jsonText));
    }

    public static boolean checkDataAvail(String key, String jsonText) {
        // Uses no Context, so a helper built on null is enough here. Returns true only when the
        // key's value is exactly "1", and false for missing keys or unparsable JSON.
        return new GeneralFunctions(null).getJsonValue(key, jsonText).equals("1");
    }

    public String[] generateImageParams(String key, String value) {
        return new String[]{key, value};
    }

    public void showGeneralMessage(String title, String message) {
        new AlertDialog.Builder(mContext).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public void showError() {
        showGeneralMessage("", retrieveLangLBl("", "LBL_TRY_AGAIN_TXT"));
    }

    public void showMessage(View view, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    public View getCurrentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
