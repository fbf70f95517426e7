// Stand-in for the WeekdaysButtons library's WeekdaysDataSource, which no registry here serves:
// fills a ViewStub's place with a row of seven toggleable week day buttons.
package com.touchboarder.weekdaysbuttons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * start() puts a horizontal LinearLayout with the stub's id (and layout params) in place of the
 * ViewStub, or refills that LinearLayout when start() runs again on the same root. Each day is a
 * round TextView tagged with its WeekdaysDataItem; selected days are View.isSelected() on an
 * accent background. A tap toggles the day and reports to the callback, with the stub id as
 * attachId.
 */
public class WeekdaysDataSource {

    public interface Callback {
        void onWeekdaysItemClicked(int attachId, WeekdaysDataItem item);

        void onWeekdaysSelected(int attachId, ArrayList<WeekdaysDataItem> items);
    }

    private static final int SELECTED_BACKGROUND = 0xffff7043;
    private static final int UNSELECTED_BACKGROUND = 0x22808080;

    private final int stubId;
    private final View root;

    private int firstDayOfWeek;
    private Typeface typeface;
    private int fontBaseSize = 14;
    private int viewHeightRes;
    private int viewWidthRes;
    private int numberOfLetters = 3;
    private final Set<Integer> selectedDays = new HashSet<>();
    private final List<WeekdaysDataItem> items = new ArrayList<>();

    public WeekdaysDataSource(AppCompatActivity activity, int stubId, View root) {
        this.stubId = stubId;
        this.root = root;
    }

    /** Only round buttons are drawn here. */
    public WeekdaysDataSource setDrawableType(int drawableType) {
        return this;
    }

    /** A Calendar day constant, Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public WeekdaysDataSource setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        return this;
    }

    public WeekdaysDataSource setFontTypeFace(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /** Text size in sp. */
    public WeekdaysDataSource setFontBaseSize(int fontBaseSize) {
        this.fontBaseSize = fontBaseSize;
        return this;
    }

    public WeekdaysDataSource setViewHeightRes(int dimenRes) {
        this.viewHeightRes = dimenRes;
        return this;
    }

    public WeekdaysDataSource setViewWidthRes(int dimenRes) {
        this.viewWidthRes = dimenRes;
        return this;
    }

    public WeekdaysDataSource setNumberOfLetters(int numberOfLetters) {
        this.numberOfLetters = numberOfLetters;
        return this;
    }

    /** Marks one more Calendar day id as selected. */
    public WeekdaysDataSource setSelectedDays(int calendarDayId) {
        selectedDays.add(calendarDayId);
        return this;
    }

    public WeekdaysDataSource start(final Callback callback) {
        LinearLayout row = obtainRow();
        row.removeAllViews();
        items.clear();

        Resources res = row.getResources();
        int height = viewHeightRes != 0 ? res.getDimensionPixelSize(viewHeightRes)
                : Math.round(40 * res.getDisplayMetrics().density);
        String[] dayNames = new DateFormatSymbols().getWeekdays();

        for (int position = 0; position < 7; position++) {
            int day = (firstDayOfWeek - 1 + position) % 7 + 1;
            String name = dayNames[day];
            final WeekdaysDataItem item = new WeekdaysDataItem(day, selectedDays.contains(day));
            items.add(item);

            final TextView view = new TextView(row.getContext());
            view.setText(name.substring(0, Math.min(numberOfLetters, name.length())).toUpperCase());
            view.setGravity(Gravity.CENTER);
            if (typeface != null) view.setTypeface(typeface);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontBaseSize);
            view.setTag(item);
            show(view, item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(!item.isSelected());
                    show(view, item);
                    callback.onWeekdaysItemClicked(stubId, item);
                    callback.onWeekdaysSelected(stubId, selectedItems());
                }
            });

            // Without a width the seven days share the row equally.
            LinearLayout.LayoutParams params = viewWidthRes != 0
                    ? new LinearLayout.LayoutParams(res.getDimensionPixelSize(viewWidthRes), height)
                    : new LinearLayout.LayoutParams(0, height, 1f);
            params.setMargins(4, 4, 4, 4);
            row.addView(view, params);
        }
        return this;
    }

    /** The stub is replaced on the first start; later starts find the row under the same id. */
    private LinearLayout obtainRow() {
        View found = root.findViewById(stubId);
        if (found instanceof LinearLayout) return (LinearLayout) found;

        ViewGroup parent = (ViewGroup) found.getParent();
        int index = parent.indexOfChild(found);
        parent.removeViewInLayout(found);

        LinearLayout row = new LinearLayout(found.getContext());
        row.setId(stubId);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        parent.addView(row, index, found.getLayoutParams());
        return row;
    }

    private static void show(TextView view, WeekdaysDataItem item) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(item.isSelected() ? SELECTED_BACKGROUND : UNSELECTED_BACKGROUND);
        view.setBackground(background);
        view.setTextColor(item.isSelected() ? Color.WHITE : Color.DKGRAY);
        view.setSelected(item.isSelected());
    }

    private ArrayList<WeekdaysDataItem> selectedItems() {
        ArrayList<WeekdaysDataItem> selected = new ArrayList<>();
        for (WeekdaysDataItem item : items) {
            if (item.isSelected()) selected.add(item);
        }
        return selected;
    }
}
