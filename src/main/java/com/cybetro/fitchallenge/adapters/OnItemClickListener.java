/*
 * Callback that receives the bound item when its row is clicked; BaseHolder passes the item stored
 * by its last updateView call.
 */
package com.cybetro.fitchallenge.adapters;

public interface OnItemClickListener<T>
{
    void onItemClick(T object);
}
