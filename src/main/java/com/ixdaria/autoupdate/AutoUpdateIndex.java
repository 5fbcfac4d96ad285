/*
 * Reads an XML index file and turns each AutoUpdate child of the root into an AutoUpdateEntry and
 * each Update child into an UpdateEntry. Both lists are rebuilt on every load. Between loads it
 * keeps the file's modification time, so a caller can ask whether the last load saw a newer file
 * than the one before it. Parse, open and root errors become ConfigParseException, and a missing
 * file raises FileNotFoundException through Lombok's SneakyThrows. Only the AutoUpdate list is
 * exposed through getEntries.
 */
package com.ixdaria.autoupdate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import lombok.SneakyThrows;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class AutoUpdateIndex {
	/**
	 * File modification time seen at the previous successful load; 0 means nothing has been loaded
	 * yet.
	 */
	private long lastLoadedTime;
	/**
	 * Result of the last load's timestamp comparison; stays false until the first successful load.
	 */
	private boolean changed;
	private ArrayList autoUpdates;
	private ArrayList updates;

	public AutoUpdateIndex() {
		lastLoadedTime = 0L;
		changed = false;
		autoUpdates = new ArrayList();
		updates = new ArrayList();
	}

	public ArrayList getEntries() {
		return autoUpdates;
	}

	public boolean isModified() {
		return changed;
	}

	@SneakyThrows
	public void load(String fileName) {
		File file = new File(fileName);
		if (file.exists()) {
			try {
				Element root = new SAXBuilder().build(file).getRootElement();

				Iterator iterator = root.getChildren("AutoUpdate").iterator();
				// A fresh list is built on each load so entries from an earlier load do not pile
				// up.
				autoUpdates = new ArrayList();
				while (iterator.hasNext()) {
					Element entry = (Element) iterator.next();

					// Starts as a blank entry whose fields are then filled from the XML element by
					// load.
					AutoUpdateEntry autoUpdate = new AutoUpdateEntry("", "");
					autoUpdate.load(entry);

					autoUpdates.add(autoUpdate);
				}

				iterator = root.getChildren("Update").iterator();
				updates = new ArrayList();
				while (iterator.hasNext()) {
					Element entry = (Element) iterator.next();

					UpdateEntry update = new UpdateEntry("", "");
					update.load(entry);

					updates.add(update);
				}

				// Example: the first load finds 0 and sets true; reloading an untouched file
				// compares equal times and gives false; a file rewritten with a later timestamp
				// gives true.
				if (lastLoadedTime == 0L) {
					changed = true;
				} else if (file.lastModified() > lastLoadedTime) {
					changed = true;
				} else {
					changed = false;
				}
				// Stored after the comparison so the next load compares against this load's time.
				lastLoadedTime = file.lastModified();
			} catch (JDOMException jdome) {
				throw new ConfigParseException("Xml parse error:\n" + jdome.getLocalizedMessage());
			} catch (IOException ioe) {
				StringBuilder sb = new StringBuilder();
				sb.append("Unable to open ").append(file.getAbsolutePath()).append("\n");
				sb.append("Please check again the setting file");
				throw new ConfigParseException(sb.toString());
			} catch (IllegalStateException ise) {
				StringBuilder sb = new StringBuilder();
				sb.append("Root element has not been set in ").append(file.getAbsolutePath()).append("\n");
				sb.append("Please check if root-tag is <").append("LiveUpdate").append(">");
				throw new ConfigParseException(sb.toString());
			}
		} else {
			throw new FileNotFoundException("Read in Index File Error: " + fileName + " not exist!");
		}
	}
}
