/*
 * Image size presets rendered as a filename suffix: SIZE_M gives "@130w_130h_1c_1e_90Q.jpg", while
 * SIZE_DETAIL, whose h stays 0, omits the height: "@520w_1c_1e_90Q.jpg".
 */
package com.fentatia.weekend.util;

public enum ImageSize {
	SIZE_XL(520, 400), SIZE_DETAIL(520), SIZE_M(130, 130), SIZE_S(70, 70), SIZE_L(
			230, 230), SIZE_90(90, 90), SIZE_50(50, 50), SIZE_180(180, 180), SIZE_220(
			220, 110);
	private int w;
	private int h;

	private ImageSize(int w, int h) {
		this.w = w;
		this.h = h;
	}

	private ImageSize(int w) {
		this.w = w;
	}

	@Override
	public String toString() {
		String head = w + "w_";
		if (h > 0)
			head += h + "h_";
		return "@" + head + "1c_1e_90Q.jpg";
	}

	public String toPNGString() {
		return "@" + w + "w_" + h + "h_1c_1e_90Q.png";
	}

}
