package cn.gardario.utils;

import android.os.Message;

/**
 * Receives the messages that a ListenerHandler forwards.
 */
public interface MessageListener {
    
    void onMessage(Message msg);
}
