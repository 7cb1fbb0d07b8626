/*
 * Draws an X mark centred in the drawable's bounds, sometimes over a filled background. The
 * colours depend on the span type, the dark style flag and the selected flag. The alpha set
 * through setAlpha is stored and scales those colours at each draw. setSelected only stores its
 * flag, which the next draw reads.
 */
package com.rey.material.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.rey.material.util.ThemeUtil;

public class CrossDrawable extends Drawable {
    private Context mContext;

    private Paint mPaint;
    private float mWidth;
    private float mHeight;
    private float mCrossSize;
    private float mCrossStroke;
    private boolean mDarkStyle = false;
    private boolean mSelected = false;
    private int mAlpha = 255;

    private int mSpanType;

    public CrossDrawable(final Context context, final float height, final int spanType, final boolean darkStyle) {
        mSpanType = spanType;
        mContext = context;
        this.mPaint = new Paint();
        // Both intrinsic sizes come from the one height argument, so the drawable reports itself
        // as a square.
        this.mWidth = height;
        this.mHeight = height;
        this.mCrossSize = ThemeUtil.dpToPx(mContext, 10);
        this.mCrossStroke = ThemeUtil.dpToPx(mContext, 1);
        mDarkStyle = darkStyle;
    }

    @Override
    public void draw(final Canvas canvas) {
        mPaint.setAntiAlias(true);
        final float cx = getBounds().centerX();
        final float cy = getBounds().centerY();
        // This is half the cross size. Each diagonal runs that far from the centre in both x and
        // y, so the whole X spans mCrossSize on each axis.
        final float crossSize = mCrossSize / 2;

        // Span type 2 fills the background before drawing the cross
        if (mSpanType == 2) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mDarkStyle ? 0x0d000000 : 0xffffffff);
            // setColor replaces the paint's alpha, so the fill colour must be scaled here before
            // drawing the rectangle.
            mPaint.setAlpha(mPaint.getAlpha() * mAlpha / 255);
            // Only the drawable's own bounds are filled.
            canvas.drawRect(getBounds(), mPaint);

            if(mDarkStyle) {
                // This stroke colour replaces the fill colour and its alpha, so the scaling below
                // applies only once to it.
                mPaint.setColor(0xb3000000);
            } else {
                mPaint.setColor(0xff8bc34a);
            }
        } else {
            mPaint.setColor(mDarkStyle ? (mSelected ? 0x66000000 : 0x66ffffff) : (mSelected ? 0xb3fafafa : 0x66000000)) ;
        }
        // The alpha given to setAlpha scales each color's own alpha.
        mPaint.setAlpha(mPaint.getAlpha() * mAlpha / 255);

        mPaint.setStrokeWidth(mCrossStroke);
        mPaint.setStyle(Paint.Style.STROKE);

        // This line and the next draw the two diagonals through (cx, cy).
        canvas.drawLine(cx - crossSize, cy - crossSize, cx + crossSize, cy + crossSize, mPaint);
        canvas.drawLine(cx - crossSize, cy + crossSize, cx + crossSize, cy - crossSize, mPaint);
    }

    @Override
    public void setAlpha(final int alpha) {
        this.mAlpha = alpha;
        this.mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        this.mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Every colour used here can have partial alpha, so the result is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The cast truncates any fraction of the float size.
        return (int) mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mHeight;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
