/*
 * Holds the state that PollTimerTask reads each tick: the count, the listener, the Handler that
 * carries query requests, and the Timer it cancels when done.
 */
package com.zy.pay.net;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class StatusPoller {

	Timer timer = new Timer();
	private TimerTask task;
	
	Handler handler;
	PollListener listener = null;
	
	int pollCount;
	
	public StatusPoller(Handler handler, PollListener listener) {
		this.task = new PollTimerTask(this);
		this.handler = handler;
		this.listener = listener;
	}
	
	//运行计时器
    public void run() {
        // First tick after one second, then every second. Running the same poller again throws,
        // because a TimerTask can be scheduled only once.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Returns 0 when the name is not found or the lookup throws.
     */
    public static int getResourceId(Context context, String name, String defType) { 
        try { 
        	return context.getResources().getIdentifier(name, defType, context.getPackageName()); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        } 
        return 0;
    } 
	
}
