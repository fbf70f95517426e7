package com.cybetro.fitchallenge;

/**
 * Plain holder of a titled integer value; type stays -1 unless the int constructor sets it, and
 * success stays null unless the Boolean constructor sets it.
 */
public class Statistic {
    public String title;
    public int value;
    public int type = -1;
    public Boolean success;
    public Statistic(String title, int value){
        this.title = title;
        this.value = value;
    }
    public Statistic(String title, int value, int type){
        this.title = title;
        this.value = value;
        this.type = type;
    }
    public Statistic(String title, int value, Boolean success){
        this.title = title;
        this.value = value;
        this.success = success;
    }
}
