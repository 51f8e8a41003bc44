/*
 * Shared holder for one GuideStart: onStart forwards to it, does nothing while none is set, and
 * setting another replaces the previous one.
 */
package com.fentatia.weekend.listeners;

public class GuideStartListener {

    private static GuideStartListener instance;

    private GuideStart guideStart;

    public static GuideStartListener getInstance() {
        if (instance == null) {
            synchronized (GuideStartListener.class) {
                instance = new GuideStartListener();
            }
        }
        return instance;
    }

    public void setGuideStart(GuideStart guideStart) {
        this.guideStart = guideStart;
    }

    public void onStart() {
        if (guideStart != null) {
            guideStart.onStart();
        }
    }

}
