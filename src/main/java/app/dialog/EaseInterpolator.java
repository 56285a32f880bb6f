/*
 * Interpolator that passes every call to one shared cubic Bézier curve with control points (0.25,
 * 0.1) and (0.25, 1.0). The curve is built with the platform class from Lollipop on and with the
 * compat class before that.
 */
package app.dialog;

import android.os.Build;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public final class EaseInterpolator implements Interpolator {
  public static final Interpolator ease = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
      ? new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
      : PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f);

    @Override
  public float getInterpolation(float input) {
    return ease.getInterpolation(input);
  }
}
