/*
 * Caches values resolved from an activity's theme in two static maps keyed by attribute id, so
 * other code can read them without a theme at hand. initForActivity fills both maps: raw data such
 * as colours in one, resource ids in the other. getData and getResourceId find only what it
 * stored, so it must run first. Calling it again with another activity overwrites the entries for
 * the same attributes.
 */
package com.cybetro.fitchallenge.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.util.LongSparseArray;
import android.util.Log;
import android.util.TypedValue;

import com.cybetro.fitchallenge.R;

public class ThemeHelper {
    private static LongSparseArray<Integer> valuesData = new LongSparseArray<>();
    private static LongSparseArray<Integer> resourses = new LongSparseArray<>();

    public static void initForActivity(Activity c) {
        Resources.Theme theme = c.getTheme();
        // One TypedValue is reused for every attribute; each resolve overwrites it, and only its
        // data field is copied out.
        TypedValue value = new TypedValue();

        // Raw resolved data such as colours.
        int[] values =
                {
                        R.attr.mutedTextColor,
                        R.attr.bar_color,
                        R.attr.bar_backgound_color,
                        R.attr.toolbar_text_color,
                        R.attr.accent_background,
                        R.attr.fab_bg,
                        R.attr.item_selected_color,
                        R.attr.link_color,
                };

        for ( int attr:values) storeData(theme, value, attr);


        // These attributes point at resources, so their resource ids are stored rather than
        // resolved data.
        int[] resources =
                {
                        R.attr.ic_custom_small_disabled,
                        R.attr.ic_custom_small_active,
                        R.attr.ic_weight_small_disabled,
                        R.attr.ic_weight_small_active,
                        R.attr.ic_time_small_disabled,
                        R.attr.ic_time_small_active,
                        R.attr.ic_repeats_small_disabled,
                        R.attr.ic_repeats_small_active,
                        R.attr.list_item_selectable,
                        R.attr.ic_pause,
                        R.attr.ic_play
                };

        for ( int attr:resources) storeResourceId(theme, value, attr);


    }
    private static void storeData(Resources.Theme theme, TypedValue value, int attr) {
        // With resolveRefs set to true, references are followed, so the stored data is the final
        // value, such as a colour's ARGB int.
        theme.resolveAttribute(attr, value, true);
        valuesData.put(attr, value.data);
    }

    private static void storeResourceId(Resources.Theme theme, TypedValue value, int attr) {
        TypedArray array = theme.obtainStyledAttributes(new int[]{attr});
        // A value of 0 is stored when the attribute has no resource id in this theme; the array is
        // recycled right after reading.
        int resId = array.getResourceId(0, 0);
        array.recycle();
        resourses.put(attr, resId);
    }


    public static int getData(int attr) {
        Integer value = valuesData.get(attr);

        // The warning names the attribute id that initForActivity did not store.
        if ( value==null) Log.w(ThemeHelper.class.getSimpleName(), "value not stored: " + attr);

        return value;
    }



    public static int getResourceId(int attr) {
        Integer resId = resourses.get(attr);

        if ( resId==null) Log.w(ThemeHelper.class.getSimpleName(), "resourse not stored: " + attr);

        return resId;
    }
}
