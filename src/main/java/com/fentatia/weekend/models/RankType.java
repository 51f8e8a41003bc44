/*
 * Mutable rank category. Its name, cnme and count fields are package-private, and booking is
 * public.
 */
package com.fentatia.weekend.models;

public class RankType extends BaseBean {
    String name;
    String cnme;
    public boolean booking;//是否可预定显示的标签
    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Leaves booking false and count 0.
     */
    public RankType(String name, String cnme) {
        this.name = name;
        this.cnme = cnme;
    }

    /**
     * Leaves cnme null, so getCnme returns null for instances built this way unless setCnme is
     * called.
     */
    public RankType(String name, boolean isBooking, int count) {
        this.name = name;
        this.booking = isBooking;
        this.count = count;
    }

    public boolean isBooking() {
        return booking;
    }

    public void setBooking(boolean booking) {
        this.booking = booking;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCnme() {
        return cnme;
    }

    public void setCnme(String cnme) {
        this.cnme = cnme;
    }

}
