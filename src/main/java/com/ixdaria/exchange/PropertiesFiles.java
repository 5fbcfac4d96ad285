/*
 * Reads and writes Properties files. Loading merges a caller's in-memory values over the file's
 * contents and returns the result as a ConfigFile. IO errors are printed to standard output rather
 * than thrown.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class PropertiesFiles
{
	public static ConfigFile loadProperties(Properties prop, File propFile)
	{
		// A missing file yields null, not an empty ConfigFile, even when prop holds values.
		if (!propFile.exists())
			return null;
		if (prop == null) {
			prop = new ConfigFile();
		}
		FileInputStream fis = null;
		ConfigFile newProp = null;
		try {
			fis = new FileInputStream(propFile);
			newProp = new ConfigFile();
			newProp.load(fis);

			// The caller's keys are copied last, so they override the file. If the file has a=1
			// and prop has a=2, the result has a=2. keys() lists only prop's own entries, not its
			// defaults.
			Enumeration e = prop.keys();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				newProp.setProperty(name, prop.getProperty(name));
			}
			return newProp;
		}
		catch (IOException e) {
			System.out.println("Failed to load properties from " + propFile.getAbsolutePath());
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				}
				catch (Exception ne) {
					// Do nothing on closing error
				}
			}
		}
		// Reached only after an IOException. The result is null if the stream never opened, or
		// holds whatever load read before failing.
		return newProp;
	}

	public static void saveProperties(Properties prop, File propFile)
	{
		FileOutputStream fos = null;
		try {
			FileUtil.createFile(propFile);
			// Writes only if the file exists after createFile; otherwise it returns silently.
			if (propFile.exists()) {
				fos = new FileOutputStream(propFile);
				prop.store(fos, null);
				return;
			}
		}
		catch (IOException e) {
			System.out.println("Failed to save properties to " + propFile.getAbsolutePath());
		}
		finally {
			if (fos != null) {
				try {
					fos.close();
				}
				catch (Exception ne) {
					// Do nothing on closing error
				}
			}
		}
		return;
	}
}
