/*
 * Closes a Closeable if it is not null and quietly discards any IOException thrown by close.
 */
package com.melverio.api.promptclient.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

	public static void closeQuiet(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// ignored
		}
	}
}
