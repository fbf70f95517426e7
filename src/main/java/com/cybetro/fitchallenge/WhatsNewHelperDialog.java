/*
 * Builds the what's-new dialog. The title is formatted with the last app version from Preferences,
 * and the body joins the whats_new string array with one item per line. The window gets a
 * translucent black background.
 */
package com.cybetro.fitchallenge;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class WhatsNewHelperDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, since the view is returned to DialogFragment, which attaches
        // it.
        View view = inflater.inflate(R.layout.dialog, null);

        TextView textView = view.findViewById(R.id.textView);

        TextView titleView = view.findViewById(R.id.titleView);
        titleView.setText(String.format(getString(R.string.whatsnew_title), Preferences.getLastAppVersion()));

        String helperItems[] = getResources().getStringArray(R.array.whats_new);
        StringBuilder builder = new StringBuilder();
        for (String item : helperItems){
            // Each item gets a trailing newline, so the text also ends with one.
            builder.append(item+"\n");
        }

        textView.setText(builder.toString());
        Drawable d = new ColorDrawable(Color.BLACK);
        // An alpha of 150 out of 255 gives roughly 59% opacity.
        d.setAlpha(150);
        getDialog().getWindow().setBackgroundDrawable(d);


        return view;
    }
}
