/*
 * Pairs a goal type with a string resource id, and its toString returns that resource's text,
 * resolved through the stored Context.
 */
package com.cybetro.fitchallenge.pages;

import android.content.Context;

public class ActionOption {
    public int goalType;
    public int text;

    private Context context;

    public ActionOption(Context context, int goalType, int text) {
        this.context = context;

        this.goalType = goalType;
        this.text = text;
    }

    public ActionOption(Context context, int goalType) {
        this.goalType = goalType;

        this.context = context;
    }

    @Override
    public String toString() {
        return context.getString(text);
    }
}
