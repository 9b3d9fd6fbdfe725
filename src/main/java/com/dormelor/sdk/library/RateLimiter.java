/*
 * Throttles calls with a count that grows by one for each granted acquire and shrinks as whole
 * seconds pass; calls are serialised by the synchronized method.
 */
package com.dormelor.sdk.library;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counter-based limiter: up to limit acquisitions, drained by ratePerSecond for each whole second
 * elapsed since the last drain.
 */
public class RateLimiter {
    public int ratePerSecond;
    public int limit=10;
    public long lastRefillTime;
    public AtomicInteger count = new AtomicInteger(0);

    /**
     * The first argument becomes limit, the cap on the count.
     */
    public RateLimiter(int key,int ratePerSecond){
        this.ratePerSecond = ratePerSecond;
        limit=key;
    }

    public synchronized boolean tryAcquire(){
        // An empty count restarts the timing and grants the call, unless limit is 0.
        if(count.get()==0) {
            lastRefillTime = System.currentTimeMillis();
            count.addAndGet(1);
            return limit != 0;
        }
        long elapsedSeconds = (System.currentTimeMillis() - lastRefillTime) / 1000L;
        int tokenTobeAdded = (int)elapsedSeconds * ratePerSecond;
        count.set(Math.max(0, count.get() - tokenTobeAdded));
        // Advancing by whole seconds keeps the fractional remainder. For example, with limit 3 and
        // rate 1, three quick calls are granted and a fourth fails; at 1.5 s one is drained, so
        // the next call is granted.
        lastRefillTime += elapsedSeconds * 1000L;
        if(count.get() < limit){
            count.addAndGet(1);
            return true;
        } else {
            return false;
        }
    }
}
