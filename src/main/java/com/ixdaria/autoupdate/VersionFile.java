package com.ixdaria.autoupdate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import lombok.SneakyThrows;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.ixdaria.aua.VersionNumber;
import com.ixdaria.aua.VersionRecord;

public class VersionFile {
	private VersionNumber currentVersion;
	/**
	 * Created empty by the constructor and replaced by each load, so records added before a load
	 * are dropped.
	 */
	private ArrayList records;

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = new VersionNumber(currentVersion);
	}

	/**
	 * Records are written by save in the order they were added.
	 */
	public void addRecord(VersionRecord record) {
		records.add(record);
	}

	public VersionNumber getCurrentVersion() {
		return currentVersion;
	}

	public VersionFile() {
		records = new ArrayList();
	}

	public void load() {
		load("version.xml");
	}

	public void save() {
		save("version.xml");
	}

	@SneakyThrows
	public void load(String fileName) {

		File file = new File(fileName);
		if (file.exists()) {
			try {
				Element root = new SAXBuilder().build(file).getRootElement();

				String version = root.getAttributeValue("current");
				// Both a missing and an empty current attribute fall back to the same default
				// string.
				if (version == null || version.equals(""))
					currentVersion = new VersionNumber("1.9.9.9");
				else
					currentVersion = new VersionNumber(version);

				Iterator iterator = root.getChildren("record").iterator();
				// A new list replaces the old one, so the file's records are not added to earlier
				// ones.
				records = new ArrayList();
				while (iterator.hasNext()) {
					Element entry = (Element) iterator.next();
					VersionRecord record = new VersionRecord();
					// Each record fills its own fields from its element through readFrom.
					record.readFrom(entry);
					records.add(record);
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
				sb.append("Please check if root-tag is <").append("version").append(">");
				throw new ConfigParseException(sb.toString());
			}
		} else {
			throw new FileNotFoundException("Read in Version File Error: " + fileName + " not exist!");
		}
	}

	@SneakyThrows
	public void save(String fileName) {
		// A null name falls back to version.xml, matching the no-argument save.
		if (fileName == null) {
			fileName = "version.xml";
		}
		File version = new File(fileName);
		FileOutputStream os = new FileOutputStream(version);
		try {
			if (version.createNewFile())
				os.flush();

			Element root = new Element("version");
			String v = "";
			// A null currentVersion is written as the same default that load uses for a missing
			// attribute, so the file always carries a current attribute.
			if (currentVersion == null)
				v = "1.9.9.9";
			else
				v = currentVersion.getVersionString();
			root.setAttribute("current", v);

			// Record elements follow list order, and load reads them back in the same order.
			for (int i = 0; i < records.size(); ++i) {
				root.addContent(((VersionRecord) records.get(i)).toElement());
			}

			Document doc = new Document(root);
			Format xmlFormat = Format.getPrettyFormat();
			xmlFormat.setEncoding("ISO-8859-1");
			new XMLOutputter(xmlFormat).output(doc, os);
		} catch (IOException ioe) {
			StringBuilder sb = new StringBuilder();
			sb.append("Unable to open ").append(version.getAbsolutePath()).append("\n");
			sb.append("Please check again the setting file");
			// Rethrown as an IOException whose message carries the target path.
			throw new IOException(sb.toString());
		} finally {
			os.close();
		}
	}

	public static void createDefaultFile () {
		generateFile(null, null);
	}

	/**
	 * A null current gives the default version and a null path saves to version.xml; either way
	 * the file holds no records.
	 */
	public static void generateFile (String current, String versionFilePath) {
			VersionFile versionFile = new VersionFile();
			if (current == null)
				versionFile.setCurrentVersion("1.9.9.9");
			else
				versionFile.setCurrentVersion(current);
			if (versionFilePath == null)
				versionFile.save();
			else
				versionFile.save(versionFilePath);
	}
}
