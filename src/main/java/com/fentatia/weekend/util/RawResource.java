/*
 * Reads a raw resource completely into a String, 1024 chars at a time, and decodes it with the
 * platform default charset through InputStreamReader. It returns null when reading throws an
 * IOException.
 */
package com.fentatia.weekend.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public final class RawResource {

	public static String getString(Context context, int id) {
		String result = null;
		StringWriter writer = new StringWriter();

		Resources res = context.getResources();
		InputStream is = res.openRawResource(id);

		if (is != null) {
			InputStreamReader reader = new InputStreamReader(is);

			char[] buffer = new char[1024];

			try {
				int n;
				while ((n = reader.read(buffer, 0, buffer.length)) != -1) {
					writer.write(buffer, 0, n);
				}
				reader.close();
				// Clearing reader after a successful close tells the finally block not to close it
				// again. After an exception it is still set and gets closed there.
				reader = null;

				result = writer.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

}
