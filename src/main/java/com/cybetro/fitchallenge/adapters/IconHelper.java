/*
 * Picks the theme's small active or disabled badge drawable for a goal type and sets it on an
 * ImageView. The eight drawable ids are resolved through ThemeHelper once, when the helper is
 * created, so a holder keeps the theme that was current at that time.
 */
package com.cybetro.fitchallenge.adapters;

import android.widget.ImageView;

import com.cybetro.fitchallenge.GoalType;
import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.utils.ThemeHelper;

public class IconHelper
{
    /**
     * Each field is a drawable resource id read from a theme attribute.
     */
    private final int isWeightActive = ThemeHelper.getResourceId(R.attr.ic_weight_small_active);
    private final int isWeightDisabled = ThemeHelper.getResourceId(R.attr.ic_weight_small_disabled);
    private final int isTimeActive = ThemeHelper.getResourceId(R.attr.ic_time_small_active);
    private final int isTimeDisabled = ThemeHelper.getResourceId(R.attr.ic_time_small_disabled);
    private final int isRepeatsActive = ThemeHelper.getResourceId(R.attr.ic_repeats_small_active);
    private final int isRepeatsDisabled = ThemeHelper.getResourceId(R.attr.ic_repeats_small_disabled);
    private final int isCustomActive = ThemeHelper.getResourceId(R.attr.ic_custom_small_active);
    private final int isCustomDisabled = ThemeHelper.getResourceId(R.attr.ic_custom_small_disabled);


    // type: a GoalType code
    public void updateImage(ImageView view, int type, boolean isActive)
    {
        // Any other type leaves 0 here.
        int imageResId = 0;
        // Example: TYPE_TIME with isActive false sets the time-disabled drawable.
        switch (type)
        {
            case GoalType.TYPE_CUSTOM:
                if (isActive)
                {
                    imageResId = isCustomActive;
                }
                else
                {
                    imageResId = isCustomDisabled;
                }
                break;

            case GoalType.TYPE_WEIGHT:
                if (isActive)
                {
                    imageResId = isWeightActive;
                }
                else
                {
                    imageResId = isWeightDisabled;
                }
                break;

            case GoalType.TYPE_TIME:
                if (isActive)
                {
                    imageResId = isTimeActive;
                }
                else
                {
                    imageResId = isTimeDisabled;
                }
                break;

            case GoalType.TYPE_REPEATS:
                if (isActive)
                {
                    imageResId = isRepeatsActive;
                }
                else
                {
                    imageResId = isRepeatsDisabled;
                }
                break;
        }

        view.setImageResource(imageResId);
    }

}
