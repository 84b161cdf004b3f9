/*
 * Abstract base for presenters bound to an RxActivity, which subclasses name through
 * getPageName(). Calling start() makes two subscriptions to the activity's lifecycle stream. The
 * first records page statistics on RESUME and PAUSE. The second forwards CREATE, START, RESUME,
 * STOP, RESTART and DESTROY to empty hook methods that subclasses may override. Nothing is
 * observed until start() is called.
 */
package com.pelvolin.ui.common.util.rxviewhelper;

import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;

import rx.functions.Action1;

public abstract class BasePresenterForActivity {

    /**
     * Filled once in the constructor and used as the page id in every statistics call below.
     */
    String page_name = "";
    private RxActivity activity;

    public BasePresenterForActivity(RxActivity activity) {
        // getPageName() runs inside the base constructor, before a subclass constructor body runs,
        // so an override must not depend on fields that the subclass constructor assigns.
        page_name = getPageName();
        this.activity = activity;
    }

    /**
     * Each call adds two new subscriptions, so calling start() twice would run each hook twice per
     * event.
     */
    public void start() {
        doDataCollectOnActivityLifeCycle(activity);
        doOnActivityLifeCycle(activity);
    }

    /**
     * The hooks below are empty by default, so subclasses override only the events they need.
     */
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onReStart() {
    }

    public void onStop() {
    }

    public void onDestory() {
    }

    public abstract String getPageName();


    /**
     * On PAUSE, the page info is set as active, the activity's starttime and endtime are reported
     * through onPage, and then the page is marked inactive. On RESUME, it is only marked active.
     */
    private void doDataCollectOnActivityLifeCycle(final RxActivity activity) {
        activity.lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        if (activityEvent.equals(ActivityEvent.RESUME)) {
                            JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                        } else if(activityEvent.equals(ActivityEvent.PAUSE)) {
                            JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                            StatisticAgent.onPage(activity.starttime, activity.endtime);
                            JPStatistParams.getInstance().setPageInfo(false, page_name, "");
                        }
                    }
                });
    }

    /**
     * PAUSE has no hook, and any event other than these six is ignored.
     */
    private void doOnActivityLifeCycle(final RxActivity activity) {
        activity.lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent activityEvent) {
                        if (activityEvent.equals(ActivityEvent.CREATE)) {
                            onCreate();
                        } else if (activityEvent.equals(ActivityEvent.RESUME)) {
                            onResume();
                        } else if (activityEvent.equals(ActivityEvent.START)) {
                            onStart();
                        } else if (activityEvent.equals(ActivityEvent.STOP)) {
                            onStop();
                        } else if (activityEvent.equals(ActivityEvent.RESTART)) {
                            onReStart();
                        } else if (activityEvent.equals(ActivityEvent.DESTROY)) {
                            onDestory();
                        }
                    }
                });
    }
}
