/*
 * Runs request tasks on a pool of 3 to 5 threads with a queue of 5; once both are full, the oldest
 * queued task is dropped silently.
 */
package com.lanvilio.umspay.other;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	private BlockingQueue queue;
	private ThreadPoolExecutor executor; 
	protected Context context;	
	public TaskExecutor(Context context){
		queue = new ArrayBlockingQueue(5);
		executor = new ThreadPoolExecutor(3, 5, 3, TimeUnit.SECONDS, queue, new ThreadPoolExecutor.DiscardOldestPolicy());
		this.context = context;
	}
	
	public void execute(CallbackTask task){
		executor.execute(task);
	}
}
