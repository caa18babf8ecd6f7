/*
 * Static helpers that start the app's outward actions from an Activity: the Play in-app review, a
 * share-text intent, an email intent, the rate-or-exit dialog and the promo dialog. reviewApp only
 * requests the review; the finished request is handed to ConsentCompletionListener along with the
 * manager and activity. handleCompletion takes such a finished request and either launches the
 * review or falls back to the store page. The Rate button of showDialog goes through reviewApp.
 * showPromoAds records MainActivity.dataID under the key "promo" through PreferenceHelper.
 */
package com.galtario.ahmeddeedatlectures.AdNetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.galtario.ahmeddeedatlectures.Activity.MainActivity;
import com.galtario.ahmeddeedatlectures.R;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.squareup.picasso.Picasso;

import util.PreferenceHelper;

/**
 * The drawer's rate, share and send actions, the back-press dialog and the promo dialog.
 */
public final class AppActions {

    public static void reviewApp(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        // The request is asynchronous, so nothing appears until the listener receives the finished
        // task.
        manager.requestReviewFlow().addOnCompleteListener(new ConsentCompletionListener(manager, activity));
    }

    /**
     * Launches the in-app review when the request succeeded, else opens the store page.
     */
    public static void handleCompletion(ReviewManager manager, Activity activity, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // getResult is read only on success, where the task carries the ReviewInfo that
            // launchReviewFlow needs.
            manager.launchReviewFlow(activity, task.getResult());
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app name, a newline, then the Play Store web link built from the
        // package name.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(intent);
    }

    public static void sendApp(Activity activity) {
        // ACTION_SENDTO with a mailto: URI addresses the mail to the address in R.string.email,
        // and the subject is the app name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }

    /**
     * Rate opens the review; Exit closes the activity.
     */
    public static void showDialog(Activity activity, String message) {
        // Two buttons only: Rate starts the review request and Exit finishes the activity.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("Rate", (dialog, which) -> reviewApp(activity))
                .setNegativeButton("Exit", (dialog, which) -> activity.finish())
                .show();
    }

    /**
     * Offers the promo once: the server's dataID is saved as "promo" as soon as it is shown.
     */
    public static void showPromoAds(Activity activity, String title, String img, String url) {
        ImageView image = new ImageView(activity);
        // Picasso fills the ImageView asynchronously, so the dialog may show before the image
        // arrives.
        Picasso.get().load(img).into(image);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(image)
                .setPositiveButton("Open", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .setNegativeButton("Close", null)
                .show();
        // This runs right after show(), before any button is tapped, so the id is saved whether
        // the user opens the link or closes the dialog.
        PreferenceHelper.saveInteger("promo", MainActivity.dataID, activity);
    }
}
