/*
 * Takes delivered Messages; Recognizer implements it to run posted callbacks.
 */
package cn.gardario.utils;

import android.os.Message;

public interface MessageListener {
    
    void onMessage(Message msg);
}
