/*
 * A button styled from the theme's buttonStyle attribute that tints every compound drawable with
 * the element color as it is set, whether it arrives as a drawable or as a resource id.
 */
package com.video.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;

import cut.video.downloader.R;

import app.dialog.AppUtils;

public class ThemeButton extends AppCompatButton
{
    public ThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.buttonStyle);
    }

    /**
     * Null sides are skipped, since a missing drawable has nothing to tint.
     */
    public final void tintDrawable(Drawable d) {
        if (d != null) {
            AppUtils.tintDrawable(d, ContextCompat.getColor(getContext(), R.color.element_color));
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        tintDrawable(left);
        tintDrawable(top);
        tintDrawable(right);
        tintDrawable(bottom);
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        // A resource id of 0 means no drawable for that side. The other ids load through
        // AppCompatResources and go to the Drawable overload, which passes them on to
        // setCompoundDrawables above, so they are tinted too.
        setCompoundDrawablesWithIntrinsicBounds(
                left != 0 ? AppCompatResources.getDrawable(getContext(), left) : null,
                top != 0 ? AppCompatResources.getDrawable(getContext(), top) : null,
                right != 0 ? AppCompatResources.getDrawable(getContext(), right) : null,
                bottom != 0 ? AppCompatResources.getDrawable(getContext(), bottom) : null);
    }
}
