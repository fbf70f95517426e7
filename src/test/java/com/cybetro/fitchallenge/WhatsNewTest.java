/*
 * Checks the first start after an update: with an older version stored, MainActivity shows the
 * whatsnew dialog, titled for 1.0 and listing every whats_new entry, and logs no interstitial ad.
 * A second start shows no dialog and logs one ad entry.
 */
package com.cybetro.fitchallenge;

import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

/**
 * Preferences compares the versions once per process, so this needs a test process of its own with
 * an older version stored before Preferences is loaded.
 */
public class WhatsNewTest extends AppTest {
    @Before
    @Override
    public void resetProcess() throws Exception {
        // commit writes synchronously, so the older version is stored when the superclass reset
        // runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LastAppVersion", "0.9").commit();
        super.resetProcess();
    }

    /**
     * Left empty, so the inherited body of this hook does not run for this class.
     */
    @Override
    public void notAfterUpdate() {
    }

    @Test
    public void firstLaunchAfterUpdateListsWhatsNewOnceWithoutAd() {
        MainActivity main = startMain();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("whatsnew");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(main.getString(R.string.whatsnew_title, "1.0"),
                ((TextView) dialog.getView().findViewById(R.id.titleView)).getText().toString());
        String text = ((TextView) dialog.getView().findViewById(R.id.textView)).getText().toString();
        for (String item : main.getResources().getStringArray(R.array.whats_new))
            assertTrue(text.contains(item));
        assertEquals(0, ShadowLog.getLogsForTag("InterstitialAd").size());

        MainActivity next = startMain();
        assertNull(next.getSupportFragmentManager().findFragmentByTag("whatsnew"));
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
