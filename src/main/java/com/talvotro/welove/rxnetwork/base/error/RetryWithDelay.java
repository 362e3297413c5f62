/*
 * Supplies the retryWhen handler used by RequestExecutor: each failure of the source is paired
 * with a retry counter. Only connection, socket-timeout and timeout errors are retried, after a
 * delay that grows each time. Any other error, or the last allowed failure, ends the stream with
 * that error.
 */
package com.talvotro.welove.rxnetwork.base.error;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 重试机制处理类，网络不稳定情况下进行重试机制
 */

public class RetryWithDelay implements Func1<Observable<? extends Throwable>,Observable<?>> {

    /**
     * With 3, the counter runs from 1 to 4, so three retries are allowed and the fourth failure is
     * passed on.
     */
    private int maxRetries = 3;
    private long baseDelayMillis = 3000;
    private long delayIncrementMillis = 3000;
    
    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.zipWith(Observable.range(1,maxRetries + 1),
                new Func2<Throwable, Integer, RetryAttempt>() {
                    @Override
                    public RetryAttempt call(Throwable throwable, Integer attempt) {
                        return new RetryAttempt(throwable, attempt);
                    }
                })
                .flatMap(new Func1<RetryAttempt, Observable<?>>() {
                    @Override
                    public Observable<?> call(RetryAttempt retryAttempt) {
                        if ((retryAttempt.error instanceof ConnectException
                                || retryAttempt.error instanceof SocketTimeoutException
                                || retryAttempt.error instanceof TimeoutException)
                                && retryAttempt.attempt < maxRetries + 1) {
                            // The delay grows linearly: failure 1 waits 3000 ms, failure 2 waits
                            // 3000 + 1 × 3000 = 6000 ms, and failure 3 waits 9000 ms.
                            return Observable.timer(
                                    baseDelayMillis + (retryAttempt.attempt - 1) * delayIncrementMillis, TimeUnit.MILLISECONDS);
                        }
                        // Emitting an error here stops retryWhen from resubscribing and delivers
                        // this error downstream.
                        return Observable.error(retryAttempt.error);
                    }
                });
    }

    private class RetryAttempt{
        private int attempt;
        private Throwable error;

        public RetryAttempt(Throwable error,int attempt) {
            this.attempt = attempt;
            this.error = error;
        }
        
    }
    
    
}
