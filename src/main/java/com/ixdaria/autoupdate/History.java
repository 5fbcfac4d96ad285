/*
 * Keeps one application's version history as a map from string keys to HistoryEntry objects,
 * chained through previous and next keys, with the original and latest keys tracked apart.
 * addEntry appends at the latest end. load rebuilds the map from an XML file holding an original
 * element and an optional update element. save follows the next keys from the original entry and
 * writes the chain back out. export builds a one-entry history from AppVersion.getInfo and saves
 * it.
 */
package com.ixdaria.autoupdate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import lombok.SneakyThrows;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.ixdaria.aua.AppVersion;

public class History {

	/**
	 * Maps keys to HistoryEntry objects. The original is stored under generateKey(true); updates
	 * from addEntry also use generateKey(true), but loaded updates use their element name minus
	 * its first character.
	 */
	private HashMap entries;
	private String appName;
	private String originalKey;
	private String latestKey;

	public History(String appName) {
		this.entries = new HashMap();
		this.appName = appName;
		this.originalKey = "";
		this.latestKey = "";
	}

	/**
	 * Starts a chain of one entry that is both the original and the latest.
	 */
	public History(String appName, HistoryEntry original) {
		this.originalKey = original.generateKey(true);
		this.latestKey = this.originalKey;
		this.entries = new HashMap();
		entries.put(originalKey, original);
	}

	public HashMap getVersionMap() {
		return entries;
	}

	public String getOriginalKey() {
		return originalKey;
	}

	public String getLatestVersion() {
		return latestKey;
	}

	/**
	 * Links the new entry after the current latest one and makes it the latest. latestKey must
	 * name an entry already in the map, as it does after the two-argument constructor or a load,
	 * or the lookup below yields null.
	 */
	public void addEntry(HistoryEntry updateEntry) {
		String updateEntryKey = updateEntry.generateKey(true);

		// Set the latest entry point to the new entry
		HistoryEntry latest = (HistoryEntry) entries.get(latestKey);
		// The old latest entry has to get its next link before latestKey moves on, or the chain
		// that save walks would break here.
		latest.setNext(updateEntryKey);

		updateEntry.setPrevious(latestKey);
		latestKey = updateEntryKey;
		entries.put(updateEntryKey, updateEntry);
	}

	public boolean hasVersion(String key) {
		if (isOriginalVersion(key)) {
			return true;
		}
		if (isUpdateVersion(key)) {
			return true;
		}
		return false;
	}

	/**
	 * Any stored key counts, the original's included, so this is true for the original key as well
	 * once it is in the map.
	 */
	public boolean isUpdateVersion(String key) {
		if (key == null) {
			return false;
		}
		if (entries.isEmpty()) {
			return false;
		}
		return entries.containsKey(key);
	}

	public boolean isOriginalVersion(String key) {
		if (key == null) {
			return false;
		}
		return originalKey.equals(key);
	}

	public boolean isLatestVersion(String key) {
		if (key == null) {
			return false;
		}
		return latestKey.equals(key);
	}

	@SneakyThrows
	public void load(String fileName) {

		File file = new File(fileName);

		// Existence is checked first, so a missing file raises FileNotFoundException rather than a
		// parse error.
		if (!file.exists()) {
			throw new FileNotFoundException(fileName + " not found");
		}

		try {
			Element root = new SAXBuilder().build(new File(fileName)).getRootElement();

			Element original = root.getChild("original");
			if (original == null) {
				throw new HistoryLoadException("Original Version not found in history file");
			}

			// Replaces the whole map; nothing from an earlier load or constructor is kept.
			entries = new HashMap();

			// Load original entry detail
			HistoryEntry entry = null;
			// Every child overwrites originalKey and entry, so when there are several children
			// only the last one is stored.
			for (Iterator iterator = original.getChildren().iterator(); iterator.hasNext();) {
				Element current = (Element) iterator.next();
				if (current != null) {
					originalKey = current.getName();
					// The element name minus its first character is passed to HistoryEntry as the
					// version. The stored key is then regenerated by generateKey(true).
					originalKey = originalKey.substring(1);
					entry = new HistoryEntry(appName, originalKey);
					entry.load(current);
					originalKey = entry.generateKey(true);
					// latestKey starts at the original so a history with no updates reports the
					// original as latest.
					latestKey = originalKey;
				}
			}
			entries.put(originalKey, entry);

			Element update = root.getChild("update");
			if (update != null) {
				for (Iterator iterator = update.getChildren().iterator(); iterator.hasNext();) {
					Element current = (Element) iterator.next();
					if (current != null) {
						String key = current.getName();
						// Unlike the original, update keys stay as the element name minus its
						// first character and are not regenerated.
						key = key.substring(1);
						HistoryEntry he = new HistoryEntry(appName, key);
						he.load(current);
						entries.put(key, he);
						// The update entry with no next key is the latest.
						if (he.getNext().equals(""))
							latestKey = key;
					}
				}
			}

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
			sb.append("Please check if root-tag is <").append("history").append(">");
			throw new ConfigParseException(sb.toString());
		}
	}

	@SneakyThrows
	public void save(String fileName) {
		// A null name falls back to history.xml in the working directory.
		if (fileName == null) {
			fileName = "history.xml";
		}
		// Check original version detail before the existing file is opened for writing
		HistoryEntry originalEntry = (HistoryEntry) entries.get(originalKey);
		if (originalEntry == null) {
			throw new HistoryLoadException("Original Version detail not found in HistoryXML object");
		}
		File setting = new File(fileName);
		FileOutputStream os = new FileOutputStream(setting);

		try {
			if (setting.createNewFile()) {
				os.flush();
			}

			Element originalElement = new Element("original");
			Element updateElement = new Element("update");
			Element root = null;

			// Save original version detail
			originalElement.addContent(originalEntry.toElement());

			// < Save History Version >
			int i = 0;
			Set versions = entries.keySet();
			Iterator iterator = versions.iterator();
			// Walks the chain through next keys starting from the original entry.
			String next = originalEntry.getNext();
			for (HistoryEntry existEntry = (HistoryEntry) entries.get(next); entries.get(next) != null; existEntry = (HistoryEntry) entries
					.get(next)) {
				existEntry = (HistoryEntry) entries.get(next);
				updateElement.addContent(i++, existEntry.toElement());
				next = existEntry.getNext();
			}

			root = new Element("history");
			root.addContent(originalElement);
			// The update element is left out when the chain holds nothing after the original.
			if (i != 0)
				root.addContent(updateElement);
			Document doc = new Document(root);

			Format xmlFormat = Format.getPrettyFormat();
			// Pretty-printed output with an ISO-8859-1 declared encoding.
			xmlFormat.setEncoding("ISO-8859-1");
			new XMLOutputter(xmlFormat).output(doc, os);
		} finally {
			os.close();
		}

	}

	/**
	 * Writes a history whose only entry is the original, built from the application, the version
	 * and AppVersion.getInfo, to the given path, or to history.xml when the path is null.
	 */
	public static void export(String application, String version, String filepath) {
		HistoryEntry he = new HistoryEntry(application, version);
		he.load(AppVersion.getInfo());
		History history = new History(application, he);
		try {
			history.save(filepath);
		} catch (Exception e) {
			// only a missing original entry is ignored
			if (!(e instanceof HistoryLoadException)) {
				throw e;
			}
		}
	}
}
