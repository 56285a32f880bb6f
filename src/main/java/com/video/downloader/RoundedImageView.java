/*
 * Shows an image with corners rounded to a 10px radius. After the image is drawn, a rounded
 * rectangle the size of the view is painted with DST_IN, which keeps only the image pixels inside
 * the path. The path is built in onSizeChanged, so nothing is masked before the first size change.
 */
package com.video.downloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {
	public Path clipPath;
	public Paint paint;
	public PorterDuffXfermode xfermode;

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs, -1);
		// The hardware layer gives the DST_IN blend its own buffer, so it masks this view's pixels
		// and not the content behind the view.
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (clipPath != null) {
			paint.setXfermode(xfermode);
			canvas.drawPath(clipPath, paint);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clipPath = new Path();
		RectF rect = new RectF(0f, 0f, w, h);
		clipPath.addRoundRect(rect, 10f, 10f, Path.Direction.CCW);
	}
}
