/*
 * Reads a stream or file line by line and stores each trimmed line under the key "version", so
 * only the last line is kept. getValue returns null if no line was read.
 */
package com.Tq.CQPokerClub;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class Ini {

	private transient Properties current = null;

	public Ini(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		read(reader);
		reader.close();
	}

	public Ini(String path) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(path));
		read(reader);
		reader.close();
	}

	protected void read(BufferedReader r) throws IOException {
		String line;
		while ((line = r.readLine()) != null) {
			parseLine(line);
		}
	}

	protected void parseLine(String line) {
		line = line.trim();
		if (current == null) {
			current = new Properties();
		}
		// Each line overwrites the same key; a blank line, once trimmed, stores an empty string.
		current.setProperty("version", line);
	}

	public String getValue(String name) {
		if (current == null)
			return null;
		return current.getProperty(name);
	}

}
