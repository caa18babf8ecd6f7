package com.galtario.ahmeddeedatlectures.Activity;

import s8.b_2;

/**
 * Holds the MainActivity it was created for and adds no behaviour.
 */
public final class MainActivityCallback implements b_2.b_3 {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}
