/*
 * Holds the settings of one link; LinkBuilder reads the package-private fields directly, and each
 * setter returns this so the calls chain in one expression.
 */
package com.fentatia.weekend.link;

/**
 * A piece of text to turn into a clickable link by LinkBuilder.
 */
public class Link {
    String text;
    int textColor;
    /**
     * Underlined unless setUnderlined(false) is called; a textColor left at 0 keeps the paint's
     * own colour.
     */
    boolean underlined = true;
    OnClickListener clickListener;

    public Link(String text) {
        this.text = text;
    }

    public Link setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public Link setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Link setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface OnClickListener {
        void onClick(String clickedText);
    }
}
