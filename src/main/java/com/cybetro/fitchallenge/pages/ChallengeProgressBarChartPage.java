/*
 * Draws one bar chart of a single day's progress entries for one metric (repeats, time or weight),
 * chosen by the type argument, and lets the user edit or remove the entry behind a bar. All data
 * comes from ChallengeProgressSingleton, which must be filled before the page is created.
 * refreshUI groups the items by creation time into sorted maps, builds the labels and values, and
 * hands them to a BarController. An edit or removal writes the item, then updateDailyProgress sums
 * the day's totals again and redraws. Edit mode arrives through EventBus while the page is
 * started.
 */
package com.cybetro.fitchallenge.pages;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.db.chart.view.BarChartView;
import com.cybetro.fitchallenge.BarController;
import com.cybetro.fitchallenge.GoalType;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.eventbuscallers.ChangeActiveMode;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DPItem;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.utils.ToolbarManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChallengeProgressBarChartPage extends ChallengeProgressPageBase {
    private static final String ARG_TYPE = "ARG_TYPE";

    private LinearLayout barchartContainer;
    /**
     * The day's items as read from the singleton; it is read again after each edit.
     */
    private ArrayList<DPItem> list;
    private int type;
    private Challenge challenge;
    private Date date;
    private BarController barController;
    private ChallengeProgressSingleton singleton;
    /**
     * The items behind the bars in bar order, so a bar position from the controller indexes
     * straight into this list.
     */
    private ArrayList<DPItem> barItems;
    /**
     * Kept so that each redraw applies the last edit mode received.
     */
    private boolean editMode;

    /**
     * The metric type travels in the arguments and is compared with the GoalType constants.
     */
    public static ChallengeProgressBarChartPage instance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);

        ChallengeProgressBarChartPage fragment = new ChallengeProgressBarChartPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt(ARG_TYPE);
        // Challenge, date and items are read once from the singleton, so it must already be filled
        // for this day.
        singleton = ChallengeProgressSingleton.instance();
        challenge = singleton.getChallenge();
        date = singleton.getDate();
        list = singleton.getItems();
    }

    @Override
    protected int getResourceId() {
        return R.layout.challenge_daily_progress;
    }

    @Override
    protected void onCreateView(View view) {
        barchartContainer = view.findViewById(R.id.barchartContainer);

        refreshUI();
    }

    @Override
    protected void onUpdateToolbar(ToolbarManager.Data toolbarData) {
        // Formats the date with day, full month name and year, for example "5 March 2024" in an
        // English locale.
        SimpleDateFormat sf = new SimpleDateFormat("d MMMM y");

        toolbarData.setTitle(String.format(getString(R.string.daily_progress), sf.format(date)))
        .setSubTitle(challenge.excercise.name);
    }

    /**
     * Rebuilds the chart from list on each call: the old chart is removed and a new view and
     * controller are made.
     */
    private void refreshUI() {
        // The chart is inflated without being attached, and it is added below only when it has
        // bars.
        BarChartView  barchartView = (BarChartView) LayoutInflater.from(getActivity()).inflate(R.layout.barchart, barchartContainer, false);

        barchartContainer.removeAllViews();

        // Keys are the HH:mm creation times, and TreeMap keeps them in string order, which for
        // zero-padded times is the order of the day. Two items made in the same minute share a
        // key, so the later one in list replaces the earlier.
        TreeMap<String, Float> repeatsData = new TreeMap<>();
        TreeMap<String, Float> weightData = new TreeMap<>();
        TreeMap<String, Float> timeData = new TreeMap<>();
        // The item behind each bar of this page's metric, in bar order, for editDataAtPosition.
        TreeMap<String, DPItem> barItemsData = new TreeMap<>();

        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");

        for (int i = 0; i < list.size(); i++) {
            DPItem item = list.get(i);
            String title = sf.format(item.getCreatedAt());

            // A zero or negative value means the item has nothing for that metric, so it gets no
            // bar.
            if (item.repeats > 0) repeatsData.put(title, (float) item.repeats);
            if (item.weight  > 0) weightData.put(title,  (float) item.weight);
            if (item.time    > 0) timeData.put(title, (float) item.time);
            // Uses the same metric test as the maps above, so barItems lines up one to one with
            // the bars drawn.
            if (type == GoalType.TYPE_REPEATS ? item.repeats > 0 : type == GoalType.TYPE_TIME ? item.time > 0 : item.weight > 0) barItemsData.put(title, item);
        }
        barItems = new ArrayList<>(barItemsData.values());

        BarItem barItem;
        // type selects the metric. The same mapping is repeated for barItemsData, in
        // editDataAtPosition and in the OK handler, so these must stay in step.
        switch (type) {
            case GoalType.TYPE_REPEATS:
                barItem = get(repeatsData);
                break;
            case GoalType.TYPE_TIME:
                barItem = get(timeData);
                break;
            default:
                barItem = get(weightData);
                break;
        }

        // A chart without bars fails when drawn, so a goal type with no entries that day shows none.
        if (barItem.data.length > 0) barchartContainer.addView(barchartView);

        barController = new BarController(getActivity(), barchartView,
                barItem.labels, barItem.data);
        // A redrawn chart stays in the edit mode the page is in.
        barController.setEditMode(editMode);

        barController.setOnEditListener(new BarController.OnEditListener() {
            @Override
            public void onEdit(int position) {
                editDataAtPosition(position);
            }
        });

        barController.show();
    }

    /**
     * position is a bar index. Because barItems uses the same keys and order as the chart, index 1
     * of bars "09:05" and "14:30" maps to the 14:30 item.
     */
    private void editDataAtPosition(int position) {
        final DPItem dpItem = barItems.get(position);

        // Inflated without a parent because the dialog becomes the owner of the view.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.simple_edittext, null);
        linearLayout.setBackground(null);
        final EditText editText = linearLayout.findViewById(R.id.editText);

        // Prefills the field with the current value of the metric this page shows.
        switch (type) {
            case GoalType.TYPE_REPEATS:
                editText.setText(String.valueOf(dpItem.repeats));
            break;
            case GoalType.TYPE_TIME:
                editText.setText(String.valueOf(dpItem.time));
            break;
            default:
                editText.setText(String.valueOf(dpItem.weight));
            break;
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.edit_progress)
                .setView(linearLayout)
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(R.string.remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing the item is followed by recomputing the totals and redrawing.
                        dpItem.remove();
                        updateDailyProgress();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString();
                        // An empty field counts as removing the entry rather than saving a zero.
                        if (TextUtils.isEmpty(text)) dpItem.remove();
                        else {
                            switch (type) {
                                case GoalType.TYPE_REPEATS:
                                    // The parsed number is written to the field for this page's
                                    // metric only; the item's other metrics keep their values.
                                    dpItem.repeats = Integer.valueOf(text);
                                break;
                                case GoalType.TYPE_TIME:
                                    dpItem.time = Integer.valueOf(text);
                                break;
                                default:
                                    dpItem.weight = Integer.valueOf(text);
                                break;
                            }

                            dpItem.update();
                        }

                        updateDailyProgress();
                    }
                })
                .show();

    }

    /**
     * Rebuilds the day's totals from its items after an edit: the totals are set to zero, each
     * item's repeats, weight and time are added, and the record is saved. For items with repeats
     * 10 and 12, repeats becomes 22.
     */
    private void updateDailyProgress() {
        DailyProgress dp = singleton.getDailyProgress();

        dp.repeats = 0; dp.weight = 0; dp.time = 0;
        dp.clearDPItems();


        for (DPItem item : dp.findDPItems()) {
            dp.repeats += item.repeats;
            dp.weight  += item.weight;
            dp.time    += item.time;
        }
        dp.update();

        // Reads the items again so the redraw shows the edited or removed entry.
        list = singleton.getItems();
        refreshUI();
    }

    /**
     * Holds the labels and values as parallel arrays of equal length, in the form the controller
     * takes.
     */
    private class BarItem {
        String[] labels;
        float[] data;

        public BarItem(String[] labels, float[] data) {
            this.labels = labels;
            this.data = data;
        }
    }

    /**
     * Copies the map in key order into the two arrays. For example, {"09:05"=12, "14:30"=8} gives
     * labels ["09:05", "14:30"] and data [12.0, 8.0]; an empty map gives empty arrays.
     */
    private BarItem get(final TreeMap<String, Float> data) {
        String[] labels = new String[data.size()];
        float[] datas = new float[data.size()];

        int i = 0;

        for (Map.Entry<String,Float> entry : data.entrySet()){
            labels[i] = entry.getKey();
            datas[i] = entry.getValue();

            i++;
        }

        return new BarItem(labels, datas);
    }

    @Override
    public boolean isMainPage() {
        return false;
    }

    /**
     * Receives the edit toggle posted by ChallengeProgressPage, stores it for later redraws and
     * applies it to the current chart.
     */
    @Subscribe
    public void onChangeEditMode(ChangeActiveMode model) {
        editMode = model.enable;
        barController.setEditMode(editMode);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering on stop means events posted while the page is stopped are not delivered.
        EventBus.getDefault().unregister(this);
    }
}
