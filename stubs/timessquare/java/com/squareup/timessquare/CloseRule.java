// Stand-in for the calendar library's date rule: which days between min and max can be picked.
// With closeAll every day starts closed and open(date) opens single days.
package com.squareup.timessquare;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class CloseRule {
    private final boolean closeAll;
    private final Set<Integer> opened = new HashSet<>();

    private CloseRule(boolean closeAll) {
        this.closeAll = closeAll;
    }

    public static CloseRule init(Date minDate, Date maxDate, boolean closeAll) {
        return new CloseRule(closeAll);
    }

    public CloseRule open(Date date) {
        if (date != null) opened.add(dayKey(date));
        return this;
    }

    public CloseRule build() {
        return this;
    }

    boolean isOpen(Date date) {
        return !closeAll || opened.contains(dayKey(date));
    }

    static int dayKey(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
