/*
 * Abstract base for every stored model. It declares the shared columns and wraps the model's own
 * DAO with create, update and remove. Each of these catches SQLException and prints it. create and
 * remove call the subclass hooks: onCreate runs before the insert, onPostCreate runs only after a
 * successful insert, and onPostRemove always runs with the outcome.
 */
package com.cybetro.fitchallenge.data;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.UUID;

/**
 * Common columns of every table (id, GUID, CREATED_AT) and the create/update/remove calls with
 * hooks for the models. An id, GUID or creation date that is already set is kept on create, so
 * imported rows keep their ids and links.
 */
public abstract class BaseModel<T> implements Serializable {
    /**
     * With allowGeneratedIdInsert, a non-zero id already set on the object is inserted as is; an
     * id of 0 makes the database generate one.
     */
    @DatabaseField(columnName = "id", generatedId = true, allowGeneratedIdInsert = true)
    protected int id;

    /**
     * Indexed, so rows can be looked up quickly by GUID.
     */
    @DatabaseField(columnName = "GUID", index = true)
    public String guid;

    @DatabaseField(columnName = "CREATED_AT")
    protected Date createdAt;

    /**
     * Each subclass returns its DAO, normally one of the DaoFactory fields.
     */
    public abstract Dao<T, Integer> getDao();

    public int getId() {
        return id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void create() {
        // A random UUID is assigned only when none is set.
        if (guid == null) guid = UUID.randomUUID().toString();
        if (createdAt == null) createdAt = new Date();

        // Runs before the insert, so a subclass can still fill or change columns.
        onCreate();
        try {
            // Unchecked cast: T must be the subclass's own type, or the DAO receives the wrong
            // type.
            getDao().create((T) this);
        } catch (SQLException e) {
            e.printStackTrace();
            // On failure onPostCreate is skipped, and the object keeps its new GUID and date.
            return;
        }
        onPostCreate((T) this);
    }

    public void update() {
        try {
            // Errors are only printed; the caller gets no signal.
            getDao().update((T) this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void remove() {
        boolean result = false;
        try {
            // delete returns the number of rows removed, so 0 (the row was already gone) counts as
            // false.
            result = getDao().delete((T) this) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs after a failure too, with result false.
        onPostRemove(result);
    }

    protected void onCreate() {
    }

    protected void onPostCreate(T result) {
    }

    protected void onPostRemove(boolean result) {
    }
}
