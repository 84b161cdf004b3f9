package com.pelvolin.util;

import android.os.Bundle;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.ui.manager.SystemBarTintManager;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Rx 1.x lifecycle helpers: activities and fragments that publish their lifecycle events, and
 * transformers that end a stream when a given event comes.
 */
public class RxLifecycleHelper {

    public enum ActivityEvent {
        CREATE, START, RESUME, PAUSE, STOP, RESTART, DESTROY
    }

    public enum FragmentEvent {
        RESUME, PAUSE, DESTROY
    }

    /**
     * The stream ends (completes) at the first lifecycle event equal to the given one.
     */
    private static <T, E> Observable.Transformer<T, T> bindUntil(final Observable<E> lifecycle, final E event) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source.takeUntil(lifecycle.filter(new Func1<E, Boolean>() {
                    @Override
                    public Boolean call(E e) {
                        return e == event;
                    }
                }));
            }
        };
    }

    /**
     * lifecycle() replays the last event, so a subscriber that comes in onCreate still gets CREATE.
     */
    public static class RxActivity extends SwipeBackActivity {
        private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
        protected SystemBarTintManager mTintManager;

        public Observable<ActivityEvent> lifecycle() {
            return lifecycleSubject.asObservable();
        }

        public <T> Observable.Transformer<T, T> bindUntilEvent(ActivityEvent event) {
            return bindUntil(lifecycleSubject, event);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            lifecycleSubject.onNext(ActivityEvent.CREATE);
        }

        @Override
        protected void onStart() {
            super.onStart();
            lifecycleSubject.onNext(ActivityEvent.START);
        }

        @Override
        protected void onRestart() {
            super.onRestart();
            lifecycleSubject.onNext(ActivityEvent.RESTART);
        }

        @Override
        protected void onResume() {
            super.onResume();
            lifecycleSubject.onNext(ActivityEvent.RESUME);
        }

        @Override
        protected void onPause() {
            lifecycleSubject.onNext(ActivityEvent.PAUSE);
            super.onPause();
        }

        @Override
        protected void onStop() {
            lifecycleSubject.onNext(ActivityEvent.STOP);
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            lifecycleSubject.onNext(ActivityEvent.DESTROY);
            super.onDestroy();
        }
    }

    public static class RxFragment extends BaseFragment {
        private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

        public Observable<FragmentEvent> lifecycle() {
            return lifecycleSubject.asObservable();
        }

        public <T> Observable.Transformer<T, T> bindUntilEvent(FragmentEvent event) {
            return bindUntil(lifecycleSubject, event);
        }

        @Override
        public void onResume() {
            super.onResume();
            lifecycleSubject.onNext(FragmentEvent.RESUME);
        }

        @Override
        public void onPause() {
            lifecycleSubject.onNext(FragmentEvent.PAUSE);
            super.onPause();
        }

        @Override
        public void onDestroy() {
            lifecycleSubject.onNext(FragmentEvent.DESTROY);
            super.onDestroy();
        }
    }
}
