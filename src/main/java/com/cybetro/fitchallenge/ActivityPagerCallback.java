/*
 * Reports a MainPage change, and a request's result with its Bundle.
 */
package com.cybetro.fitchallenge;

import android.os.Bundle;

import com.cybetro.fitchallenge.pages.MainPage;

public interface ActivityPagerCallback {
    void onPage(MainPage page);
    void onResult(int requestCode, boolean result, Bundle bundle);
}
