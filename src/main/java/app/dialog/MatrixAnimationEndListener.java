/*
 * Finishes a matrix animation on a ZoomContainer. When the animator ends, the container's current
 * matrix is set to a copy of the target, the listener detaches itself and the view is redrawn.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.video.common.ZoomContainer;

public class MatrixAnimationEndListener extends AnimatorListenerAdapter {
    public final ZoomContainer container;
    public final Matrix targetMatrix;
    public final ValueAnimator animator;

    public MatrixAnimationEndListener(ZoomContainer zoomContainer, Matrix matrix, ValueAnimator valueAnimator) {
        this.container = zoomContainer;
        this.targetMatrix = matrix;
        this.animator = valueAnimator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The copy keeps targetMatrix apart from later edits to the container's matrix.
        ZoomContainer.setCurrentMatrix(this.container, new Matrix(this.targetMatrix));
        this.animator.removeListener(this);
        this.container.invalidate();
    }
}
