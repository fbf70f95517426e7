// Stand-in for the DecoView library's DecoView, which no registry here serves: a view drawing
// each added series as a circular arc; events move a series or show the chart at once.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The arcs are concentric full circles starting at 12 o'clock and running clockwise; a series
 * covers the part of the circle its current value takes of its range. Events take effect at once,
 * their duration is not animated.
 */
public class DecoView extends View {

    private static class Series {
        final SeriesItem item;
        float value;
        boolean visible;

        Series(SeriesItem item) {
            this.item = item;
            this.value = clamp(item.getInitialValue(), item);
            this.visible = item.getInitialVisibility();
        }
    }

    private final List<Series> seriesList = new ArrayList<>();
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public DecoView(Context context) {
        super(context);
        init();
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    /** Adds a series and returns its index, used by events to address it. */
    public int addSeries(SeriesItem item) {
        seriesList.add(new Series(item));
        invalidate();
        return seriesList.size() - 1;
    }

    /** Removes every series, so indexes start from 0 again. */
    public void deleteAll() {
        seriesList.clear();
        invalidate();
    }

    /**
     * Events take effect as soon as they are added; the real DecoView runs them after any delay
     * and animates them over their duration, which this view never reads.
     */
    public void addEvent(DecoEvent event) {
        int index = event.getIndex();

        switch (event.getEventType()) {
            case EVENT_SHOW:
                if (index == DecoEvent.NO_INDEX) {
                    // The whole chart: the view itself and every series added so far.
                    setVisibility(event.getShow() ? VISIBLE : INVISIBLE);
                    for (Series series : seriesList) series.visible = event.getShow();
                } else {
                    seriesList.get(index).visible = event.getShow();
                }
                break;
            case EVENT_MOVE:
                Series series = seriesList.get(index);
                series.value = clamp(event.getEndPosition(), series.item);
                break;
        }
        invalidate();
    }

    /** Number of series added so far. */
    public int getSeriesCount() {
        return seriesList.size();
    }

    /** Current value of the series at index, within its range. */
    public float getSeriesValue(int index) {
        return seriesList.get(index).value;
    }

    private static float clamp(float value, SeriesItem item) {
        float min = Math.min(item.getMinValue(), item.getMaxValue());
        float max = Math.max(item.getMinValue(), item.getMaxValue());
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (seriesList.isEmpty()) return;

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        if (width <= 0 || height <= 0) return;

        // Keep the widest stroke inside the view.
        float maxLine = 0f;
        for (Series series : seriesList) maxLine = Math.max(maxLine, series.item.getLineWidth());

        float size = Math.min(width, height) - maxLine;
        if (size <= 0) return;
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        arcBounds.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);

        for (Series series : seriesList) {
            if (!series.visible) continue;
            SeriesItem item = series.item;
            float range = item.getMaxValue() - item.getMinValue();
            if (range == 0f) continue;
            float sweep = 360f * (series.value - item.getMinValue()) / range;
            if (sweep <= 0f) continue;

            arcPaint.setColor(item.getColor());
            arcPaint.setStrokeWidth(item.getLineWidth());
            arcPaint.setStrokeCap(item.getCapRounded() ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            canvas.drawArc(arcBounds, -90f, sweep, false, arcPaint);
        }
    }
}
