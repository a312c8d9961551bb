/*
 * Hides the soft keyboard for the window holding the given EditText, using the input method
 * service obtained from context.
 */
package com.jalvetor.cpsv.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeybordUtils {

    public static void hideKeyboard(EditText v,Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
