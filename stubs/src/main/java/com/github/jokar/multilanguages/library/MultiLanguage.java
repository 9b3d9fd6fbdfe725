package com.github.jokar.multilanguages.library;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Stand-in for jokar's MultiLanguages library: only the system locale look-up the app calls.
 */
public class MultiLanguage {

    /** The locale the system itself is set to, whatever the app's own language setting is. */
    public static Locale getSystemLocal(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Locale.getDefault();
    }
}
