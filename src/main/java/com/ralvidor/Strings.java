package com.ralvidor;

import com.ralvidor.maglet.Maglet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/** The game's texts: one UTF-8 resource, one string a line, the line number its id. */
public class Strings {
	public String[] lines = new String[0];

	public void load(String path) {
		Vector v = new Vector();
		StringBuffer line = new StringBuffer();
		try {
			InputStream in = Maglet.getResourceInputStream(path);
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			int c;
			while ((c = reader.read()) != -1) {
				if (c == '\n') {
					v.addElement(line.toString());
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			}
			reader.close();
		} catch (IOException e) {
		}
		if (line.length() > 0) {
			v.addElement(line.toString());
		}
		lines = new String[v.size()];
		v.copyInto(lines);
	}

	/** Appends string id, with each \n written in the file turned into a line break. */
	public void append_string(int id, RalvidorStringBuffer sb) {
		if (id >= 0 && id < lines.length) {
			RalvidorGame.parseAppendString(sb, lines[id]);
		}
	}
}
