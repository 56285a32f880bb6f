package app.dialog;

import android.content.Context;

/**
 * The name SocialFragment calls the dp-to-px helper by; DisplayUtils does the conversion.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
