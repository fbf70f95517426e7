/*
 * Applies the CustomTextView typeface and text-size attributes to a TextView: initTypeFace reads
 * two integer codes from the view's theme and passes each to a helper that maps it to a font asset
 * or a dimension resource.
 */
package com.cybetro.fitchallenge.views;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.cybetro.fitchallenge.R;

public class CustomViewHandler {
    public static void initTypeFace(TextView textView, AttributeSet attrs) {
        TypedArray a = textView.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0);
        // The TypedArray is recycled in finally, so it is released even if loading the font or the
        // dimension throws.
        try {
            // Index 0 holds the typeface code, defaulting to 0 (light); index 1 holds the size
            // code, defaulting to 2 (medium).
            int typefaceInt = a.getInteger(0, 0);
            initTypeface(textView, typefaceInt);

            int size = a.getInteger(1, 2);
            initSize(textView, size);
        } finally {
            a.recycle();
        }
    }

    private static void initSize(TextView textView, int size) {
        int sizeId = R.dimen.text_size_medium;

        // Codes 0, 1 and 3 to 6 pick a size; 2 and any unlisted code keep medium.
        switch (size) {
            case 0:
                sizeId = R.dimen.text_size_extra_small;
                break;
            case 1:
                sizeId = R.dimen.text_size_small;
                break;
            case 3:
                sizeId = R.dimen.text_size_large;
                break;
            case 4:
                sizeId = R.dimen.text_size_extra_large;
                break;
            case 5:
                sizeId = R.dimen.text_size_huge;
                break;
            case 6:
                sizeId = R.dimen.text_size_extra_huge;
                break;
        }

        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        float pixelSize = textView.getContext().getResources().getDimension(sizeId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
    }

    private static void initTypeface(TextView textView, int typefaceInt) {
        String typefaceFile = "Roboto-Regular";
        // Code 1 and any unlisted code keep Regular; .ttf is appended to the chosen name, so code
        // 3 loads Roboto-Bold.ttf from assets.
        switch (typefaceInt) {
            case 0:
                typefaceFile = "Roboto-Light";
                break;
            case 2:
                typefaceFile = "Roboto-Medium";
                break;
            case 3:
                typefaceFile = "Roboto-Bold";
                break;
            case 4:
                typefaceFile = "digital-7";
                break;
        }
        Typeface face = Typeface.createFromAsset(textView.getContext().getAssets(), typefaceFile + ".ttf");
        textView.setTypeface(face);
    }

}
