package com.galtario.ahmeddeedatlectures.AdNetwork;

import android.app.Activity;

import r8.a_2;
import r8.e_2;

/**
 * Forwards a consent form's completion, with its possible error, to AppActions.handleCompletion.
 */
public final class ConsentCompletionListener implements a_2 {
    public final o8.b_2 consentForm;
    public final Activity activity;
    public ConsentCompletionListener(o8.f_2 consentForm, Activity activity) {
        this.consentForm = consentForm;
        this.activity = activity;
    }
    @Override
    public final void onComplete(e_2 formError) {
        AppActions.handleCompletion(consentForm, activity, formError);
    }
}
