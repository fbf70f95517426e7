/*
 * Binds a Challenge to one swipeable list row: its title, its body parts, a long-format expiration
 * date, a selectable weekday strip and a circular arc showing how much of the challenge period has
 * passed. onUpdateView rebuilds the arc series and the weekday strip on every bind, reading the
 * challenge that BaseHolder.updateView stored. Weekday taps are accepted only when swipe is
 * enabled; they edit the challenge's weekDays list and save it, and when the tapped day is today
 * they also add or remove today's DailyProgress. The delete button goes through
 * BaseHolder.removeItem, which ends in Challenge.remove().
 */
package com.cybetro.fitchallenge.adapters;

import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.common.base.Joiner;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.utils.ThemeHelper;
import com.touchboarder.weekdaysbuttons.WeekdaysDataItem;
import com.touchboarder.weekdaysbuttons.WeekdaysDataSource;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ChallengeHolder extends BaseHolder<Challenge> implements WeekdaysDataSource.Callback, View.OnClickListener
{
    /**
     * Layout that the adapter inflates for this holder.
     */
    public static int getViewResourceId()
    {
        return R.layout.challenge_item;
    }

    // Views
    private final TextView titleView;
    private final TextView bodyPartsView;
    private final TextView expirationDateView;
    private final TextView percentProgressView;
    private final DecoView arcView;

    //vars
    private final int weekDayViewSize;
    private final int fontBaseSize;
    private final boolean swipeEnabled;


    public ChallengeHolder(View itemView, boolean _swipeEnabled)
    {
        // The item's root view must be a SwipeLayout, or the cast on the next line throws
        // ClassCastException.
        super(itemView);
        ((SwipeLayout) itemView).setSwipeEnabled(_swipeEnabled);
        // The same flag also gates weekday editing in onWeekdaysItemClicked.
        swipeEnabled = _swipeEnabled;

        // init views
        titleView = itemView.findViewById(R.id.titleView);
        bodyPartsView = itemView.findViewById(R.id.bodyPartsView);
        expirationDateView = itemView.findViewById(R.id.expirationDateView);
        arcView = itemView.findViewById(R.id.dynamicArcView);
        percentProgressView = itemView.findViewById(R.id.percentProgressView);

        // setup click listeners
        itemView.findViewById(R.id.deleteView).setOnClickListener(this);

        // This holds a dimension resource id, not a pixel size; it is passed to setViewHeightRes
        // and setViewWidthRes.
        weekDayViewSize = R.dimen.weekday_view_size;
        fontBaseSize = 12;

        // The show event is queued once, when the holder is built, with a 1000 ms duration; each
        // bind adds the series and the move event later.
        arcView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDuration(1000)
                .build());

    }

    @Override
    protected void onUpdateView()
    {
        // show challenge title
        titleView.setText(object.excercise.name);

        // show body parts
        String bodyParts = Joiner.on(" \u2022 ").join(object.excercise.getBodyPartsAsStringArray());
        // Parts are joined with a spaced bullet, so two parts become "first • second".
        bodyPartsView.setText(bodyParts);

        // show expiration date
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        // expiration_date_title is a format string that takes the formatted date as its one
        // argument.
        String expirationDate = String.format(context.getString(R.string.expiration_date_title), df.format(object.expirationDate));
        expirationDateView.setText(expirationDate);

        // a rebound holder drops the previous challenge's series, then adds the 100% series
        arcView.deleteAll();
        // The background series spans 0 to 100 and starts at 100, so it draws a full ring behind
        // the progress series.
        float maxSeries = 100f;
        arcView.addSeries(new SeriesItem.Builder(ThemeHelper.getData(R.attr.item_selected_color))
                .setRange(0, maxSeries, maxSeries)
                .setInitialVisibility(true)
                .setCapRounded(true)
                .setLineWidth(12f)
                .build());

        showWeekDays();
        showProgress();
    }

    @Override
    protected String getObjectName() {
        return object.excercise.name;
    }

    private void showProgress()
    {
        long fromMills = object.getCreatedAt().getTime();
        long expiresMills = object.expirationDate.getTime();

        // Whole days since creation and whole days from creation to expiration; toDays truncates,
        // so 23 hours count as 0 days.
        int from = (int)TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - fromMills);
        int expires = (int)TimeUnit.MILLISECONDS.toDays(expiresMills - fromMills);
        // Example: a challenge created 10 days ago that expires 40 days after creation gives
        // 10/40.0*100 = 25; time past the expiration is capped at 100 on the next line.
        int percents = (int)((from/(double)expires)*100);
        if (percents>100) percents = 100;

        // The progress series uses the same 0–100 range but starts at 0; the event below moves it
        // to percents using the index that addSeries returned.
        int accentSeriesIndex = arcView.addSeries(new SeriesItem.Builder(ThemeHelper.getData(R.attr.fab_bg))
                .setRange(0, 100, 0)
                .setInitialVisibility(true)
                .setCapRounded(true)
                .setLineWidth(12f)
                .build());

        arcView.addEvent(new DecoEvent.Builder(percents).setIndex(accentSeriesIndex).setDuration(1000).build());
        // Shows the same value as text, for example "25%".
        percentProgressView.setText(percents + "%");

    }

    private void showWeekDays()
    {
        // The cast requires the row's context to be an AppCompatActivity; the strip is inflated
        // from the weekdays_stub inside this row.
        WeekdaysDataSource weekdaySource = new WeekdaysDataSource((AppCompatActivity) context, R.id.weekdays_stub, itemView)
                .setDrawableType(3)
                .setFirstDayOfWeek(Calendar.getInstance().getFirstDayOfWeek())
                .setFontTypeFace(Typeface.DEFAULT)
                .setFontBaseSize(fontBaseSize)
                .setViewHeightRes(weekDayViewSize)
                .setViewWidthRes(weekDayViewSize)
                .setNumberOfLetters(1);

        // Each stored Calendar day id is marked selected; these are the same ids that
        // onWeekdaysItemClicked compares with Calendar.DAY_OF_WEEK.
        for (int day : object.weekDays)
        {
            weekdaySource.setSelectedDays(day);
        }

        // This holder receives the strip's tap callbacks.
        weekdaySource.start(this);
    }

    @Override
    protected void onRemoveItem(Challenge object) {
        object.remove();
    }


    @Override
    public void onWeekdaysItemClicked(int i, WeekdaysDataItem weekdaysDataItem)
    {
        // Rows built without swipe ignore taps, so their strip only displays the days.
        if (swipeEnabled)
        {
            int clickedCalendarDayId = weekdaysDataItem.getCalendarDayId();
            boolean isUnselect = object.weekDays.contains(clickedCalendarDayId);
            if (isUnselect)
            {
                // The value is turned into an index first, because remove with an int argument
                // removes by position.
                int position = object.weekDays.indexOf(clickedCalendarDayId);
                object.weekDays.remove(position);
            }else
            {
                object.weekDays.add(clickedCalendarDayId);
            }

            // The edited day list is saved before today's DailyProgress is touched.
            object.update();


            // Only a tap on today's weekday affects today's progress record: unchecking it removes
            // today's DailyProgress, and checking it creates one.
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            if (clickedCalendarDayId == today)
            {
                if (isUnselect)
                {
                    DailyProgress.removeForToday(object, false);
                }else
                {
                    DailyProgress.createForToday(object);
                }
            }
        }
    }

    @Override
    public void onWeekdaysSelected(int i, ArrayList<WeekdaysDataItem> arrayList) {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.deleteView:
                removeItem(R.string.remove_challenge);
                break;
        }
    }
}
