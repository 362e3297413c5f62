package com.talvotro.welove.rxnetwork.base.error;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.c.e;
import rx.c.f;
import rx.e_2;

/**
 * 重试机制处理类，网络不稳定情况下进行重试机制
 */

public class RetryWithDelay implements e<e_2<? extends Throwable>,e_2<?>> {

    private int maxRetries = 3;
    private long baseDelayMillis = 3000;
    private long delayIncrementMillis = 3000;
    
    @Override
    public e_2<?> call(e_2<? extends Throwable> attempts) {
        return attempts.a(e_2.a(1,maxRetries + 1),
                new f<Throwable, Integer, RetryAttempt>() {
                    @Override
                    public RetryAttempt call(Throwable throwable, Integer integer) {
                        return new RetryAttempt(throwable, integer);
                    }
                })
                .b(new e<RetryAttempt, e_2<?>>() {
                    @Override
                    public e_2<?> call(RetryAttempt retryAttempt) {
                        if ((retryAttempt.error instanceof ConnectException
                                || retryAttempt.error instanceof SocketTimeoutException
                                || retryAttempt.error instanceof TimeoutException)
                                && retryAttempt.attempt < maxRetries + 1) {
                            return e_2.a(
                                    baseDelayMillis + (retryAttempt.attempt - 1) * delayIncrementMillis, TimeUnit.MILLISECONDS);
                        }
                        return e_2.b(retryAttempt.error);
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
