/*
 * Returns null for a null or recycled bitmap; otherwise crops it to a centred 100 by 100 thumbnail
 * and encodes it as JPEG.
 */
package com.valtano.library.Util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CompressImg {
	/**
	 * 大小是parms2 k
	 * 图片整体质量取值为   0-100
	 * */
	public static byte[] getCompressImg(Bitmap mapIn, int parms2) {
		if (mapIn == null || mapIn.isRecycled())
			return null;
		ByteArrayOutputStream out = null;
		int options = 100;
		out = new ByteArrayOutputStream();
		Bitmap bitmap = ThumbnailUtils.extractThumbnail(mapIn,100, 100);
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
		// Size is in whole kilobytes (1500 bytes counts as 1), parms2 of 0 or less keeps quality
		// 100, and the qualities tried are 100, 80, 60, 40, 20.
		while (out.toByteArray().length / 1024 > parms2 && parms2 > 0 && options > 20) {
			// 清空out
			out.reset();
			// 这里压缩options%，把压缩后的数据存放到out中
			options = options - 20;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
			Log.d("debug",out.toByteArray().length +"    ====options="+options);
		}
		byte[] array=out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return array;
	}
}
