/*
 * toString builds the suffix from the stored width and height, so string concatenation with the
 * constant yields the suffix.
 */
package com.valtano.library.Util;

/**
 * Size suffixes appended to image URLs of the image service, e.g. SIZE_M gives
 * "@130w_130h_1c_1e_90Q.jpg".
 */
public enum ShowImageSize {
	SIZE_M(130, 130);
	private int w;
	private int h;

	private ShowImageSize(int w, int h) {
		this.w = w;
		this.h = h;
	}

	@Override
	public String toString() {
		return "@" + w + "w_" + h + "h_1c_1e_90Q.jpg";
	}
}
