package app.dialog;

import android.content.Context;

/**
 * The name IndicatorView and SwipeRefreshLayout call the dp-to-px helper by; DisplayUtils does the
 * conversion.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
