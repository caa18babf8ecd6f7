/* Stand-in for Google UMP (not served by any registry), used so the app runs under Robolectric. */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /** formError is null when the form was dismissed (or not needed) without error. */
        void onConsentFormDismissed(FormError formError);
    }
}
