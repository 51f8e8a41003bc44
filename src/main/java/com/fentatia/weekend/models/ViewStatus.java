/*
 * A view's scale, alpha and x/y position, with scale and alpha starting at 1.0 and position at 0.
 */
package com.fentatia.weekend.models;

public class ViewStatus extends BaseBean {

    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float alpha = 1.0f;

    public int x;
    public int y;
}
