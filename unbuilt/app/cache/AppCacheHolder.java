package app.cache;

import ra.f_2;

public final class AppCacheHolder extends f_2 {

    /**
     * Volatile so a value one thread publishes is seen by other threads.
     */
    public static volatile AppCacheHolder instance;

    public final PooledExecutor executor = new PooledExecutor();

}
