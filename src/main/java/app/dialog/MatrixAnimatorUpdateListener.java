/*
 * Drives a zoom and pan animation one frame at a time. Each update starts again from startMatrix,
 * adds the deltas scaled by the animator's value to the translation and scale entries, then pushes
 * the result into the container and redraws. Skew and perspective entries keep their start values.
 * The matrix and the values array are allocated once and reused on every frame.
 */
package app.dialog;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.video.common.ZoomContainer;

public class MatrixAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ZoomContainer container;
    public final Matrix startMatrix;
    public final float[] values;
    public final float deltaX;
    public final float deltaY;
    public final float deltaScaleX;
    public final float deltaScaleY;
    public final Matrix matrix;

    public MatrixAnimatorUpdateListener(ZoomContainer zoomContainer, Matrix matrix, float deltaX, float deltaY, float deltaScaleX, float deltaScaleY) {
        this.container = zoomContainer;
        this.startMatrix = matrix;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.deltaScaleX = deltaScaleX;
        this.deltaScaleY = deltaScaleY;
        // The copied contents are overwritten by startMatrix on the first update, so only the
        // allocation matters here.
        this.matrix = new Matrix(ZoomContainer.getCurrentMatrix(this.container));
        this.values = new float[9];
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value must be a Float or the cast fails. At a value of 1 the matrix reaches
        // the start plus the full deltas.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // Resetting to startMatrix on every frame stops the offsets from piling up across updates.
        this.matrix.set(this.startMatrix);
        this.matrix.getValues(this.values);
        // For example, deltaX 100 at an animated value of 0.25 adds 25.
        this.values[Matrix.MTRANS_X] = this.values[Matrix.MTRANS_X] + (this.deltaX * floatValue);
        this.values[Matrix.MTRANS_Y] = this.values[Matrix.MTRANS_Y] + (this.deltaY * floatValue);
        this.values[Matrix.MSCALE_X] = this.values[Matrix.MSCALE_X] + (this.deltaScaleX * floatValue);
        this.values[Matrix.MSCALE_Y] = this.values[Matrix.MSCALE_Y] + (this.deltaScaleY * floatValue);
        this.matrix.setValues(this.values);
        ZoomContainer.setCurrentMatrix(this.container, this.matrix);
        this.container.invalidate();
    }
}
