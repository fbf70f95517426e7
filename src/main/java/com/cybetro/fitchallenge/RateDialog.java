/*
 * Builds a two-button alert that leads to the app's store listing. The positive button calls
 * openStorePage, which tries the store app's market link first and falls back to the web page. The
 * negative button only dismisses the dialog.
 */
package com.cybetro.fitchallenge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * Asks the user to rate the app. "Rate now" opens the app's store page, "Later" just closes.
 */
public class RateDialog extends DialogFragment {

    /**
     * Takes no arguments, so the fragment needs no Bundle and is rebuilt the same way after a
     * configuration change.
     */
    public static RateDialog newInstance() {
        return new RateDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openStorePage();
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .create();
    }

    /**
     * Without a store app the market scheme is not handled, so the web store page is opened.
     */
    private void openStorePage() {
        // The click can arrive after the fragment is detached, when getActivity returns null; in
        // that case nothing is opened.
        if (getActivity() == null) return;

        // The package name of the running app is used, so each build variant opens its own
        // listing.
        String packageName = getActivity().getPackageName();
        try {
            // ActivityNotFoundException is thrown when no installed app handles the market scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This https link is handled by a browser; if no browser is installed either, the
            // exception from this call is not caught.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
