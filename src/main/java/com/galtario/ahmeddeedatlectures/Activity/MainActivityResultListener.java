package com.galtario.ahmeddeedatlectures.Activity;

public final class MainActivityResultListener implements s8.a_2.a_3 {
    public final MainActivity activity;

    public MainActivityResultListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes each result to MainActivity.onConsentInfoUpdate with the stored activity.
     */
    @Override
    public final void a(s8.d_2 result) {
        MainActivity.onConsentInfoUpdate(activity, result);
    }
}
