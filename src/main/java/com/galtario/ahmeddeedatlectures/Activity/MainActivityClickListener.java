package com.galtario.ahmeddeedatlectures.Activity;

import android.view.View;

public final class MainActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards every click to the static MainActivity.onInstallClick with the stored activity and
     * the clicked view.
     */
    @Override
    public final void onClick(View view) {
        MainActivity.onInstallClick(activity, view);
    }
}
