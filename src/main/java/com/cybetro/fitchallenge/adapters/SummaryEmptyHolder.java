/*
 * Placeholder row for an empty summary list. On bind it counts the stored exercises and
 * challenges, and only when both are zero does it put the intro text in the view. Otherwise the
 * layout's own text stays.
 */
package com.cybetro.fitchallenge.adapters;

import android.view.View;
import android.widget.TextView;

import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.data.DaoFactory;

import java.sql.SQLException;

public class SummaryEmptyHolder extends BaseHolder<Void> {
    private final TextView textView;

    public static int getResourceId(){
        return R.layout.empty_summary;
    }

    public SummaryEmptyHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.textView);
    }

    /**
     * The base adapter calls this no-argument updateView when it is in its empty state. A database
     * error is printed and the text is left unchanged.
     */
    @Override
    public void updateView() {
        try {
            long numberOfExcercises = DaoFactory.excercise.queryBuilder().countOf();
            long numberOfChallenges = DaoFactory.challenge.queryBuilder().countOf();

            if (numberOfExcercises == 0 && numberOfChallenges == 0) {
                showIntroText();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void showIntroText(){
        String text = context.getString(R.string.app_intro_text);
        textView.setText(text);
    }
}
