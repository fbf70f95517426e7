/*
 * Callback that receives a single selected item of type T.
 */
package com.cybetro.fitchallenge;

public interface OnItemSelectedListener<T> {

    void onSelect(T item);
}
