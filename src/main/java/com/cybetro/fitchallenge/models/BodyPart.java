/*
 * Lists trainable body parts and maps each to a display name from the body_parts string array by
 * position, so the array order must match the order of the constants.
 */
package com.cybetro.fitchallenge.models;

import com.cybetro.fitchallenge.App;
import com.cybetro.fitchallenge.R;

public enum BodyPart {
    ABS,
    BACK,
    BICEPS,
    CHEST,
    FOREARMS,
    GLUTES,
    SHOULDERS,
    TRICEPS,
    UPPER_LEGS,
    LOWER_LEGS,
    CARDIO;

    static public String[] getNames() {
        return App.getApplication().getResources().getStringArray(R.array.body_parts);
    }

    /**
     * Matching ignores case and returns null when no name matches; a null name throws.
     */
    static public BodyPart fromName(String name) {
        String[] names = getNames();
        for(int i=0; i<names.length; i++) {
            if(name.equalsIgnoreCase(names[i])) return BodyPart.values()[i];
        }
        return null;
    }

    static public String getName(BodyPart bodyPart) {
        int id = bodyPart.ordinal();
        return getNames()[id];
    }
}
