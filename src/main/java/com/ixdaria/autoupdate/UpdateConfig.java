/*
 * Holds an update agent's configuration, read from and written to an XML file whose root is
 * auotupdate. The product and agent sections are required and the network section is optional.
 * loadVersion reads the first line of a version file in the agent directory. selectLatestUser
 * reads home.txt in the same directory, picks a user's home and takes network settings from its
 * config.sys, replacing the network section from the XML. Both of these use agent.getDirectory, so
 * load or setAgent must run first.
 */
package com.ixdaria.autoupdate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import lombok.SneakyThrows;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.ixdaria.aua.VersionNumber;

public class UpdateConfig {
	/**
	 * The file last given to load; the no-argument load and save reuse its absolute path.
	 */
	private File file;
	private ProductDetail product;
	private AgentDetail agent;
	private NetworkDetail network;
	private VersionNumber version;
	private String username;
	/**
	 * Set by selectLatestUser to the chosen user's home path.
	 */
	private String homeDir;

	public UpdateConfig() {
	}

	public File getFile() {
		return file;
	}

	public ProductDetail getProduct() {
		return product;
	}

	public AgentDetail getUpdateSettings() {
		return agent;
	}

	public NetworkDetail getNetworkSettings() {
		return network;
	}

	/**
	 * version stays null until loadVersion or reloadVersion has run.
	 */
	public String getVersion() {
		return version.getVersionString();
	}

	public String getUsername() {
		return username;
	}

	public void setAgent(AgentDetail agent) {
		this.agent = agent;
	}

	public void load() {
		load(file.getAbsolutePath());
	}

	@SneakyThrows
	public void load(String fileName) {
		file = new File(fileName);

		if (!file.exists()) {
			// Cleared before throwing, so a later no-argument load or save has no file to fall
			// back on.
			file = null;
			throw new FileNotFoundException(fileName + " not found");
		}
		try {

			Element root = (new SAXBuilder()).build(new FileInputStream(file.getAbsoluteFile())).getRootElement();

			Element productElement = root.getChild("product");
			Element agentElement = root.getChild("agent");
			Element networkElement = root.getChild("network");

			// Product is checked before agent, so when only agent is missing, product has already
			// been replaced by the time HistoryLoadException is thrown.
			if (productElement != null) {
				product = new ProductDetail();
				product.load(productElement);
			} else {
				throw new HistoryLoadException("Product Detail not found in " + file.getAbsolutePath());
			}

			if (agentElement != null) {
				agent = new AgentDetail();
				agent.load(agentElement);
			} else {
				throw new HistoryLoadException("Agent Detail not found in " + file.getAbsolutePath());
			}

			// A missing network element is allowed and leaves network null; save then writes no
			// network element.
			if (networkElement == null) {
				network = null;
			} else {
				network = new NetworkDetail();
				network.load(networkElement);
			}

		} catch (JDOMException jdome) {
			throw new ConfigParseException("Xml parse error:\n" + jdome.getLocalizedMessage());
		} catch (IOException ioe) {
			throw new ConfigParseException(ioe.getMessage());
		} catch (IllegalStateException ise) {
			StringBuilder sb = new StringBuilder();
			sb.append("Root element has not been set in ").append(file.getAbsolutePath()).append("\n");
			sb.append("Please check if root-tag is <").append("auotupdate").append(">");
			throw new ConfigParseException(sb.toString());
		}

	}

	@SneakyThrows
	public void save(String fileName) {
		if (fileName == null) {
			fileName = "config.xml";
		}
		File setting = new File(fileName);
		FileOutputStream os = new FileOutputStream(setting);

		try {
			if (setting.createNewFile()) {
				os.flush();
			}

			// Children go in at positions 0, 1 and then 2, so the file always lists product, agent
			// and then network.
			int i = 0;
			Element root = new Element("auotupdate");
			root.addContent(i++, product.toElement());
			root.addContent(i++, agent.toElement());
			// Network is optional; a config loaded without a network element is saved without one.
			if (network != null) {
				root.addContent(i++, network.toElement());
			}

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

	public void save() {
		save(file.getAbsolutePath());
	}

	public void reloadVersion() throws IOException {
		loadVersion("version.txt");
	}

	/**
	 * Only the first line of the file is read and given to VersionNumber; lines after it are
	 * ignored.
	 */
	@SneakyThrows
	public void loadVersion(String fileName) throws IOException {
		File verFile = new File(agent.getDirectory(), fileName);
		if (verFile.exists()) {
			BufferedReader br = new BufferedReader(new FileReader(verFile));
			try {
				version = new VersionNumber(br.readLine());
			} finally {
				br.close();
			}
		} else {
			throw new FileNotFoundException(fileName + " not found in " + agent.getDirectory());
		}
	}

	/**
	 * Chooses, among the users scanHomeDirs finds, the one whose home path has the latest
	 * modification time, and loads network settings from that home's config.sys. Example: alice's
	 * home at time 1000 and bob's at 2000 picks bob. Because the test is strictly greater, a tie
	 * keeps whichever the HashMap yields first. A path reporting 0 never beats the starting 0, so
	 * if every home reports 0 the result stays empty and an IOException is thrown.
	 */
	public void selectLatestUser() throws UserLookupException, IOException {
		HashMap homeDirs = scanHomeDirs(); // read home.txt and map each user name to its home directory
		if (homeDirs.size() == 0) {
			throw new IOException("Username NOT found, please check \"home.txt\"");
		}

		String latestUser = "";
		long latestTime = 0L;
		for (Object i : homeDirs.keySet()) {
			String user = (String) i;
			String backupset = (String) homeDirs.get(i);
			File backupsetFile = new File(backupset);
			long t = backupsetFile.lastModified();
			if (t > latestTime) {
				latestTime = t;
				latestUser = user;
			}
		}

		if (latestUser.equals("")) {
			throw new IOException("Username NOT found, please check \"home.txt\"");
		} else {
			String adminBackupset = (String) homeDirs.get(latestUser);
			username = latestUser;
			homeDir = adminBackupset;
			String configPath = homeDir + File.separator + "config" + File.separator + "config.sys";
			File adminConfig = new File(configPath);
			if (adminConfig.exists()) {
				SystemConfigFileReader amdinfr = new SystemConfigFileReader(adminConfig);
				amdinfr.read();
				// Replaces whatever network section came from the XML file.
				this.network = NetworkDetail.parse(amdinfr);
			} else
				throw new IOException("No config file found in " + adminBackupset);
		}

	}

	/**
	 * Maps each user name to one home directory, taking one home path per line of home.txt in the
	 * agent directory. A line is skipped unless config/config.sys and config/Profile.sys both
	 * exist and config.sys reads without error and gives a non-empty user name. If a user appears
	 * twice, the later line wins when the earlier home lacks either file or its Profile.sys is
	 * older. Example: Profile.sys times of 100 and then 200 keep the second home.
	 */
	private HashMap scanHomeDirs() throws IOException {
		HashMap users = new HashMap();
		File agentDir = agent.getDirectory();
		File homeDirLst = new File(agentDir, "home.txt");
		if (!homeDirLst.exists())
			throw new FileNotFoundException("home.txt does not exist");

		BufferedReader reader = new BufferedReader(new FileReader(homeDirLst));
		try {
			String home;
			while ((home = reader.readLine()) != null) {
				String username = "";
				File homeio = new File(home);

				File configDirIO = new File(homeio, "config");
				File configIO = new File(configDirIO, "config.sys");
				File systemProfileIO = new File(configDirIO, "Profile.sys");

				if (!configDirIO.exists() || !configIO.exists() || !systemProfileIO.exists())
					continue;

				SystemConfigFileReader scfr = new SystemConfigFileReader(configIO);
				try {
					scfr.read();
					username = scfr.getUsername();
				} catch (Exception e) {
					continue;
				}

				if ("".equals(username))
					continue;

				// On an empty map this branch gives the same result as the lookup below finding no
				// earlier home.
				if (users.size() == 0)
					users.put(username, home);
				else {
					String oldUserHomeDir = (String) users.get(username);
					if (oldUserHomeDir == null) {
						users.put(username, home);
					} else {
						// keep the home whose profile was modified most recently
						File oldHomeDirIO = new File(oldUserHomeDir);
						File oldConfigDirIO = new File(oldHomeDirIO, "config");
						File oldConfigIO = new File(oldConfigDirIO, "config.sys");
						File oldSystemProfileIO = new File(oldConfigDirIO, "Profile.sys");

						if (!oldConfigIO.exists() || !oldSystemProfileIO.exists()) {
							users.put(username, home);
						} else {
							if (oldSystemProfileIO.lastModified() < systemProfileIO.lastModified()) {
								users.put(username, home);
							}
						}
					}
				}
			}

		} catch (IOException ignore) {
		} finally {
			if (reader != null)
				reader.close();
		}

		return users;
	}
}
