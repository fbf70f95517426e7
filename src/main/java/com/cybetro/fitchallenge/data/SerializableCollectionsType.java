/*
 * ORMLite persister that stores a Collection field as one serialized blob column; a field opts in
 * by naming this class as its persister.
 */
package com.cybetro.fitchallenge.data;

import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.SerializableType;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Stores a whole collection field (declared as an interface such as List) in one serialized
 * column. The value itself must be a Serializable collection, such as ArrayList.
 */
public class SerializableCollectionsType extends SerializableType {
    /**
     * ORMLite obtains a persister class through its static getSingleton method, so this instance
     * is shared by every field that uses it.
     */
    private static final SerializableCollectionsType singleton = new SerializableCollectionsType();

    public static SerializableCollectionsType getSingleton() {
        return singleton;
    }

    private SerializableCollectionsType() {
        // The empty class list makes ORMLite match this persister to no type automatically; fields
        // must name it explicitly.
        super(SqlType.SERIALIZABLE, new Class<?>[0]);
    }

    @Override
    public boolean isValidForField(Field field) {
        // Accepts any field whose declared type is a Collection, for example List<Integer>.
        // Serializing still fails if the runtime value is not Serializable.
        return Collection.class.isAssignableFrom(field.getType());
    }
}
