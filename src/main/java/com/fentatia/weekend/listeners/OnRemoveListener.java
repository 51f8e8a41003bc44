/*
 * Single-method callback with no arguments, fired on removal.
 */
package com.fentatia.weekend.listeners;

public interface OnRemoveListener {
    void onRemove();
}
