// Stand-in for the TextDrawable library's TextDrawable, which no registry here serves: a round
// badge of one colour with a short text drawn in its centre.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.Locale;

public class TextDrawable extends Drawable {

    private final String text;
    private final Paint fillPaint;
    private final Paint textPaint;
    private final RectF ovalBounds = new RectF();

    private TextDrawable(String text, int color) {
        this.text = text == null ? "" : text;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) return;

        // Largest circle that fits the bounds, centred in them.
        float size = Math.min(bounds.width(), bounds.height());
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        ovalBounds.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        canvas.drawOval(ovalBounds, fillPaint);

        if (text.length() > 0) {
            textPaint.setTextSize(size / 2f);
            // Baseline so the glyphs sit centred vertically.
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, cx, baseline, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    // No intrinsic size: the drawable fills whatever bounds it is given (an ImageView's size).
    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    /**
     * Configuration and shape building in one object: beginConfig and endConfig only return it.
     */
    public static class Builder {
        private boolean upperCase;

        private Builder() {
        }

        public Builder beginConfig() {
            return this;
        }

        public Builder toUpperCase() {
            upperCase = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /**
         * Only a round badge is built here; the library's builder also offers rectangular and
         * rounded shapes, borders, fonts and text colours.
         */
        public TextDrawable buildRound(String text, int color) {
            String shown = text;
            if (upperCase && shown != null) shown = shown.toUpperCase(Locale.getDefault());
            return new TextDrawable(shown, color);
        }
    }
}
