package com.fentatia.weekend.listeners;

/**
 * Single-method callback with no arguments; PagerScroll gives it an empty implementation.
 */
public interface PagerScrollXListener {
    void srcollX();
}
