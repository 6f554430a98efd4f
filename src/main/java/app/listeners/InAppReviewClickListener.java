package app.listeners;

import android.view.View;

import com.zenvizo.xtreamproiptv.activities.RateReviewActivity;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

/**
 * Starts the in-app review request from RateReviewActivity.
 */
public final class InAppReviewClickListener implements View.OnClickListener {
    public final RateReviewActivity activity;

    public InAppReviewClickListener(RateReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RateReviewActivity activity = this.activity;
        int defaultValue = RateReviewActivity.defaultValue;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        d.h.a.e.a.g.a manager = activity.reviewManager;
        d.h.a.e.a.i.r_2 task;
        // With no reviewManager, no task is created and the click does nothing.
        if (manager == null) {
            task = null;
        } else {
            d.h.a.e.a.g.f_2 service = manager.a;
            d.h.a.e.a.e.f_2 logger = d.h.a.e.a.g.f_2.a;
            logger.b(4, "requestInAppReview (%s)", new Object[]{service.c});
            // Without a service connection the request fails immediately
            if (service.b == null) {
                logger.b(6, "Play Store app is either not installed or not the official version", new Object[0]);
                task = d.h.a.d.a.b(new d.h.a.e.a.g.c());
            } else {
                d.h.a.e.a.i.n_2 taskSource = new d.h.a.e.a.i.n_2<>();
                service.b.a(new d.h.a.e.a.g.d_2(service, taskSource, taskSource));
                task = taskSource.a;
            }
        }
        // ReviewRequestListener is attached on executor e_2.a before task.e() is called, and only
        // when a task exists.
        if (task != null) {
            ReviewRequestListener listener = new ReviewRequestListener(activity);
            Executor executor = d.h.a.e.a.i.e_2.a;
            task.b.a(new d.h.a.e.a.i.g_2<>(executor, listener));
            task.e();
        }
    }
}
