package com.veltavo.wifikey.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final public class SingleThreadExecutor {
    private static SingleThreadExecutor instance;
    private ExecutorService executor;
    public static synchronized SingleThreadExecutor instance(){
        if(instance==null){
            instance = new SingleThreadExecutor();
        }
        return instance;
    }
    public SingleThreadExecutor(){
        executor = Executors.newFixedThreadPool(1);
    }
    public final synchronized void shutdown(){
        executor.shutdown();
    }
    public final synchronized void submit(Runnable r){
        if(executor.isShutdown()){
            executor = Executors.newFixedThreadPool(1);
        }
        executor.submit(r);
    }
}
