/*
 * Writes properties as plain text lines, each entry preceded by its own comment line.
 * setPropertyWithComment records the comment in an insertion-ordered map next to the property
 * itself. Both store overloads route into writeProperties. writeProperties emits the optional
 * header comment, then a timestamp line, then one key=value line for each key in that map, in the
 * order the keys were first added.
 */
package com.lannera.workout.exercise.tools.test.config;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * Wrapper for the {@link Properties} class, allowing the storing of
 * properties with comments interleacing the properties themselves.
 * 
 */
public class CommentedProperties extends Properties {

	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	private LinkedHashMap<String, String> comments = new LinkedHashMap<String, String>();

	public CommentedProperties() {
		super();
	}

	/**
	 * The comment goes into the map first. A repeated key keeps its original position but takes
	 * the new comment.
	 */
	public void setPropertyWithComment(String key, String value, String comment) {
		comments.put(key, comment);
		setProperty(key, value);
	}
	
	@Override
	public synchronized void store(OutputStream out, String comments) throws IOException {
		// The writer uses the platform default charset. writeProperties flushes but never closes,
		// so the caller still owns and closes the stream.
		writeProperties(new OutputStreamWriter(out), comments);
	}
	
	@Override
	public synchronized void store(Writer writer, String comments) throws IOException {
		writeProperties(writer, comments);
	}
	
	public void writeProperties(Writer writer, String comments) throws IOException {
		BufferedWriter bufWriter = null;
		if(writer instanceof BufferedWriter)
			bufWriter = (BufferedWriter)writer;
		else
			bufWriter = new BufferedWriter(writer);
		
		if(comments != null)
			writeComment(bufWriter, comments);
		
		bufWriter.write("#"+new Date().toString());
		bufWriter.newLine();
		bufWriter.newLine();
		
		// The loop holds the instance's monitor, the same lock the synchronized Properties methods
		// such as setProperty take.
		synchronized(this) {
			for(String key : this.comments.keySet()) {
				// Only keys registered through setPropertyWithComment are written. If such a key
				// was removed since, getProperty returns null and the line reads key=null.
				String val = getProperty(key);
				String comm = this.comments.get(key);
				// A null or empty comment writes no comment line, but the key=value line and the
				// blank line after it are still written.
				if(comm != null && !comm.equals("")) 
					writeComment(bufWriter, comm);
				bufWriter.write(key + "=" + val);
				bufWriter.newLine();
				bufWriter.newLine();
			}
		}
		bufWriter.flush();
	}
	
	private static void writeComment(BufferedWriter writer, String comment) throws IOException {
		writer.write("#" + comment);
		writer.newLine();
	}
}
