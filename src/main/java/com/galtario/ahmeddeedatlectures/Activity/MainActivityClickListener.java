package com.galtario.ahmeddeedatlectures.Activity;

import android.view.View;

public final class MainActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards every click of the Install action to MainActivity.completeUpdate with the clicked
     * view.
     */
    @Override
    public final void onClick(View view) {
        activity.completeUpdate(view);
    }
}
