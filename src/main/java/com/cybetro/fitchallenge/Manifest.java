/*
 * Holds this package's own permission string and shadows android.Manifest within the package.
 */
package com.cybetro.fitchallenge;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cybetro.fitchallenge.permission.C2D_MESSAGE";
    }
}
