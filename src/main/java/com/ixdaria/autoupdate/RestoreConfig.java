/*
 * Reads and writes a restore XML file kept in a fixed directory, whose root holds one version
 * element mapped to a RestoreState. The file name starts as restore.xml and every name is resolved
 * against the directory. load replaces restoreFile with the file it reads, so later calls to the
 * no-argument load, save and delete use that name. Parse errors become ConfigParseException, and a
 * missing file raises FileNotFoundException through SneakyThrows.
 */
package com.ixdaria.autoupdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.ixdaria.aua.RestoreState;

public class RestoreConfig {
	private File directory;
	private File restoreFile;
	private RestoreState version;

	public RestoreConfig (File directory) {
		this.directory = directory;
		// Default file, used by the no-argument load and save until a load with another name
		// replaces it.
		restoreFile = new File(directory, "restore.xml");
	}

	public boolean hasRestoreFile () {
		return restoreFile.exists();
	}

	public RestoreState getVersion () {
		return version;
	}

	public void setVersion (RestoreState version) {
		this.version = version;
	}

	public void load () {
		load(restoreFile.getName());
	}

	@SneakyThrows
	public void load (String fileName) {
		restoreFile = new File(directory, fileName);

		if (!restoreFile.exists()) {
			// restoreFile is cleared before throwing, so afterwards it no longer names the missing
			// file.
			restoreFile = null;
			throw new FileNotFoundException(fileName + " not found in " + directory.getAbsolutePath());
		}
		try {

			Element root = (new SAXBuilder()).build(new FileInputStream(restoreFile.getAbsoluteFile())).getRootElement();

			// getChild gives null when the root has no version child, and that null is passed on
			// to RestoreState.load unchanged.
			Element versionElement = root.getChild("version");

			version = new RestoreState();
			version.load(versionElement);

		} catch (JDOMException jdome) {
			throw new ConfigParseException("Xml parse error:\n" + jdome.getLocalizedMessage());
		} catch (IOException ioe) {
			throw new ConfigParseException(ioe.getMessage());
		} catch (IllegalStateException ise) {
			StringBuilder sb = new StringBuilder();
			sb.append("Root element has not been set in ").append(restoreFile.getAbsolutePath()).append("\n");
			sb.append("Please check if root-tag is <").append("restore").append(">");
			throw new ConfigParseException(sb.toString());
		}
	}

	/**
	 * Needs version to be set first, through load or setVersion, since its toElement output
	 * becomes the only child of the restore root.
	 */
	@SneakyThrows
	public void save (String fileName) {
		if (fileName == null) {
			fileName = "restore.xml";
		}
		File setting = new File(directory, fileName);
		FileOutputStream os = new FileOutputStream(setting);

		try {
			if (setting.createNewFile()) {
				os.flush();
			}

			int i = 0;
			Element root = new Element("restore");
			root.addContent(i++, version.toElement());

			Document doc = new Document(root);

			Format xmlFormat = Format.getPrettyFormat();
			xmlFormat.setEncoding("ISO-8859-1");
			new XMLOutputter(xmlFormat).output(doc, os);
		} catch (IOException ioe) {
			StringBuilder sb = new StringBuilder();
			sb.append("Unable to open ").append(setting.getAbsolutePath()).append("\n");
			sb.append("Please check again the setting file");
			throw new IOException(sb.toString());
		} finally {
			os.close();
		}
	}

	public void save () {
		save(restoreFile.getName());
	}

	/**
	 * Does nothing when the file is absent.
	 */
	public void delete () {
		if (restoreFile.exists()) {
			restoreFile.delete();
		}
	}
}
