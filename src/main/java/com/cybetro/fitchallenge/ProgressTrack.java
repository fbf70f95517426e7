/*
 * Summarizes a challenge's most recent daily progress records off the main thread. update wraps
 * the challenge and day count into an Info on an I/O thread and fills it from the database there.
 * It then hands the Info to the listener on the main thread, so the listener must be set before
 * update is called. Info then tells whether every requested day succeeded and how the recorded
 * minimum and maximum per goal type compare with the challenge's daily goal.
 */
package com.cybetro.fitchallenge;

import com.cybetro.fitchallenge.data.DaoFactory;
import com.cybetro.fitchallenge.models.Challenge;
import com.cybetro.fitchallenge.models.DailyProgress;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProgressTrack {
    /**
     * How many of the latest records are read; two unless the second constructor sets it.
     */
    private int days = 2;
    private Challenge challenge;
    private OnCompleteListener<Info> onCompleteListener;


    public ProgressTrack(Challenge challenge){
        this.challenge = challenge;
    }

    public ProgressTrack(Challenge challenge, int days){
        this.challenge = challenge;
        this.days = days;
    }

    public ProgressTrack setOnCompleteListener(OnCompleteListener<Info> onCompleteListener){
        this.onCompleteListener = onCompleteListener;
        return this;
    }

    /**
     * Each call starts a new, independent pipeline, reading the challenge field at call time.
     */
    public void update(){
        Observable.just(challenge)
                .subscribeOn(Schedulers.io())
                .flatMap(convertChallengeToInfo)
                .doOnNext(backgroundProcess)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    Func1 convertChallengeToInfo = new Func1<Challenge,Observable<Info>>() {
        @Override
        public Observable<Info> call(Challenge challenge) {
            return Observable.just(new Info(challenge, days));
        }
    };

    Action1 backgroundProcess = new Action1<Info>() {
        @Override
        public void call(Info info) {
            processInfo(info);
        }
    };

    Action1 subscriber = new Action1<Info>() {
        @Override
        public void call(Info info) {
            // Runs on the main thread because of observeOn, after processInfo has filled the Info.
            onCompleteListener.onComplete(info);
        }
    };

    private void processInfo(Info info) {
        try {
            // Orders by id descending and limits to days rows, so only this challenge's newest
            // records are read; with fewer stored, fullCount ends up below days.
            List<DailyProgress> dailyProgressList = DaoFactory.dailyProgress.queryBuilder().orderBy("id", false).limit((long) days)
                    .where().eq("CHALLENGE", challenge.getId())
                    .query();
            info.fullCount = dailyProgressList.size();
            for (DailyProgress dailyProgress : dailyProgressList){
                if(dailyProgress.isSuccessfulyComplete()){
                    info.success += 1;
                }

                // Each value passes through both setMin and setMax, with zero counting as unset.
                // Example: repeats 10 then 8 give a minimum of 8 and a maximum of 10.
                info.setMin(GoalType.TYPE_REPEATS, dailyProgress.repeats);
                info.setMax(GoalType.TYPE_REPEATS, dailyProgress.repeats);

                info.setMin(GoalType.TYPE_TIME, dailyProgress.getTime());
                info.setMax(GoalType.TYPE_TIME, dailyProgress.getTime());

                info.setMin(GoalType.TYPE_WEIGHT, dailyProgress.weight);
                info.setMax(GoalType.TYPE_WEIGHT, dailyProgress.weight);

            }
        } catch (SQLException e) {
            // A query failure is only logged; the Info still reaches the listener with whatever
            // counts it holds, zeros if nothing was read.
            e.printStackTrace();
        }
    }

    // Value types are the GoalType codes: weight, repeats, time
    public static class Info implements Serializable{
        public Challenge challenge;

        /**
         * Number of records actually read, set by processInfo.
         */
        private int fullCount = 0;

        private int maxRepeats = 0;
        private int minRepeats = 0;

        private int maxWeight  = 0;
        private int minWeight  = 0;

        private int maxTime    = 0;
        private int minTime    = 0;

        /**
         * The requested number of days, copied from ProgressTrack.
         */
        private int days   = 0;
        private int success = 0;


        public Info(Challenge challenge, int days) {
            this.challenge = challenge;
            this.days = days;
        }

        /**
         * Zero is treated as unset: a stored 0 is always replaced. Example: values 0 then 5 leave
         * the minimum at 5.
         */
        public void setMin(int type, int value){
            int curValue = getValue(type, false);
            if(curValue == 0 || value < curValue)
                setValue(type, value, false);
        }

        public void setMax(int type, int value){
            int curValue = getValue(type, true);
            // Same zero rule as setMin; with values 0 then 5 the maximum is also 5.
            if(curValue == 0 || value > curValue)
                setValue(type, value, true);
        }

        private int getValue(int type, boolean ismax) {
            int min = 0, max = 0;
            switch (type){
                case GoalType.TYPE_REPEATS:{
                    min = minRepeats;
                    max = maxRepeats;
                } break;

                case GoalType.TYPE_WEIGHT:{
                    min = minWeight;
                    max = maxWeight;
                } break;

                case GoalType.TYPE_TIME:{
                    min = minTime;
                    max = maxTime;
                } break;
            }
            // The min case reuses max as the return slot; a type outside the three codes returns
            // 0.
            if (!ismax)
                max = min;
            return max;
        }

        /**
         * Type codes not matched by a case are ignored.
         */
        private void setValue(int type, int value, boolean ismax) {
            switch (type){
                case GoalType.TYPE_WEIGHT: {
                    if(ismax)
                        maxWeight = value;
                    else
                        minWeight = value;
                } break;

                case GoalType.TYPE_REPEATS: {
                    if(ismax)
                        maxRepeats = value;
                    else
                        minRepeats = value;
                } break;

                case GoalType.TYPE_TIME: {
                    if(ismax)
                        maxTime = value;
                    else
                        minTime = value;
                } break;
            }
        }

        public boolean canResult(){
            // True only when each requested day has a successful record; with fewer records than
            // days, success cannot reach days and this is false.
            return days == success;
        }

        public boolean eq(int type){
            return compare(type, 1);
        }

        public boolean lt(int type){
            return compare(type, 0);
        }

        public boolean gt(int type){
            return compare(type, 2);
        }

        /**
         * comparsion is 0 for lt, 1 for eq and any other value for gt.
         */
        private boolean compare(int type, int comparsion){
            boolean result = true;
            int goal = 0, min = 0, max = 0;
            switch (type){
                case GoalType.TYPE_WEIGHT: {
                    goal = challenge.dailyGoal.goalWeight;
                    min = minWeight;
                    max = maxWeight;
                } break;

                case GoalType.TYPE_REPEATS: {
                    goal = challenge.dailyGoal.goalRepeats;
                    min = minRepeats;
                    max = maxRepeats;
                } break;

                case GoalType.TYPE_TIME: {
                    goal = challenge.dailyGoal.goalTime;
                    min = minTime;
                    max = maxTime;
                } break;
            }

            // Each test needs both bounds to agree, so it holds across all records read. Example
            // with goal 20: min 15 and max 25 make lt, eq and gt all false, while min 22 and max
            // 25 make only gt true. A type outside the three codes leaves goal, min and max at 0,
            // so eq returns true.
            if (comparsion == 0){ // lt
                if (min >= goal || max >= goal)
                    result = false;
            } else if (comparsion == 1){ // eq
                if (min != goal || max != goal)
                    result = false;
            } else { // gt
                if (min <= goal || max <= goal)
                    result = false;
            }

            return result;
        }

        public int getMaxRepeats() {
            return maxRepeats;
        }

        public int getMaxWeight() {
            return maxWeight;
        }

        public int getMaxTime() {
            return maxTime;
        }
    }
}
