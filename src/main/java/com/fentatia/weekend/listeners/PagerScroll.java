package com.fentatia.weekend.listeners;

/**
 * Empty implementation of PagerScrollXListener that callers can use as a default.
 */
public class PagerScroll implements PagerScrollXListener {

    @Override
    public void srcollX() {

    }
}
