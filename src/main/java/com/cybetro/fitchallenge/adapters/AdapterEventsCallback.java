/*
 * Callback through which a holder tells its adapter that an item was removed or changed.
 */
package com.cybetro.fitchallenge.adapters;

public interface AdapterEventsCallback<T>{

    void onItemRemove(T object);
    void onItemChange(T object);
}
