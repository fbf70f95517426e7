/*
 * Fills a spinner with the short unit names that fit a goal type. The names come from the
 * units_short string array, and each one is placed at the index given by its GoalUnit code, so a
 * spinner position can be read back directly as a unit code.
 */
package com.cybetro.fitchallenge.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cybetro.fitchallenge.GoalType;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.models.GoalUnit;

/**
 * Unit choices for one goal type's spinner. The position of each unit is its GoalUnit code, since
 * the page stores the selected position as the unit. Repeats have no unit, so the adapter is
 * empty.
 */
public class GoalTypeAdapter extends ArrayAdapter<String> {

    public GoalTypeAdapter(Context context, GoalType goalType) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Indexed by the GoalUnit.SHORT_ constants, so this array's order must match those
        // constants.
        String[] unitNames = context.getResources().getStringArray(R.array.units_short);
        String[] units = null;

        // Weight is checked first, so a goal type with both flags set gets the weight units.
        if (goalType.goalWeight) {
            // Size 2 holds only if the two WEIGHT_ codes are 0 and 1; any other code throws
            // ArrayIndexOutOfBoundsException.
            units = new String[2];
            units[GoalUnit.WEIGHT_KG] = unitNames[GoalUnit.SHORT_KG];
            units[GoalUnit.WEIGHT_TON] = unitNames[GoalUnit.SHORT_TONN];
        } else if (goalType.goalTime) {
            // The same rule applies to TIME_SECOND and TIME_MINUTE: they must be 0 and 1.
            units = new String[2];
            units[GoalUnit.TIME_SECOND] = unitNames[GoalUnit.SHORT_SEC];
            units[GoalUnit.TIME_MINUTE] = unitNames[GoalUnit.SHORT_MIN];
        }

        // addAll keeps array order, so position i shows units[i]. With neither flag set, units
        // stays null and the adapter stays empty.
        if (units != null) addAll(units);
    }
}
