/*
 * Shared static helpers: the JSON key names for action and message, a null-or-empty text check,
 * and hiding the soft keyboard from an activity's window.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

public class Utils {
    public static final String action_str = "Action";
    public static final String message_str = "message";

    public static boolean checkText(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static void hideKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
