/*
 * Polls a condition for up to the given seconds, letting background threads run in real time while
 * the paused main looper advances by the same amount.
 */
package com.fentatia.weekend;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Lets real time pass for the stand-in server's answers while the main looper's clock moves on with it. */
public final class Waits {
    public static boolean waitFor(Callable<Boolean> done, int seconds) throws Exception {
        // Each of seconds*20 rounds checks, sleeps 50 ms, then idles the looper 50 ms, so
        // waitFor(c, 10) makes up to 200 rounds.
        for (int i = 0; i < seconds * 20; i++) {
            if (done.call()) return true;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A final check counts a condition met during the last round; a timeout returns false
        // rather than throwing.
        return done.call();
    }
}
