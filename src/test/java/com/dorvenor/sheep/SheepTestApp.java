/*
 * Counts both init hooks in one field, which tests read through AbsAppContext.context() after the
 * application starts.
 */
package com.dorvenor.sheep;

import com.dorvenor.sheep.common.application.AbsAppContext;

/** Application for the library's tests: the app's own Application is not needed for them. */
public class SheepTestApp extends AbsAppContext {
    public int initCalls;

    @Override
    protected void initAppContext() {
        initCalls++;
    }

    @Override
    protected void initSocial() {
        initCalls++;
    }
}
