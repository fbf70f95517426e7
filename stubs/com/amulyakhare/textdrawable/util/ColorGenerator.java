// Stand-in for the TextDrawable library's ColorGenerator, which no registry here serves: hands
// out random colours from a fixed palette.
package com.amulyakhare.textdrawable.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ColorGenerator {

    // A few material design colours (500 shades).
    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xfff44336, // red
            0xffe91e63, // pink
            0xff9c27b0, // purple
            0xff673ab7, // deep purple
            0xff3f51b5, // indigo
            0xff2196f3, // blue
            0xff009688, // teal
            0xff4caf50, // green
            0xffff9800, // orange
            0xff795548  // brown
    ));

    private final List<Integer> colors;
    private final Random random = new Random();

    private ColorGenerator(List<Integer> colors) {
        this.colors = Collections.unmodifiableList(colors);
    }

    /**
     * Only random picks here; the library also has getColor(key), which gives each key a stable
     * colour.
     */
    public int getRandomColor() {
        return colors.get(random.nextInt(colors.size()));
    }
}
