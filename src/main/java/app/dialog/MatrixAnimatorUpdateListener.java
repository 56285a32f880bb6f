package app.dialog;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.video.common.ZoomContainer;

/**
 * Moves the container's matrix from startMatrix by the given deltas in proportion to the animated
 * value.
 */
public class MatrixAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ZoomContainer container;
    public final Matrix startMatrix;
    public final float[] values;
    public final float deltaX;
    public final float deltaY;
    public final float deltaScaleX;
    public final float deltaScaleY;
    public final Matrix matrix;

    public MatrixAnimatorUpdateListener(ZoomContainer zoomContainer, Matrix matrix, float f, float f2, float f3, float f4) {
        this.container = zoomContainer;
        this.startMatrix = matrix;
        this.deltaX = f;
        this.deltaY = f2;
        this.deltaScaleX = f3;
        this.deltaScaleY = f4;
        this.matrix = new Matrix(ZoomContainer.getMatrix(this.container));
        this.values = new float[9];
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // Each frame starts from startMatrix, so the deltas never pile up across frames.
        this.matrix.set(this.startMatrix);
        this.matrix.getValues(this.values);
        float[] fArr = this.values;
        // Indexes 2 and 5 hold the x and y translation, and 0 and 4 the x and y scale. For
        // example, deltaX 100 at an animated value of 0.25 adds 25.
        fArr[2] = fArr[2] + (this.deltaX * floatValue);
        fArr = this.values;
        fArr[5] = fArr[5] + (this.deltaY * floatValue);
        fArr = this.values;
        fArr[0] = fArr[0] + (this.deltaScaleX * floatValue);
        fArr = this.values;
        fArr[4] = fArr[4] + (this.deltaScaleY * floatValue);
        this.matrix.setValues(this.values);
        ZoomContainer.setMatrix(this.container, this.matrix);
        this.container.invalidate();
    }
}
