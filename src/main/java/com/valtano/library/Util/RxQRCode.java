/*
 * Every setter returns the same builder so calls chain, and the bitmap is made only in build.
 * build encodes the content with ZXing into a square matrix and paints each cell in one of the two
 * colours. A failed encode yields null, and into then leaves the ImageView unchanged.
 */
package com.valtano.library.Util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Builds a QR code bitmap for a text: RxQRCode.builder(text).backColor(c).codeColor(c).into(view).
 */
public class RxQRCode {
	private final String content;
	private int backColor = 0xffffffff;
	private int codeColor = 0xff000000;
	/**
	 * The side in pixels of both the matrix and the bitmap. No setter changes it, so every code is
	 * 400 by 400.
	 */
	private int codeSide = 400;

	private RxQRCode(String content) {
		this.content = content;
	}

	public static RxQRCode builder(String content) {
		return new RxQRCode(content);
	}

	public RxQRCode backColor(int color) {
		backColor = color;
		return this;
	}

	public RxQRCode codeColor(int color) {
		codeColor = color;
		return this;
	}

	public Bitmap build() {
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Sets a quiet zone one module wide around the code.
			hints.put(EncodeHintType.MARGIN, 1);
			// Asking for codeSide by codeSide makes ZXing scale the modules up to fill the area,
			// and the loop below reads exactly that many cells.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, codeSide, codeSide, hints);
			int[] pixels = new int[codeSide * codeSide];
			// Pixels are stored row by row: cell (x, y) lands at y * codeSide + x, the layout
			// setPixels expects with a stride of codeSide.
			for (int y = 0; y < codeSide; y++)
				for (int x = 0; x < codeSide; x++)
					pixels[y * codeSide + x] = matrix.get(x, y) ? codeColor : backColor;
			Bitmap bitmap = Bitmap.createBitmap(codeSide, codeSide, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, codeSide, 0, 0, codeSide, codeSide);
			return bitmap;
		} catch (WriterException e) {
			// An encode failure returns null instead of throwing.
			return null;
		}
	}

	public Bitmap into(ImageView view) {
		Bitmap bitmap = build();
		if (bitmap != null)
			view.setImageBitmap(bitmap);
		return bitmap;
	}
}
