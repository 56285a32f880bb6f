/*
 * Converts density-independent pixels to whole screen pixels for the given context's display.
 */
package app.dialog;

import android.content.Context;

/**
 * The app's one dp-to-px conversion.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest, e.g. 3 dp at density 1.5 gives 4.5 +
        // 0.5, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
