/*
 * ImageView that scales its drawable uniformly so it covers the padded view area, anchored at the
 * top-left, with any overflow cut off at the right or bottom. The scale matrix is recomputed
 * whenever the frame is set and again after layout.
 */
package com.draderia.connect;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        super(context);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        recomputeImgMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Called before super.setFrame, while getWidth and getHeight still report the old frame;
        // the call in onLayout recomputes with the new size.
        recomputeImgMatrix();
        return super.setFrame(l, t, r, b);
    }

    private void init() {
        // The image matrix set below only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);

    }

    private void recomputeImgMatrix() {
        final Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        final Matrix m = getImageMatrix();
        final float scale;
        final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        final int drawableWidth = d.getIntrinsicWidth();
        final int drawableHeight = d.getIntrinsicHeight();

        /*
         * Grow the image to fill the view, then crop the bits that don't fit. If
         * growing the width means the height will be too small, scale based on
         * the height instead.
         */
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            // Reached when the image is relatively wider than the view, found by cross-multiplying
            // instead of dividing. For a 200x100 image in a 100x100 view, 200*100 = 20000 >
            // 100*100 = 10000, so scale = 100/100 = 1 and the extra 100 pixels of width are cut
            // off at the right.
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            scale = (float) viewWidth / (float) drawableWidth;
        }

        // setScale replaces the matrix's previous values, so repeated calls do not compound.
        m.setScale(scale, scale);

        // No translation, so the image stays anchored to the top-left.
        setImageMatrix(m);
    }
}
