/*
 * Persisted exercise definition with a name, a description, a custom flag, flags for which
 * measures it tracks (weight, time, repeats) and a list of body parts. Constructors only build the
 * object, while both update overloads assign fields and then save through the inherited update().
 */
package com.cybetro.fitchallenge.models;

import com.cybetro.fitchallenge.data.BaseModel;
import com.cybetro.fitchallenge.data.DaoFactory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.ArrayList;

public class Excercise extends BaseModel<Excercise> {

    @DatabaseField(columnName = "NAME")
    public String name;

    @DatabaseField(columnName = "DESCRIPTION")
    public String description;

    @DatabaseField(columnName = "IS_CUSTOM")
    public boolean isCustom = true;

    @DatabaseField(columnName = "HAS_WEIGHT")
    public boolean hasWeight = false;

    @DatabaseField(columnName = "HAS_TIME")
    public boolean hasTime = false;

    @DatabaseField(columnName = "HAS_REPEATS")
    public boolean hasRepeats = false;

    /**
     * DataType.SERIALIZABLE stores the whole list as one serialized value, so its elements must be
     * serializable and single parts can't be matched in a query.
     */
    @DatabaseField(columnName = "BODY_PARTS", dataType = DataType.SERIALIZABLE)
    public ArrayList<BodyPart> bodyParts = new ArrayList<>();

    public Excercise() {
        super();
    }

    public Excercise(String name, String description, ArrayList<BodyPart> bodyParts, boolean isCustom, boolean hasWeight, boolean hasTime, boolean hasRepeats){
        super();
        this.bodyParts = bodyParts;
        this.name = name;
        this.description = description;
        this.isCustom = isCustom;
        this.hasWeight = hasWeight;
        this.hasTime = hasTime;
        this.hasRepeats = hasRepeats;
    }

    /**
     * Replaces every field including isCustom, then saves. The given list becomes this object's
     * own list rather than a copy.
     */
    public void update(String name, String description, ArrayList<BodyPart> bodyParts, boolean isCustom, boolean hasWeight, boolean hasTime, boolean hasRepeats){
        this.bodyParts = bodyParts;
        this.name = name;
        this.description = description;
        this.isCustom = isCustom;
        this.hasWeight = hasWeight;
        this.hasTime = hasTime;
        this.hasRepeats = hasRepeats;

        update();
    }

    /**
     * Copies into the current list in place without saving; if that list came from an update call,
     * the caller's list changes too.
     */
    public void setBodyParts(ArrayList<BodyPart> parts){
        bodyParts.clear();
        bodyParts.addAll(parts);
    }

    /**
     * Names come from BodyPart.getName in list order; an empty list gives an empty array.
     */
    public String[] getBodyPartsAsStringArray(){
        String[] bodyPartNames = new String[bodyParts.size()];

        for (int i = 0; i < bodyParts.size(); i++)
            bodyPartNames[i] = BodyPart.getName(bodyParts.get(i));

        return bodyPartNames;
    }

    @Override
    public Dao<Excercise, Integer> getDao() {
        return DaoFactory.excercise;
    }

    /**
     * Like the other update, except isCustom keeps its current value.
     */
    public void update(String name, String description, ArrayList<BodyPart> bodyParts, boolean hasWeight, boolean hasTime, boolean hasRepeats) {
        this.name = name;
        this.description = description;
        this.bodyParts = bodyParts;
        this.hasWeight = hasWeight;
        this.hasTime = hasTime;
        this.hasRepeats = hasRepeats;
        update();
    }

    /**
     * Null when no row has the GUID or the query fails.
     */
    public static Excercise find(String guid){
        Excercise excercise = null;
        try {
            excercise = DaoFactory.excercise.queryBuilder().where().eq("GUID", guid).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return excercise;
    }
}
