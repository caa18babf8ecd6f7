/*
 * Carries a review manager and an activity so they can be passed, with the finished review-info
 * task, to AppActions.handleCompletion.
 */
package com.galtario.ahmeddeedatlectures.AdNetwork;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * Forwards the completion of the in-app review request, with its task, to
 * AppActions.handleCompletion.
 */
public final class ConsentCompletionListener implements OnCompleteListener<ReviewInfo> {
    /**
     * Both fields are set once in the constructor and cannot be reassigned.
     */
    public final ReviewManager reviewManager;
    public final Activity activity;
    public ConsentCompletionListener(ReviewManager reviewManager, Activity activity) {
        this.reviewManager = reviewManager;
        this.activity = activity;
    }
    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        // onComplete receives the task whether the request succeeded or failed, and passes it on
        // without checking it.
        AppActions.handleCompletion(reviewManager, activity, task);
    }
}
