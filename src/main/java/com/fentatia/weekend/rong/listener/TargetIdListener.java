/*
 * Callback interface that hands a received Rong Message to its implementer.
 */
package com.fentatia.weekend.rong.listener;

import io.rong.imlib.model.Message;

public interface TargetIdListener {
    void onReceived(Message message);
}
