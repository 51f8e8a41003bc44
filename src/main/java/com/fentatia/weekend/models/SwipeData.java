/*
 * Pairs a data item of any type with a SlideView reference, which starts null.
 */
package com.fentatia.weekend.models;

import com.fentatia.weekend.widget.SlideView;

public class SwipeData<T> {
    public T data;
    public SlideView slideView;

    public SwipeData(T data) {
        this.data = data;
    }
}
