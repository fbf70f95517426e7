/*
 * Shows one Statistic as a title and a value. When type is zero or more, a unit label from
 * R.array.units_short is added after the value.
 */
package com.cybetro.fitchallenge.adapters;

import android.view.View;
import android.widget.TextView;

import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.Statistic;

public class StatisticHolder extends BaseHolder<Statistic> {
    private final TextView titleView;
    private final TextView valueView;

    public static int getResourceId(){
        return R.layout.statistic_item;
    }

    public StatisticHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.titleView);
        valueView = itemView.findViewById(R.id.valueView);
    }

    @Override
    protected void onUpdateView() {
        String dim = "";
        // A negative type means there is no unit. The value still gets a trailing space, so 12
        // becomes "12 ".
        if (object.type >= 0){
            dim = itemView.getContext().getResources().getStringArray(R.array.units_short)[object.type];
        }
        titleView.setText(object.title);
        valueView.setText(object.value + " " + dim);
    }
}
