/*
 * Forwards each message this Android Handler receives to one settable listener, unless a subclass
 * intercepts it first, and offers helpers to post messages or clear the queue.
 */
package cn.gardario.utils;

import android.os.Handler;
import android.os.Message;

public class ListenerHandler extends Handler {
    
    private MessageListener listener;
    
    public void setListener(MessageListener l) {
        listener = l;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!shouldIntercept(msg)) {
            // With no listener set, forwarded messages are silently dropped.
            if (listener != null) {
                listener.onMessage(msg);
            }
        }
    }
    
    // Returning false forwards the message to the listener.
    protected boolean shouldIntercept(Message msg) {
        return false;
    }
    
    public void cancelPendingCallbacks() {
        // A null token removes every pending callback and message queued on this handler.
        removeCallbacksAndMessages(null);
    }
    
    public void postMessage(int what, Object obj) {
        // obtainMessage takes a pooled Message already targeted at this handler.
        obtainMessage(what, obj).sendToTarget();
    }
    
    public void postEmptyMessage(int what) {
        sendEmptyMessage(what);
    }
    
}
