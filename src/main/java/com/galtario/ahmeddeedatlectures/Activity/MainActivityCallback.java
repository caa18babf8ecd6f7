package com.galtario.ahmeddeedatlectures.Activity;

import com.google.android.ump.ConsentInformation;

/**
 * The consent update's success listener: loads the consent form, as MainActivity's own does.
 */
public final class MainActivityCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        activity.loadConsentForm();
    }
}
