/*
 * Serializable record of an exercise type with its total and progress values, which also picks the
 * themed small icon for that type, active or disabled.
 */
package com.cybetro.fitchallenge;

import com.cybetro.fitchallenge.utils.ThemeHelper;

import java.io.Serializable;

public class EType implements Serializable{
    public Type type;

    public double progress;
    public double total;

    /**
     * The argument order is total before progress, the reverse of the field order.
     */
    public EType(Type type, double total, double progress) {
        this.type = type;
        this.progress = progress;
        this.total = total;
    }

    public int getActiveIcon() {
        return getIcon(true);
    }

    public int getInActiveIcon() {
        return getIcon(false);
    }

    private int getIcon(boolean active){
        int res = 0;
        switch (type){
            case WEIGHT:
                res = active ? R.attr.ic_weight_small_active : R.attr.ic_weight_small_disabled;
                break;
            case TIME:
                res = active ? R.attr.ic_time_small_active : R.attr.ic_time_small_disabled;
                break;
            case REPEAT:
                res = active ? R.attr.ic_repeats_small_active : R.attr.ic_repeats_small_disabled;
                break;
        }

        // res is a theme attribute, which ThemeHelper.getResourceId resolves for the current
        // theme; a null type makes the switch throw NullPointerException.
        return ThemeHelper.getResourceId(res);
    }

    public enum Type{
        WEIGHT, TIME, REPEAT
    }
}
