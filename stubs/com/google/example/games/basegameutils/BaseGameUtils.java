// Stand-in for the BaseGameUtils helper of the Play Games samples: the error dialogs it shows.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

public final class BaseGameUtils {

    public static void showActivityResultError(Activity activity, int requestCode, int resultCode,
            int messageId) {
        // Always shows messageId here; the real helper first picks its message by resultCode.
        new AlertDialog.Builder(activity).setMessage(messageId)
                .setNeutralButton(android.R.string.ok, null).create().show();
    }
}
