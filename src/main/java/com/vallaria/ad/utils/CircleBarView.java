/*
 * Draws a circular progress indicator sized to the smaller side of the view and centered in it.
 * setProgress clamps the value and requests a redraw. onDraw paints the disc, then the arc inset
 * by half the stroke width so the ring stays inside the disc, then the centered label.
 */
package com.vallaria.ad.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round skip button of the splash ad: a dark disc with the word "跳过" and a white ring that
 * sweeps clockwise from the top as the progress (0..1) grows.
 */
public class CircleBarView extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Kept within 0..1 by setProgress; 0 draws no arc.
     */
    private float progress;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are given in dp. For example, density 3 gives a 6 px ring and
        // 36 px text.
        float density = getResources().getDisplayMetrics().density;
        bgPaint.setColor(0x99000000);
        barPaint.setColor(Color.WHITE);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setProgress(float progress) {
        // Values outside the range are clamped, for example 1.4 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float half = barPaint.getStrokeWidth() / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, size / 2, bgPaint);
        // Example: a 120x100 view with a 6 px stroke has size 100 and half 3, so the oval spans
        // (13,3) to (107,97).
        oval.set(cx - size / 2 + half, cy - size / 2 + half, cx + size / 2 - half, cy + size / 2 - half);
        // The angle -90 is the 12 o'clock position, and the sweep runs clockwise. For example,
        // progress 0.25 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360 * progress, false, barPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean places the glyph box
        // vertically centered on cy.
        canvas.drawText("跳过", cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
