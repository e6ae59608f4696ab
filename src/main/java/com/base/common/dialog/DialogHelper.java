package com.base.common.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages shown to the user.
 */
public final class DialogHelper {

    public static Toast create(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
