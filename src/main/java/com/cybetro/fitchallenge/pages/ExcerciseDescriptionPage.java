/*
 * Dialog fragment with one OK button. newInstance stores the whole exercise as a Serializable
 * argument, and onCreateDialog reads it back to fill the title and message.
 */
package com.cybetro.fitchallenge.pages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.cybetro.fitchallenge.R;
import com.cybetro.fitchallenge.models.Excercise;

/**
 * Shows an exercise's name and description. The exercise travels in the arguments as a whole, so
 * one that is not saved yet can be shown too.
 */
public class ExcerciseDescriptionPage extends DialogFragment {
    private static final String ARG_EXCERCISE = "ARG_EXCERCISE";

    public static ExcerciseDescriptionPage newInstance(Excercise excercise) {
        ExcerciseDescriptionPage page = new ExcerciseDescriptionPage();
        Bundle bundle = new Bundle();
        // Arguments are kept with the fragment, so the same exercise is shown again after the
        // fragment is recreated.
        bundle.putSerializable(ARG_EXCERCISE, excercise);
        page.setArguments(bundle);
        return page;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is non-null only when the fragment was made by newInstance.
        Excercise excercise = (Excercise) getArguments().getSerializable(ARG_EXCERCISE);

        String description = excercise != null ? excercise.description : null;
        // TextUtils.isEmpty covers both a null and an empty description.
        if (TextUtils.isEmpty(description)) description = getString(R.string.excercise_no_description);

        return new AlertDialog.Builder(getActivity())
                .setTitle(excercise != null ? excercise.name : null)
                .setMessage(description)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
