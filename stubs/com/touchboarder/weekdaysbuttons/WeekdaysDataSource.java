// Stand-in for the WeekdaysButtons library's WeekdaysDataSource, which no registry here serves:
// fills a ViewStub's place with a row of seven toggleable week day buttons.
package com.touchboarder.weekdaysbuttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * start() puts a horizontal LinearLayout with the stub's id (and layout params) in place of the
 * ViewStub, or clears and refills that LinearLayout when start() runs again on the same root. Each
 * day is a TextView tagged with its WeekdaysDataItem; selected days have the accent colour as
 * background and are View.isSelected(). A tap toggles the day and reports to the callback, with
 * the stub id as attachId.
 */
public class WeekdaysDataSource {

    public interface Callback {
        void onWeekdaysItemClicked(int attachId, WeekdaysDataItem item);

        void onWeekdaysSelected(int attachId, ArrayList<WeekdaysDataItem> items);
    }

    // Background shapes for setDrawableType.
    private static final int DRAWABLE_TYPE_RECTANGLE = 1;
    private static final int DRAWABLE_TYPE_ROUNDED_RECTANGLE = 2;
    private static final int DRAWABLE_TYPE_ROUND = 3;

    private static final int DEFAULT_SIZE_DP = 40;
    private static final int MARGIN_DP = 2;
    private static final int FALLBACK_ACCENT = 0xff3f51b5;
    private static final int UNSELECTED_BACKGROUND = 0x22808080;

    private final AppCompatActivity activity;
    private final int stubId;
    private final View root;

    private int drawableType = DRAWABLE_TYPE_ROUND;
    private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    private Typeface typeface;
    private int fontBaseSize = 14;
    private int viewHeightRes;
    private int viewWidthRes;
    private int numberOfLetters = 3;
    private final Set<Integer> selectedDays = new LinkedHashSet<>();

    private final List<WeekdaysDataItem> items = new ArrayList<>();
    private Callback callback;

    public WeekdaysDataSource(AppCompatActivity activity, int stubId, View root) {
        if (root == null) throw new IllegalArgumentException("root view is null");
        this.activity = activity;
        this.stubId = stubId;
        this.root = root;
    }

    public WeekdaysDataSource setDrawableType(int drawableType) {
        this.drawableType = drawableType;
        return this;
    }

    /** A Calendar day constant, Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public WeekdaysDataSource setFirstDayOfWeek(int firstDayOfWeek) {
        checkDay(firstDayOfWeek);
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

    /** Marks the given Calendar day ids as selected, in addition to those marked before. */
    public WeekdaysDataSource setSelectedDays(int... calendarDayIds) {
        for (int day : calendarDayIds) {
            checkDay(day);
            selectedDays.add(day);
        }
        return this;
    }

    public WeekdaysDataSource start(Callback callback) {
        this.callback = callback;
        LinearLayout row = obtainRow();
        row.removeAllViews();
        items.clear();

        Context context = row.getContext();
        Resources res = activity != null ? activity.getResources() : context.getResources();
        float density = res.getDisplayMetrics().density;
        int accent = resolveAccent(context);

        String[] dayNames = new DateFormatSymbols(Locale.getDefault()).getWeekdays();
        for (int position = 0; position < 7; position++) {
            int day = (firstDayOfWeek - 1 + position) % 7 + 1;
            WeekdaysDataItem item = new WeekdaysDataItem(day, label(dayNames, day), selectedDays.contains(day));
            items.add(item);
            row.addView(createDayView(context, item, accent), createParams(res, density));
        }
        return this;
    }

    private LinearLayout obtainRow() {
        View found = root.findViewById(stubId);
        if (found instanceof ViewStub) {
            ViewParent parent = found.getParent();
            if (!(parent instanceof ViewGroup)) {
                throw new IllegalStateException("the weekdays ViewStub has no parent");
            }
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(found);
            ViewGroup.LayoutParams params = found.getLayoutParams();
            group.removeViewInLayout(found);

            LinearLayout row = new LinearLayout(found.getContext());
            row.setId(stubId);
            setUpRow(row);
            if (params != null) {
                group.addView(row, index, params);
            } else {
                group.addView(row, index);
            }
            return row;
        }
        if (found instanceof LinearLayout) {
            LinearLayout row = (LinearLayout) found;
            setUpRow(row);
            return row;
        }
        if (found == null) {
            throw new IllegalStateException("no view with id " + stubId + " under the root view");
        }
        throw new IllegalStateException("view " + stubId + " is neither a ViewStub nor a LinearLayout");
    }

    private void setUpRow(LinearLayout row) {
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
    }

    private LinearLayout.LayoutParams createParams(Resources res, float density) {
        int height = viewHeightRes != 0
                ? res.getDimensionPixelSize(viewHeightRes)
                : Math.round(DEFAULT_SIZE_DP * density);
        LinearLayout.LayoutParams params;
        if (viewWidthRes != 0) {
            params = new LinearLayout.LayoutParams(res.getDimensionPixelSize(viewWidthRes), height);
        } else {
            // No width given: the seven days share the row equally.
            params = new LinearLayout.LayoutParams(0, height, 1f);
        }
        int margin = Math.round(MARGIN_DP * density);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    private TextView createDayView(Context context, final WeekdaysDataItem item, final int accent) {
        final TextView view = new TextView(context);
        final ColorStateList normalTextColors = view.getTextColors();
        view.setText(item.getLabel());
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        if (typeface != null) view.setTypeface(typeface);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontBaseSize);
        view.setTag(item);
        view.setClickable(true);
        applyState(view, item, accent, normalTextColors);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.isSelected());
                if (item.isSelected()) {
                    selectedDays.add(item.getCalendarDayId());
                } else {
                    selectedDays.remove(item.getCalendarDayId());
                }
                applyState(view, item, accent, normalTextColors);

                if (callback != null) {
                    callback.onWeekdaysItemClicked(stubId, item);
                    callback.onWeekdaysSelected(stubId, getSelectedItems());
                }
            }
        });
        return view;
    }

    private void applyState(TextView view, WeekdaysDataItem item, int accent, ColorStateList normalTextColors) {
        GradientDrawable background = new GradientDrawable();
        switch (drawableType) {
            case DRAWABLE_TYPE_RECTANGLE:
                background.setShape(GradientDrawable.RECTANGLE);
                break;
            case DRAWABLE_TYPE_ROUNDED_RECTANGLE:
                background.setShape(GradientDrawable.RECTANGLE);
                background.setCornerRadius(8 * view.getResources().getDisplayMetrics().density);
                break;
            default:
                background.setShape(GradientDrawable.OVAL);
                break;
        }
        if (item.isSelected()) {
            background.setColor(accent);
            view.setTextColor(Color.WHITE);
        } else {
            background.setColor(UNSELECTED_BACKGROUND);
            view.setTextColor(normalTextColors);
        }
        view.setBackground(background);
        view.setSelected(item.isSelected());
    }

    private ArrayList<WeekdaysDataItem> getSelectedItems() {
        ArrayList<WeekdaysDataItem> selected = new ArrayList<>();
        for (WeekdaysDataItem item : items) {
            if (item.isSelected()) selected.add(item);
        }
        return selected;
    }

    private String label(String[] dayNames, int day) {
        String name = day < dayNames.length ? dayNames[day] : null;
        if (name == null || name.isEmpty()) name = String.valueOf(day);
        if (numberOfLetters > 0 && numberOfLetters < name.length()) {
            name = name.substring(0, numberOfLetters);
        }
        return name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
    }

    // The theme's accent colour: the AppCompat attribute first, then the platform one.
    private static int resolveAccent(Context context) {
        TypedValue value = new TypedValue();
        int appCompatAttr = context.getResources().getIdentifier("colorAccent", "attr", context.getPackageName());
        if (appCompatAttr != 0 && context.getTheme().resolveAttribute(appCompatAttr, value, true)
                && isColor(value)) {
            return value.data;
        }
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) && isColor(value)) {
            return value.data;
        }
        return FALLBACK_ACCENT;
    }

    private static boolean isColor(TypedValue value) {
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static void checkDay(int day) {
        if (day < Calendar.SUNDAY || day > Calendar.SATURDAY) {
            throw new IllegalArgumentException("not a Calendar day of week: " + day);
        }
    }
}
