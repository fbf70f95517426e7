/*
 * Single-result callback; ExCompleterManager passes null as its Void result.
 */
package com.cybetro.fitchallenge;

public interface OnCompleteListener<T> {
    void onComplete(T t);
}
