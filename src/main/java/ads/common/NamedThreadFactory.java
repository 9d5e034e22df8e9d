/*
 * Thread factory with two modes picked by the constructor: the String constructor builds its own
 * threads named with that string and a counter, while the other wraps the platform default factory
 * and renames each thread it returns. The AtomicInteger counter starts at 1 and advances once per
 * thread, so names stay unique even when threads are requested concurrently.
 */
package ads.common;

import billing.ThreadConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public final Object delegate;
    public final AtomicInteger threadCounter;

    public NamedThreadFactory(String name) {
        this.kind = 0;
        this.delegate = name;
        this.threadCounter = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        Thread thread;
        String name;
        int andIncrement;
        switch (this.kind) {
            case 0: {
                final String s = (String) this.delegate;
                andIncrement = this.threadCounter.getAndIncrement();
                // For name "x" the first two threads are "AdWorker(x) #1" and "AdWorker(x) #2".
                name = "AdWorker(" + s + ") #" + andIncrement;
                thread = new Thread(runnable, name);
                break;
            }
            default: {
                final Object delegate = this.delegate;
                final Thread newThread = ((ThreadFactory) delegate).newThread(runnable);
                newThread.setName("PlayBillingLibrary-" + this.threadCounter.getAndIncrement());
                return newThread;
            }
        }
        return thread;
    }

    public NamedThreadFactory(ThreadConfig threadConfig) {
        this.kind = 1;
        this.delegate = Executors.defaultThreadFactory();
        this.threadCounter = new AtomicInteger(1);
    }
}
