package com.veltavo.wifikey.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final public class SingleThreadExecutor {
    private ExecutorService executor;
    public SingleThreadExecutor(){
        executor = Executors.newFixedThreadPool(1);
    }
    public final void shutdown(){
        executor.shutdown();
    }
    public final void submit(Runnable r){
        if(executor.isShutdown()){
            executor = Executors.newFixedThreadPool(1);
        }
        executor.submit(r);
    }
}
