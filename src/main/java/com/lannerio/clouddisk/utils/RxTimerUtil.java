package com.lannerio.clouddisk.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.concurrent.TimeUnit;

/**
 * A one-shot or repeating timer whose ticks run on the main thread; cancel() stops it. Starting it again
 * stops the previous run.
 */
public class RxTimerUtil {

    /** One tick; number counts from 0. */
    public interface IRxNext {
        void doNext(long number);
    }

    /** The timer ended on its own (an error stopped the ticks). */
    public interface IRxEnd {
        void doEnd();
    }

    private static RxTimerUtil instance;
    private Disposable disposable;

    public static RxTimerUtil newInstance() {
        return new RxTimerUtil();
    }

    public static synchronized RxTimerUtil getInstance() {
        if (instance == null) {
            instance = new RxTimerUtil();
        }
        return instance;
    }

    /** Calls next once, after milliseconds. */
    public void timer(long milliseconds, IRxNext next) {
        cancel();
        disposable = Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next::doNext, e -> cancel());
    }

    /** Calls next every milliseconds, the first time after milliseconds. */
    public void interval(long milliseconds, IRxNext next) {
        interval(milliseconds, next, null);
    }

    /** As interval, and end when a tick fails (the ticks stop then). */
    public void interval(long milliseconds, IRxNext next, IRxEnd end) {
        cancel();
        disposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next::doNext, e -> {
                    cancel();
                    if (end != null) {
                        end.doEnd();
                    }
                });
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }
}
