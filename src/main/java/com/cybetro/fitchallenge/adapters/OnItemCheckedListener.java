/*
 * Callback that reports an item together with its new checked state.
 */
package com.cybetro.fitchallenge.adapters;

public interface OnItemCheckedListener<T>
{
    void onItemChecked(T object, boolean isChecked);
}
