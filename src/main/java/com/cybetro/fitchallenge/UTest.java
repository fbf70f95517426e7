/*
 * Seeds the database with demo data. test wipes all daily progress, challenge and daily goal rows,
 * then builds one repeats-only challenge with a backfilled history. add creates a challenge dated
 * ten days ago that expires 10 to 30 days from now on all seven weekdays. It then walks each day
 * up to now, creating one DailyProgress per day; on every day except Monday it adds a random set
 * of timed approach items, and their sum becomes that day's total. getExercise picks the first
 * stored exercise that supports the needed measures.
 */
package com.cybetro.fitchallenge;

import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.BodyPart;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DPItem;
import com.cybetro.fitchallenge.models.DailyGoal;
import com.cybetro.fitchallenge.models.DailyProgress;
import com.cybetro.fitchallenge.models.Excercise;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Random;

public class UTest {


    public static Excercise excercise(){
        Excercise ex = new Excercise();
        ex.name = "Test excercise";
        ex.bodyParts.add(BodyPart.BICEPS);
        ex.hasRepeats = true;
        ex.hasWeight = true;
        ex.create();

        return ex;
    }

    public static void test() throws SQLException {
        DaoFactory.dailyProgress.deleteBuilder().delete();
        DaoFactory.challenge.deleteBuilder().delete();
        DaoFactory.dailyGoal.deleteBuilder().delete();

        // 100 repeats and zero weight, so only the repeats branch runs and getExercise filters on
        // HAS_REPEATS alone.
        add(100, 0);
    }


    private static void add(int repeats, int weight) {
        Challenge ch = new Challenge();
        ch.dailyGoal = new DailyGoal();
        ch.dailyGoal.goalRepeats = repeats;
        ch.dailyGoal.goalWeight = weight;

        // nextInt(21) gives 0 to 20, so the expiration falls 10 to 30 days ahead.
        int nextDay = new Random().nextInt(21)+10;

        ch.excercise = getExercise(repeats > 0, weight > 0);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -10);

        Calendar cfinish = Calendar.getInstance();
        cfinish.add(Calendar.DAY_OF_MONTH, nextDay);

        ch.setCreatedAt(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        ch.expirationDate = cfinish.getTime();
        ch.weekDays.add(Calendar.MONDAY);
        ch.weekDays.add(Calendar.TUESDAY);
        ch.weekDays.add(Calendar.WEDNESDAY);
        ch.weekDays.add(Calendar.THURSDAY);
        ch.weekDays.add(Calendar.FRIDAY);
        ch.weekDays.add(Calendar.SUNDAY);
        ch.weekDays.add(Calendar.SATURDAY);
        ch.create();

        // The walk restarts from the stored creation date and advances one day at a time while it
        // is still before the current moment.
        calendar.setTime(ch.getCreatedAt());
        Calendar finishDate = Calendar.getInstance();

        while (calendar.before(finishDate)){
            int wday = calendar.get(Calendar.DAY_OF_WEEK);

            // All seven days are in weekDays, so every day in the range gets a progress row.
            if (ch.weekDays.contains(wday)){
                DailyProgress dailyProgress = new DailyProgress(ch);
                dailyProgress.date = calendar.getTime();
                dailyProgress.goalRepeats = ch.dailyGoal.goalRepeats;
                dailyProgress.goalWeight = ch.dailyGoal.goalWeight;
                dailyProgress.challengeId = ch.getId();
                dailyProgress.setCreatedAt(calendar.getTime());
                dailyProgress.create();

                // Mondays keep their goal but record no approaches.
                if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                    // Between 3 and 12 approaches.
                    int approaches = new Random().nextInt(10)+3;

                    if (ch.dailyGoal.goalRepeats > 0){
                        // The per-approach cap scales with the goal. For example, a goal of 100
                        // over 5 approaches gives 100/5+12 = 32.
                        int maxRepeats = ch.dailyGoal.goalRepeats / approaches + 12;
                        addApproach(calendar, dailyProgress, approaches, maxRepeats, true);
                    }

                    if (ch.dailyGoal.goalWeight > 0){
                        int maxWeight = ch.dailyGoal.goalWeight / approaches + 12;
                        addApproach(calendar, dailyProgress, approaches, maxWeight, false);
                    }
                }
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static void addApproach(Calendar calendar, DailyProgress dailyProgress, int approaches, int maxValue, boolean isRepeat) {
        int minRepeats = 2;
        int kpi = 0;

        // Starts at midnight of the given day. Each approach lands 20 to 120 minutes after the
        // previous one.
        Calendar currTime = Calendar.getInstance();
        currTime.setTime(calendar.getTime());
        currTime.set(Calendar.HOUR_OF_DAY, 0);
        currTime.set(Calendar.MINUTE, 0);

        for (int i = 0; i < approaches; i++){
            int minutes = new Random().nextInt(101)+20;
            currTime.add(Calendar.MINUTE, minutes);

            DPItem dpItem = new DPItem();
            dpItem.dailyProgress = dailyProgress;

            if (isRepeat) {
                // The value is uniform in [2, maxValue]. For example, with a cap of 32,
                // nextInt(31)+2 gives 2 to 32.
                dpItem.repeats = new Random().nextInt(maxValue - minRepeats + 1) + minRepeats;
            } else {
                dpItem.weight = new Random().nextInt(maxValue - minRepeats + 1) + minRepeats;
            }
            dpItem.setCreatedAt(currTime.getTime());
            dpItem.create();

            // The running sum becomes the day's repeats or weight total and is saved by update
            // below.
            kpi+=isRepeat ? dpItem.repeats : dpItem.weight;
        }

        if (isRepeat) {
            dailyProgress.repeats = kpi;
        } else {
            dailyProgress.weight = kpi;
        }
        dailyProgress.update();
    }

    private static Excercise getExercise(boolean hasRepeats, boolean hasWeight) {
        try {
            QueryBuilder qb = DaoFactory.excercise.queryBuilder();
            Where w = qb.where();

            // Adds a filter only for each measure that is needed. The query returns the first
            // match, or null after a printed SQLException.
            if (hasRepeats){
                w.eq("HAS_REPEATS", true);
            }

            if (hasWeight){
                w.and().eq("HAS_WEIGHT", true);
            }

            return (Excercise) w.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
