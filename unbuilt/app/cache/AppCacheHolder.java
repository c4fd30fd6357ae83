/*
 * Exposes a static volatile instance slot and owns one PooledExecutor created with each holder.
 */
package app.cache;

import androidx.arch.core.executor.TaskExecutor;

public final class AppCacheHolder extends TaskExecutor {

    public static volatile AppCacheHolder instance;

    public final PooledExecutor executor = new PooledExecutor();

}
