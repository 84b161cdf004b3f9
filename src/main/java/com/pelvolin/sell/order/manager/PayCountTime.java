/*
 * Runs one order's countdown. It first subscribes to CountDownTimer tick info on the shared bus,
 * then starts a timer that posts to that bus, and republishes each tick as a PayCountTime event
 * carrying itself, so listeners can read its tag and timer. The subscription ends when destory is
 * called or when the activity reaches DESTROY, and either way the timer and tag are cleared.
 */
package com.pelvolin.sell.order.manager;

import com.pelvolin.sell.util.CountDownTimer;
import com.pelvolin.util.RxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.RxLifecycleHelper.RxActivity;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PayCountTime {

    private CountDownTimer countDownTimer;
    private Subscription mSubscription;
    private OrderRefreshManager orderRefreshManager;

    private String tag;
    /**
     * The listener is attached before initAndStart, so it is already in place when ticks begin.
     * Each instance receives every CountTimeInfo on the shared bus, not only those from its own
     * timer.
     */
    public PayCountTime(RxActivity rxActivity,String tag,long time) {
        this.tag = tag;
        orderRefreshManager = OrderRefreshManager.getInstance();
        initCountTimeListener(rxActivity);
        countDownTimer = new CountDownTimer(OrderRefreshManager.getInstance().getmJpEventBus(),time,1000);
        countDownTimer.initAndStart();
    }

    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Cancels the timer, then unsubscribes, which runs the doOnUnsubscribe hook and nulls the
     * timer and tag. It relies on mSubscription having been set in the constructor.
     */
    public void destory(){
        if(countDownTimer!= null){
            countDownTimer.cancel();
        }
        mSubscription.unsubscribe();
    }

	/**
	 * Both subscription and delivery run on new threads, so ticks are handled off the caller's
	 * thread. bindUntilEvent ends the stream when the activity is destroyed.
	 */
	public void initCountTimeListener(RxActivity rxActivity) {
        mSubscription = orderRefreshManager.getmJpEventBus().registerType(CountDownTimer.CountTimeInfo.class)
                .compose(rxActivity.<CountDownTimer.CountTimeInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // This runs on destory and on activity destruction alike. Afterwards
                        // getCountDownTimer and getTag return null.
                        if(countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        countDownTimer = null;
                        tag = null;
                    }
                })
                .subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
                    @Override
                    public void call(CountDownTimer.CountTimeInfo countTimes) {
                        // forward each tick as this order's countdown
                        orderRefreshManager.getmJpEventBus().post(PayCountTime.class,
                                PayCountTime.this);
                    }
                });
	}
}
