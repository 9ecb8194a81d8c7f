/*
 * Sends the session heartbeat off the main thread and reports its Boolean result to the callback;
 * the no-argument constructor passes null as that callback.
 */
package com.telvatra.godough.core.session;

import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;

public class SessionCheckTask extends CallbackAsyncTask<Void, Boolean>{

    public SessionCheckTask(TaskCallback<Boolean> parentCallback){
        super(parentCallback);
    }
    public SessionCheckTask(){
        this(null);
    }
    @Override
    protected Boolean runInBackground(Void... params) {
        return new SessionHeartbeatClient().sendHeartbeat();
    }
}
