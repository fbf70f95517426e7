/*
 * Drives a progress-entry panel inside a ViewFlipper: it shows the child that fits the action's
 * goal type, reads the typed values, keeps a weight summary current and runs a stopwatch. The
 * constructor looks up every field from the flipper and uses them right away. Edits to the repeats
 * or weight fields refresh the summary, and clicks on the timer icons go to the inner Timer, which
 * ticks every 100 ms on a Handler and reports back through the TimerListener methods here. Callers
 * read results through getRepeats, getWeight and getTime, and call onPause to stop ticking.
 */
package com.cybetro.fitchallenge.views;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cybetro.fitchallenge.GoalType;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.TimerListener;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.pages.ActionOption;
import com.cybetro.fitchallenge.utils.ThemeHelper;
import com.cybetro.fitchallenge.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SubmitProgressViewHelper  implements View.OnClickListener, TimerListener{
    private final ViewFlipper viewFlipper;
    private final Context context;
    private final ActionOption actionOption;
    /**
     * First entry of the units_weight array, shown after the summary total.
     */
    private final String weightUnit;
    private DailyProgress dailyProgress;
    private EditText repeatsView;
    private EditText weightView;
    private EditText singleValue;
    private TextView summaryView;
    private TextView timerView;
    private ImageView timerStateView;
    private final Timer timer;

    /**
     * Shared by the repeats and weight fields, so editing either one refreshes the summary.
     */
    private TextListener textListener = new TextListener();
    /**
     * Read only by hideKeyboard.
     */
    private ArrayList<EditText> editTexts = new ArrayList<>();

    public SubmitProgressViewHelper(ViewFlipper viewFlipper, ActionOption actionOption, DailyProgress todayDoneEntry) {
        this.viewFlipper = viewFlipper;
        this.context = viewFlipper.getContext();
        this.actionOption = actionOption;
        this.dailyProgress = todayDoneEntry;

        this.weightUnit = context.getResources().getStringArray(R.array.units_weight)[0];

        // initViews must run first, because the summary and timer display calls below write to
        // views it looks up; the timer is created last and starts stopped at 0.
        initViews();
        showSummaryWeightsRep();
        onTimerValueChange(0);

        timer = new Timer(this);
    }

    private void initViews() {
        viewFlipper.setDisplayedChild(getActiveLayout());

        singleValue = viewFlipper.findViewById(R.id.singleValue);
        repeatsView = viewFlipper.findViewById(R.id.repeatsView);
        weightView = viewFlipper.findViewById(R.id.weightView);
        summaryView = viewFlipper.findViewById(R.id.summaryView);

        timerView = viewFlipper.findViewById(R.id.timerView);
        timerStateView = viewFlipper.findViewById(R.id.timerStateView);

        repeatsView.addTextChangedListener(textListener);
        weightView.addTextChangedListener(textListener);

        editTexts.add(singleValue);
        editTexts.add(repeatsView);
        editTexts.add(weightView);

        timerStateView.setOnClickListener(this);
        viewFlipper.findViewById(R.id.timerRefreshView).setOnClickListener(this);

    }

    private int getActiveLayout() {
        // Weight shows child 1, repeats show child 0 (single value), and any other goal type
        // shows child 2.
        int position = 2;
        switch (actionOption.goalType) {
            case GoalType.TYPE_WEIGHT:
                position = 1;
                break;
            case GoalType.TYPE_REPEATS:
                position = 0;
                break;
        }
        return  position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timerStateView:
                changeTimer();
                break;
            case R.id.timerRefreshView:
                resetTimer();
                break;
        }

    }

    private void resetTimer() {
        timer.reset();
    }

    private void changeTimer() {
        timer.changeState();
    }

    public int getRepeats() {
        // For repeats the count comes from singleValue. Otherwise it comes from the repeats
        // field.
        return parseInt(actionOption.goalType == GoalType.TYPE_REPEATS ? singleValue : repeatsView);
    }

    /**
     * Total lifted weight is weight times repetitions, for example 20 and 10 give 200; an empty
     * field counts as 0, so the total stays 0 until both are filled.
     */
    public int getWeight() {
        int weight = parseInt(weightView);
        int reps = parseInt(repeatsView);
        return weight * reps;
    }

    public int getTime() {
        // Elapsed time as counted in the timer's 100 ms ticks, narrowed to int.
        return (int) timer.millis;
    }

    private int parseInt(String text) {
        // Empty text yields 0 without attempting a parse.
        return TextUtils.isEmpty(text) ? 0 : Integer.valueOf(text);
    }

    private int parseInt(EditText editText) {
        String text = editText.getText().toString();
        return parseInt(text);
    }

    public void hideKeyboard() {
        for (EditText editText : editTexts) {
            // Fields that findViewById did not find are skipped.
            if (editText != null)
                Utils.hideKeyboard(editText);
        }
    }

    private void showSummaryWeightsRep() {
        summaryView.setText(getWeight() + " " + weightUnit);
    }

    @Override
    public void onTimerStateChange(boolean play) {
        // play true shows the ic_play icon and false shows ic_pause, both resolved from theme
        // attributes through ThemeHelper.
        int iconResId = ThemeHelper.getResourceId(play ? R.attr.ic_play : R.attr.ic_pause);
        timerStateView.setImageResource(iconResId);
    }

    @Override
    public void onTimerValueChange(long millis) {
        // Formats minutes modulo 60, seconds modulo 60 and the remaining milliseconds, so 75250 ms
        // gives 01:15.250 and whole hours are dropped.
        String text = String.format("%02d:%02d.%03d",
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)),
                millis-TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(millis)));

        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        int indexOf = text.lastIndexOf(".");
        // The milliseconds after the dot are drawn at 0.9 size and everything before the dot at
        // double size; the dot itself stays at normal size.
        spannable.setSpan(new RelativeSizeSpan(.9f), indexOf + 1, text.length(), 0);
        spannable.setSpan(new RelativeSizeSpan(2f), 0, indexOf, 0);

        timerView.setText(spannable);
    }


    public void onPause() {
        // Stops ticking but keeps the elapsed time, so a later start resumes from it.
        timer.stop();
    }

    private class TextListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            showSummaryWeightsRep();
        }
    }

    private class Timer {
        /**
         * Each tick adds step to millis, so the count reflects ticks fired rather than wall-clock
         * time.
         */
        long millis = 0;
        long step = 100;
        /**
         * Bound to the looper of the thread that creates the helper, so ticks and listener calls
         * run on that thread.
         */
        Handler handler = new Handler();
        TimerListener listener;
        boolean active = false;

        public Timer(TimerListener listener) {
            this.listener = listener;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                millis += step;
                // Reschedules itself before notifying, keeping one pending tick in the chain until
                // stop removes it.
                handler.postDelayed(runnable, step);
                listener.onTimerValueChange(millis);
            }
        };

        public void reset() {
            stop();
            millis = 0;
            handler.removeCallbacks(runnable);

            // Reset leaves the timer stopped, so it shows the play icon and a zero reading.
            listener.onTimerStateChange(true);
            listener.onTimerValueChange(0);
        }

        public void changeState() {
            // The listener receives the state before the toggle: starting passes false and shows
            // pause, and stopping passes true and shows play.
            listener.onTimerStateChange(active);
            if (!active) start();
            else stop();
        }

        private void start() {
            active = true;
            // The first tick fires one step after start, so the display first changes 100 ms
            // later.
            handler.postDelayed(runnable, step);
        }

        private void stop() {
            active = false;
            handler.removeCallbacks(runnable);
        }
    }
}
