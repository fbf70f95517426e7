// Stand-in for the WeekdaysButtons library's WeekdaysDataItem, which no registry here serves: one
// day button of a WeekdaysDataSource row.
package com.touchboarder.weekdaysbuttons;

public class WeekdaysDataItem {

    private final int calendarDayId;
    private boolean selected;

    WeekdaysDataItem(int calendarDayId, boolean selected) {
        this.calendarDayId = calendarDayId;
        this.selected = selected;
    }

    /** The day as Calendar.DAY_OF_WEEK counts it: 1 = Sunday ... 7 = Saturday. */
    public int getCalendarDayId() {
        return calendarDayId;
    }

    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }
}
