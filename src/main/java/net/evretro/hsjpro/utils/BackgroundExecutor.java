package net.evretro.hsjpro.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步线程池执行器
 */
public class BackgroundExecutor {

    public static BackgroundExecutor instance = new BackgroundExecutor();

    private ExecutorService executor;

    private BackgroundExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
