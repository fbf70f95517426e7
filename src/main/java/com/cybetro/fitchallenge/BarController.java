/*
 * Draws a single themed BarSet on a BarChartView and drives its tooltips. show() builds the set
 * from the current labels and data, styles the chart and starts the animation. When the animation
 * ends every bar gets a tooltip, and a one-shot timer clears them three seconds after show() was
 * called. Tapping a bar either reports its index to the OnEditListener in edit mode, or replaces
 * all tooltips with one for that bar.
 */
package com.cybetro.fitchallenge;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.BarChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.cybetro.fitchallenge.utils.ThemeHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BarController {
    /**
     * Read on each tap, so switching it takes effect without rebuilding the chart.
     */
    private boolean isEditMode = false;
    private final Context context;
    private BarChartView barchart;
    private OnEditListener onEditListener;
    private String[] labels;
    private float[] data;

    public BarController(Context context, BarChartView barchart, String[] labels, float[] data) {
        this.context = context;
        this.barchart = barchart;
        this.labels = labels;
        this.data = data;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * Only replaces the array read by tooltips and taps; the drawn bars keep their old values
     * until show() or refresh() builds a new BarSet.
     */
    public BarController setData(float[] data) {
        this.data = data;
        return this;
    }

    public interface OnEditListener {
        void onEdit(int position);
    }

    public BarController setOnEditListener(OnEditListener onEditListener){
        this.onEditListener = onEditListener;
        return this;
    }

    /**
     * Swaps both arrays, clears the chart's old BarSet and runs show() again.
     */
    public void refresh(String[] labels, float[] data){
        this.labels = labels;
        this.data = data;
        barchart.reset();
        show();
    }

    public BarController show() {
        // Adds a new set on every call; refresh() clears the previous one with reset() first, and
        // tooltips always look up bars in set 0.
        BarSet barSet = new BarSet(labels, data);
        barchart.addData(barSet);
        barchart.setBarSpacing(Tools.fromDpToPx(10));
        barchart.setRoundCorners(Tools.fromDpToPx(2));
        barchart.setBarBackgroundColor(ThemeHelper.getData(R.attr.bar_backgound_color));
        barchart.setLabelsColor(ThemeHelper.getData(R.attr.toolbar_text_color));
        barSet.setColor(ThemeHelper.getData(R.attr.bar_color));
        barchart.setXAxis(false).setYAxis(false).setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYLabels(AxisController.LabelPosition.NONE);
        barchart.setOnEntryClickListener(new OnEntryClickListener() {
            @Override
            public void onClick(int setIndex, int entryIndex, Rect rect) {
                // In edit mode the tap goes to onEditListener, which must be set beforehand;
                // otherwise a tooltip for the tapped bar replaces any that are shown.
                if (isEditMode)
                    onEditListener.onEdit(entryIndex);
                else
                    showTooltip(entryIndex, data[entryIndex], true);
            }
        });

        Runnable action = new Runnable() {
            @Override
            public void run() {
                showAllTooltips();
            }
        };
        // The end action calls showAllTooltips after the entry animation, giving one tooltip per
        // data value.
        barchart.show(new Animation().setEndAction(action));

        // dismiss all tooltips after 3 seconds
        Observable.interval(3, TimeUnit.SECONDS)
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The timer ticks on the io scheduler, but observeOn moves this call to
                        // the main thread, where chart views must be touched.
                        barchart.dismissAllTooltips();
                    }
                });

        return this;
    }

    public void showAllTooltips(){
        // Passes dismiss=false so each tooltip is added beside the others; data must not be longer
        // than the chart's set 0, or the entry lookup runs past its end.
        for (int i=0; i < data.length; i++)
            showTooltip(i, data[i], false);
    }

    private void showTooltip(int entryIndex, float value, boolean dismiss){
        if (dismiss)
            barchart.dismissAllTooltips();
        Tooltip tip = new Tooltip(context, R.layout.square_tooltip, R.id.textView);
        // The fade and scale animations are only set on API 14 and up; older devices show the
        // tooltip without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            tip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1), PropertyValuesHolder.ofFloat(View.SCALE_X, 1), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1)).setDuration(200);
            tip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0), PropertyValuesHolder.ofFloat(View.SCALE_X, 0), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0)).setDuration(200);
        }
        tip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
        tip.setDimensions((int) Tools.fromDpToPx(32), (int) Tools.fromDpToPx(32));
        tip.setMargins(0, -(int) Tools.fromDpToPx(24), 0, (int) Tools.fromDpToPx(10));
        // Anchors the tooltip to the area of bar entryIndex in set 0, with value as its content.
        tip.prepare(barchart.getEntriesArea(0).get(entryIndex), value);
        barchart.showTooltip(tip, true);
    }
}
