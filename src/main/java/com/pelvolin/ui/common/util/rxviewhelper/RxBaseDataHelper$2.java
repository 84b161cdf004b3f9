package com.pelvolin.ui.common.util.rxviewhelper;

import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.FragmentEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;
import com.pelvolin.util.RxLifecycleHelper.RxFragment;

import rx.Observable;

/**
 * Transformer that applies the shared schedulers and, for an RxActivity or RxFragment host, stops
 * emissions when that host is destroyed.
 */
final class RxBaseDataHelper$2 implements Observable.Transformer {
    final Object val$activityOrFragment;

    RxBaseDataHelper$2(Object obj) {
        this.val$activityOrFragment = obj;
    }

    @Override
    public Object call(Object o) {
        // The raw interface method only delegates to the typed overload below.
        return call((Observable) o);
    }

    public Observable call(Observable observable) {
        if (this.val$activityOrFragment instanceof RxActivity) {
            return observable.compose(((RxActivity) this.val$activityOrFragment).bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(RxBaseDataHelper.applySchedulers());
        }

        if (this.val$activityOrFragment instanceof RxFragment) {
            return observable.compose(((RxFragment) this.val$activityOrFragment).bindUntilEvent(FragmentEvent.DESTROY))
                    .compose(RxBaseDataHelper.applySchedulers());
        }

        // Any other host type gets schedulers only, with no lifecycle binding.
        return observable.compose(RxBaseDataHelper.applySchedulers());
    }
}
