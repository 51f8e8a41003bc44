/*
 * Robolectric tests that start SheepTestApp and check AbsAppContext's static state. The context is
 * the running application with both init hooks counted. The activity manager keeps added
 * activities in order, with the last as current, and finishes them one at a time or all at once.
 */
package com.dorvenor.sheep.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvenor.sheep.SheepTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SheepTestApp.class)
public class DefaultActivityManagerTest {

    @Test
    public void applicationStartSetsContextAndRunsInitHooks() {
        assertSame(RuntimeEnvironment.getApplication(), AbsAppContext.context());
        // A count of two, one per hook, shows both ran during start.
        assertEquals(2, ((SheepTestApp) AbsAppContext.context()).initCalls);
    }

    @Test
    public void finishesWhatItHolds() throws Exception {
        ActivityManagerImpl manager = AbsAppContext.getActivityManager();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        manager.addActivity(first);
        manager.addActivity(second);
        // The activity added last is the current one.
        assertSame(second, manager.currentActivity());

        manager.finishActivity(second);
        assertTrue(second.isFinishing());
        // Finishing the top activity makes the earlier one current again.
        assertSame(first, manager.currentActivity());

        manager.finishAllActivity();
        assertTrue(first.isFinishing());
        // After finishAllActivity no Activity instance is held.
        assertFalse(manager.isActivityExist(Activity.class));
    }
}
