/*
 * Fills one DailyProgress row with the challenge's exercise name, its body parts joined by bullets
 * and the date in long local format. An ETypeProgress built over totalProgress gets one entry each
 * for the weight, repeat and time goals above zero. That widget reports a selection through
 * onSelected with a percent, and the holder animates progressLayout's width to that share of the
 * row width. A global layout listener repeats the animation whenever the row's width changes,
 * using the stored percent and the current selection.
 */
package com.cybetro.fitchallenge.adapters;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.cybetro.fitchallenge.EType;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.views.ETypeProgress;
import com.cybetro.fitchallenge.views.ResizeAnimation;

import java.text.DateFormat;
import java.util.Locale;

public class SummaryHolder extends BaseHolder<DailyProgress> implements ETypeProgress.ETypeCallback {
    private final TextView titleView;
    private final TextView expirationDateView;
    private final View progressLayout;
    private final TextView bodyPartsView;
    private final LinearLayout totalProgress;

    private ETypeProgress eTypeProgress;
    /**
     * Last measured row width. It is 0 until the first layout, so that first layout always
     * triggers an animation.
     */
    public int width = 0;
    /**
     * Percent from the last onSelected, reused when only the width changes.
     */
    private int progress;

    public SummaryHolder(View itemView) {
        super(itemView);
        itemView.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Global layout fires on many passes, so this comparison restarts the
                        // animation only on real width changes. eTypeProgress is assigned later in
                        // the constructor but is set by the time layout runs.
                        if (itemView.getWidth() != width) {
                            width = itemView.getWidth();

                            animateProgress(eTypeProgress.getSelected());
                        }
                    }
                });
        titleView = itemView.findViewById(R.id.titleView);
        expirationDateView = itemView.findViewById(R.id.expirationDateView);
        bodyPartsView = itemView.findViewById(R.id.bodyPartsView);
        totalProgress = itemView.findViewById(R.id.totalProgress);
        progressLayout = itemView.findViewById(R.id.progressLayout);

        eTypeProgress = new ETypeProgress(totalProgress)
                            .seteTypeCallback(this)
                            .hidePercentView(true);
    }

    public static int getResourceId(){
        return R.layout.summary_holder;
    }

    @Override
    protected void onUpdateView() {
        // When there is no challenge, the title and body-part views are left untouched.
        if (object.findChallenge() != null) {
            titleView.setText(object.findChallenge().excercise.name);
            String parts = Joiner.on(" \u2022 ").join(object.findChallenge().excercise.getBodyPartsAsStringArray());
            bodyPartsView.setText(parts);
        }
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        expirationDateView.setText(df.format(object.date));

        showProgress();
    }


    private void showProgress(){
        // The views are cleared first because the holder is reused for other rows. Update runs
        // only when the widget reports valid().
        totalProgress.removeAllViews();
        eTypeProgress.clear();

        if (object.goalWeight > 0 )
            eTypeProgress.addEType(new EType(EType.Type.WEIGHT, object.getGoalWeight(), object.weight));
        if (object.goalRepeats > 0)
            eTypeProgress.addEType(new EType(EType.Type.REPEAT, object.goalRepeats,object.repeats));
        if (object.goalTime > 0)
            eTypeProgress.addEType(new EType(EType.Type.TIME, object.goalTime, object.getTime()));

        if (eTypeProgress.valid()) eTypeProgress.update();
    }

    private void animateProgress(EType eType){
        // A null selection leaves the bar as it is.
        if (eType == null) return;

        // A width of 800 at 75% gives 600. At 130% it gives 1040, which is capped to 800.
        int viewWidth = (int) ((double) width * progress / 100.0);
        if (viewWidth > width) viewWidth = width;
        ResizeAnimation resizeAnimation = new ResizeAnimation(progressLayout, viewWidth);
        resizeAnimation.setInterpolator(new BounceInterpolator());
        resizeAnimation.setDuration(600);

        progressLayout.startAnimation(resizeAnimation);
    }

    @Override
    public void onSelected(EType eType, int progress) {
        // The percent is stored first so that later width-change reruns use it.
        this.progress = progress;
        animateProgress(eType);
    }
}
