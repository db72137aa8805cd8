/*
 * Stand-in for the old support library's ContextCompat, which no registry here serves. The
 * betterspinner library calls only getDrawable(Context, int); this hands it on to androidx.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return androidx.core.content.ContextCompat.getDrawable(context, id);
    }
}
