/*
 * Applies one font from the assets to every TextView under a view tree, loading the font only
 * once.
 */
package com.bellevio.randomchat.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Constant_method {

    /**
     * Once loaded, shared across all calls and contexts.
     */
    static Typeface appFont;

    /**
     * Sets the app's font on every TextView in the given view, looking through all its children.
     */
    public static void overrideFonts(Context context, View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            // Depth-first recursion; a view that is neither a ViewGroup nor a TextView is left
            // alone.
            for (int i = 0; i < vg.getChildCount(); i++) {
                overrideFonts(context, vg.getChildAt(i));
            }
        } else if (v instanceof TextView) {
            // Read from the assets once, not for every view of every chat row.
            if (appFont == null) {
                appFont = Typeface.createFromAsset(context.getAssets(), "fonts/app_font.ttf");
            }
            ((TextView) v).setTypeface(appFont);
        }
    }
}
