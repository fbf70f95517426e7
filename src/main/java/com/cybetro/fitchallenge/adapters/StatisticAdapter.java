/*
 * Builds a fixed set of statistic rows for one challenge, then passes them to the base adapter's
 * onComplete directly from onUpdate. The constructor counts the scheduled days between the
 * challenge's creation and expiration. Each update reads the DPItem records of every DailyProgress
 * given through setDailyProgressList and sums them into an Info. setDailyProgressList must be
 * called before update or reset, because info() iterates that list. No placeholder or slide-in is
 * used.
 */
package com.cybetro.fitchallenge.adapters;

import android.content.Context;
import android.view.View;

import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.Statistic;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DPItem;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.models.GoalUnit;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

public class StatisticAdapter extends StateAdapter<Statistic, StatisticHolder>{
    private Info info = new Info();
    private Challenge challenge;
    private int totalDays;
    private ArrayList<DailyProgress> dailyProgressList;

    public StatisticAdapter(Context context, Challenge challenge) {
        super(context);
        this.challenge = challenge;

        calcTotalDays();
    }

    /**
     * The date is advanced before the weekday check, so the creation day itself is never counted.
     * Created Monday 10:00 and expiring Wednesday 10:00 with every weekday allowed: Tuesday and
     * Wednesday are counted, giving 2.
     */
    private void calcTotalDays() {
        totalDays = 0;
        Calendar from = Calendar.getInstance();
        from.setTime(challenge.getCreatedAt());

        Calendar to = Calendar.getInstance();
        to.setTime(challenge.expirationDate);

        while (from.before(to)){
            from.add(Calendar.DAY_OF_MONTH, 1);
            // Days whose Calendar.DAY_OF_WEEK value is not in challenge.weekDays are skipped.
            if (!challenge.weekDays.contains(from.get(Calendar.DAY_OF_WEEK))) continue;
            totalDays++;
        }
    }

    public int getTotalDays(){
        return totalDays;
    }

    public StatisticAdapter setDailyProgressList(ArrayList<DailyProgress> dailyProgressList){
        this.dailyProgressList = dailyProgressList;
        return this;
    }

    @Override
    protected int getViewResourceId() {
        return StatisticHolder.getResourceId();
    }

    @Override
    protected StatisticHolder onCreateViewHolder(View view) {
        return new StatisticHolder(view);
    }

    @Override
    protected void onUpdate() {
        // If a query fails, the rows are still built from whatever the fresh Info holds by then.
        try {
            info();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The first three rows are always present. Each later group appears only when its total is
        // above zero.
        ArrayList<Statistic> statistics = new ArrayList<>();
        statistics.add(new Statistic(getString(R.string.number_days_toal), totalDays));
        statistics.add(new Statistic(getString(R.string.success_days), info.success));
        statistics.add(new Statistic(getString(R.string.total_attempts), info.attempts));

        if (info.totalRepeats > 0){
            statistics.add(new Statistic(getString(R.string.max_repeats), info.maxRepeats));
            statistics.add(new Statistic(getString(R.string.total_repeats), info.totalRepeats));
            statistics.add(new Statistic(getString(R.string.daiy_goal_repeats), challenge.dailyGoal.goalRepeats));
            statistics.add(new Statistic(getString(R.string.average_repeat_complete), info.averageRepeatsSuccess ));
        }

        if (info.totalWeight > 0){
            // The third argument indexes R.array.units_short: kg without a weight goal, tons with one.
            int weightType = challenge.dailyGoal.goalWeight == 0 ? GoalUnit.SHORT_KG : GoalUnit.SHORT_TONN;
            statistics.add(new Statistic(getString(R.string.total_weight), info.totalWeight, weightType));
            statistics.add(new Statistic(getString(R.string.daiy_goal_weight), challenge.dailyGoal.goalWeight));
            statistics.add(new Statistic(getString(R.string.average_weight_complete), info.averageWeightSuccess ));
        }

        if (info.totalTime > 0){
            // Seconds without a time goal, minutes with one.
            int timeType = challenge.dailyGoal.goalTime == 0 ? GoalUnit.SHORT_SEC : GoalUnit.SHORT_MIN;
            statistics.add(new Statistic(getString(R.string.total_time), info.totalTime, timeType));
            statistics.add(new Statistic(getString(R.string.daiy_goal_time), challenge.dailyGoal.goalTime));
            statistics.add(new Statistic(getString(R.string.average_time_complete), info.averageTimeSuccess));
        }

        onComplete(statistics);
    }

    /**
     * Each call replaces info, so totals don't build up across updates. With an empty list, every
     * figure stays 0.
     */
    private void info() throws SQLException {
        info = new Info();
        for (DailyProgress dailyProgress : dailyProgressList){

            final ArrayList<DPItem> list = (ArrayList<DPItem>) DaoFactory
                    .dpItem
                    .queryBuilder()
                    .where()
                    .eq("dailyProgress_id", dailyProgress.getId())
                    .query();

            if (dailyProgress.isSuccessfulyComplete()){
                info.success ++;
            }

            info.attempts +=  list.size();
            // The attempts average is rounded, while the item averages below are truncated. For
            // example, 10 attempts over 4 entries gives 3.
            info.averageAttempts = Math.round((float)info.attempts / (float)dailyProgressList.size());

            for (DPItem item : list){
                info.totalRepeats += item.repeats;
                info.totalWeight += item.weight;
                info.totalTime += item.time;

                if (item.repeats > info.maxRepeats) info.maxRepeats = item.repeats;

                // The averages divide by the number of DailyProgress entries, not by the number of
                // successful ones. A repeat total of 50 over 4 entries gives (int) 12.5 = 12. They
                // are recomputed for each item, so the final values match the final totals.
                info.averageRepeatsSuccess = (int) ((float)info.totalRepeats/ (float)dailyProgressList.size());
                info.averageWeightSuccess = (int) ((float)info.totalWeight/ (float)dailyProgressList.size());
                info.averageTimeSuccess = (int) ((float)info.totalTime/ (float)dailyProgressList.size());
            }

        }
    }

    @Override
    protected boolean hasEmptyView() {
        return false;
    }

    @Override
    protected boolean isAnimate() {
        return false;
    }

    /**
     * Totals and averages for one update, shown as rows by onUpdate.
     */
    private class Info{
        int success = 0;
        int attempts = 0;
        int averageAttempts = 0;

        int totalRepeats = 0;
        int totalWeight = 0;
        int totalTime= 0;

        int averageRepeatsSuccess = 0;
        int averageWeightSuccess = 0;
        int averageTimeSuccess = 0;

        public int maxRepeats = 0;
    }

    private String getString(int res){
        return context.getString(res);
    }

}
