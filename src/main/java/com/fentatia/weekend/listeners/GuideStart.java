/*
 * Hook run when GuideStartListener.onStart is called.
 */
package com.fentatia.weekend.listeners;

public interface GuideStart {

    void onStart();

}
