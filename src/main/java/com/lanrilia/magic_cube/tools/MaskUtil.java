/*
 * Shows a progress dialog that neither back nor a tap outside can close, and returns it, so the
 * caller must dismiss it when the work ends.
 */
package com.lanrilia.magic_cube.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal "please wait" mask over a screen.
 */
public class MaskUtil {

    public static ProgressDialog showProgressDialog(String message, Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
