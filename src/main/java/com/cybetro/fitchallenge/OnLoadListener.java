/*
 * Callback interface with one method that takes and returns nothing.
 */
package com.cybetro.fitchallenge;

public interface OnLoadListener {
    void onLoad();
}
