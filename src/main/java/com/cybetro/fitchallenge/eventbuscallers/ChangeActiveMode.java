/*
 * Holds one boolean flag, set by the constructor and publicly writable.
 */
package com.cybetro.fitchallenge.eventbuscallers;

public class ChangeActiveMode {
    public boolean enable;
    public ChangeActiveMode(boolean mode) {
        enable = mode;
    }
}
