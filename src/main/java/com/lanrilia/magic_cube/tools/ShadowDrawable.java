/*
 * The private constructor is reached only through setShadowDrawable, which switches the view to
 * software drawing and sets the drawable as its background. draw shrinks the bounds to leave room
 * for the shadow and paints the rounded shape twice. It paints first with the shadow paint, which
 * casts the shadow, then with the plain background paint over it.
 */
package com.lanrilia.magic_cube.tools;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A rounded background in one colour with a soft shadow around it.
 */
public class ShadowDrawable extends Drawable {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shapeRadius, shadowRadius, offsetX, offsetY;
    private final RectF rect = new RectF();

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        bgPaint.setColor(bgColor);
        // The shadow paint gets the background colour too, so its own shape matches the one drawn
        // over it.
        shadowPaint.setColor(bgColor);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
    }

    /**
     * Makes the view's background a rounded rectangle of bgColor whose shadow of shadowColor is
     * shadowRadius wide and moved by offsetX, offsetY.
     */
    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        // Shadow layers are drawn only in software.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // Leaves room for blur and offset on each side: bounds 200 wide with shadowRadius 10 and
        // offsetX 4 leave a shape from 14 to 186.
        rect.inset(shadowRadius + Math.abs(offsetX), shadowRadius + Math.abs(offsetY));
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the shadow and the rounded corners leave see-through pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
