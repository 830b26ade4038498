package com.freeware.inifiles;

import java.io.File;
import java.io.IOException;

import org.ini4j.Ini;

/**
 * Stand-in for the INI file class the program was written against, which no registry serves:
 * only the members the program calls, handing the reading and writing on to ini4j.
 */
public class INIFile {

	private final Ini ini = new Ini();

	/** Reads the file when it exists; save writes it. */
	public INIFile(String file) {
		ini.setFile(new File(file));
		try {
			if (ini.getFile().exists())
				ini.load();
		} catch (IOException e) {
		}
	}

	public String[] getAllSectionNames() {
		return ini.keySet().toArray(new String[0]);
	}

	public String getStringProperty(String section, String key) {
		return ini.get(section, key);
	}

	public void setStringProperty(String section, String key, String value, String comment) {
		ini.put(section, key, value);
	}

	public void removeSection(String section) {
		ini.remove(section);
	}

	public void save() {
		try {
			ini.store();
		} catch (IOException e) {
		}
	}
}
