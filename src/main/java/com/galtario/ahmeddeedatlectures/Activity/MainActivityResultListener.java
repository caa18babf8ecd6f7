/*
 * Adapts the consent form's dismissal callback to MainActivity. It keeps the activity passed in at
 * construction and hands it each dismissal, with any form error, so MainActivity decides what to
 * do next.
 */
package com.galtario.ahmeddeedatlectures.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class MainActivityResultListener implements ConsentForm.OnConsentFormDismissedListener {
    public final MainActivity activity;

    public MainActivityResultListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes each consent form dismissal, with its possible error, to MainActivity.handleConsentInfo.
     */
    @Override
    public final void onConsentFormDismissed(FormError result) {
        activity.handleConsentInfo(result);
    }
}
