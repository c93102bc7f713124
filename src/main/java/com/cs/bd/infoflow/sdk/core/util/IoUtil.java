/*
 * Stream helpers: a close that flushes first and only logs failures, and a write of a whole string
 * to a stream in a given charset.
 */
package com.cs.bd.infoflow.sdk.core.util;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class IoUtil {
	
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			// Flushes first so buffered bytes are written even if close fails; a failed flush does
			// not skip the close.
			if (closeable instanceof Flushable) {
				try {
					((Flushable) closeable).flush();
				} catch (IOException e) {
					InfoFlowLog.printTrace(e);
				}
			}
			try {
				closeable.close();
			} catch (IOException e) {
				InfoFlowLog.printTrace(e);
			}
		}
	}
	
	public static void writeString(OutputStream outputStream, String string, Charset charset) throws IOException {
		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(outputStream, charset);
			writer.write(string);
			writer.flush();
		} finally {
			// The writer and the caller's stream are closed afterwards, whether or not the write
			// worked. Write errors still reach the caller, while close errors are only logged.
			closeQuietly(writer);
			closeQuietly(outputStream);
		}
	}

}
