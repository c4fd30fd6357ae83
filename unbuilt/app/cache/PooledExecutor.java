/*
 * Pairs a lock object with a fixed thread pool whose threads come from b_2.
 */
package app.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cache.b_2;

import androidx.arch.core.executor.TaskExecutor;

public final class PooledExecutor extends TaskExecutor {

    public final Object lock = new Object();

    /**
     * Runs at most four tasks at once; further tasks wait in the pool's queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4, new b_2());

}
