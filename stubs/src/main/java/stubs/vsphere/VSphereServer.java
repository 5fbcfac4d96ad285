/*
 * Answers SOAP calls on /sdk by parsing the envelope's first Body element and switching on its
 * name, and serves datastore files on /folder/. Every file request, and every call but
 * RetrieveServiceContent and Login, needs a cookie holding a live session key from Login. Users,
 * datastores and VMs are given through addUser, addDatastore and registerVm; sessions, snapshot
 * chains, power states and finished tasks are then kept in memory under one lock, since the
 * handlers and accessors are synchronized. The single counter next numbers VMs, snapshots and
 * tasks alike, so their ids interleave.
 */
package stubs.vsphere;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for a VMware vSphere host (ESXi or vCenter): a local HTTPS server on 127.0.0.1 that
 * answers the vSphere web service calls the client makes (SOAP on /sdk) and serves the datastores'
 * files (/folder/{path}?dcPath={datacenter}&dsName={datastore}), from what it is given: its users,
 * its datastores (local folders) and the VMs registered on them. It keeps the sessions, the
 * snapshots, the power states and the tasks the calls make.
 * Served: RetrieveServiceContent, Login (a wrong password is an InvalidLogin fault), Logout,
 * RetrieveProperties (the inventory's objects through a traversal of the root folder, or one
 * object; the properties name, parent, config, runtime, runtime.powerState, snapshot, layoutEx of
 * a VM, name and parent of a folder or datacenter, info and info.state of a task),
 * CreateSnapshot_Task, RemoveSnapshot_Task, PowerOnVM_Task, PowerOffVM_Task (tasks end at once),
 * RetrieveEntityPermissions (each user's role on the root folder).
 */
public class VSphereServer implements AutoCloseable
{
	private static final String DATACENTER = "ha-datacenter";

	private final HttpsServer server;

	private final Map<String, String[]> users = new HashMap<>();

	private final Map<String, String> sessions = new HashMap<>();

	private final Map<String, File> datastores = new LinkedHashMap<>();

	private final Map<String, Vm> vms = new LinkedHashMap<>();

	private final Map<String, String[]> tasks = new LinkedHashMap<>();

	private int next = 10;

	/** A VM: its datastore and .vmx path there, its power state and its snapshots (a chain, the last one current). */
	private static class Vm
	{
		String id;
		String datastore;
		String vmx;
		boolean poweredOn;
		boolean lastQuiesced;
		List<String[]> snapshots = new ArrayList<>();
	}

	public VSphereServer(File keyStore, char[] password) throws Exception
	{
		this(0, keyStore, password);
	}

	/** On the port (0: any free one). */
	public VSphereServer(int port, File keyStore, char[] password) throws Exception
	{
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore))
		{
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ctx));
		server.createContext("/sdk", this::soap);
		server.createContext("/folder/", this::file);
		server.start();
	}

	/**
	 * Start: java stubs.vsphere.VSphereServer PORT KEYSTORE PASSWORD HOST. KEYSTORE is a PKCS12 key
	 * store with the server's key and certificate; HOST is a text file of what the host holds, a line
	 * each (a # line is a comment):
	 *   user &lt;name&gt; &lt;password&gt; [&lt;role id&gt;]     a user (role -1, the administrator, when none is given)
	 *   datastore &lt;name&gt; &lt;folder&gt;             a datastore kept in a local folder
	 *   vm &lt;datastore&gt; &lt;.vmx path there&gt; [on]  a VM registered on it (powered on with "on")
	 * Each VM's id is printed. The server then serves until it is ended.
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length < 4)
		{
			System.err.println("Usage: java stubs.vsphere.VSphereServer PORT KEYSTORE PASSWORD HOST_FILE");
			System.exit(1);
		}
		VSphereServer host = new VSphereServer(Integer.parseInt(args[0]), new File(args[1]), args[2].toCharArray());
		for (String line : java.nio.file.Files.readAllLines(new File(args[3]).toPath(), java.nio.charset.StandardCharsets.UTF_8))
		{
			String[] f = line.trim().split("\\s+");
			if (line.trim().isEmpty() || f[0].startsWith("#"))
				continue;
			if (f[0].equals("user") && f.length >= 3)
				host.addUser(f[1], f[2], f.length > 3 ? Integer.parseInt(f[3]) : -1);
			else if (f[0].equals("datastore") && f.length >= 3)
				host.addDatastore(f[1], new File(line.trim().split("\\s+", 3)[2]));
			else if (f[0].equals("vm") && f.length >= 3)
				System.out.println(f[2] + "\t" + host.registerVm(f[1], f[2], f.length > 3 && f[3].equals("on")));
			else
				throw new IllegalArgumentException(args[3] + ": " + line);
		}
		System.out.println("vSphere stand-in on https://127.0.0.1:" + host.getPort() + "/sdk");
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	/** A user of the host with its role (-1 is the administrator). */
	public synchronized void addUser(String user, String password, int roleId)
	{
		users.put(user, new String[] {password, Integer.toString(roleId)});
	}

	/** A datastore of the host, kept in a local folder. */
	public synchronized void addDatastore(String name, File root)
	{
		datastores.put(name, root);
	}

	/** Registers the VM whose .vmx file is at vmxPath (e.g. "web1/web1.vmx") on the datastore; returns its id. */
	public synchronized String registerVm(String datastore, String vmxPath, boolean poweredOn)
	{
		Vm vm = new Vm();
		vm.id = "vm-" + next++;
		vm.datastore = datastore;
		vm.vmx = vmxPath;
		vm.poweredOn = poweredOn;
		vms.put(vm.id, vm);
		return vm.id;
	}

	/** The names of the VM's snapshots, oldest first. */
	public synchronized List<String> getSnapshotNames(String vmId)
	{
		List<String> names = new ArrayList<>();
		for (String[] s : vms.get(vmId).snapshots)
		{
			names.add(s[1]);
		}
		return names;
	}

	/** Whether the VM's last snapshot quiesced its guest's applications. */
	public synchronized boolean isLastSnapshotQuiesced(String vmId)
	{
		return vms.get(vmId).lastQuiesced;
	}

	public synchronized boolean isPoweredOn(String vmId)
	{
		return vms.get(vmId).poweredOn;
	}

	// ---- files

	private synchronized void file(HttpExchange ex) throws IOException
	{
		if (!isSession(ex.getRequestHeaders().getFirst("Cookie")))
		{
			send(ex, 401, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> q = new HashMap<>();
		for (String p : (ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery()).split("&"))
		{
			int i = p.indexOf('=');
			if (i > 0)
			{
				q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		File root = datastores.get(q.get("dsName"));
		String path = ex.getRequestURI().getPath().substring("/folder/".length());
		File f = root == null || !DATACENTER.equals(q.get("dcPath")) || path.contains("..") ? null : new File(root, path);
		if (f == null || !f.isFile())
		{
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		ex.getResponseHeaders().set("Last-Modified", http.format(new Date(f.lastModified())));
		if ("HEAD".equals(ex.getRequestMethod()))
		{
			ex.getResponseHeaders().set("Content-Length", Long.toString(f.length()));
			ex.sendResponseHeaders(200, -1);
			ex.close();
			return;
		}
		send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
	}

	private boolean isSession(String cookie)
	{
		if (cookie == null)
		{
			return false;
		}
		for (String key : sessions.keySet())
		{
			if (cookie.contains(key))
			{
				return true;
			}
		}
		return false;
	}

	// ---- the web service

	private synchronized void soap(HttpExchange ex) throws IOException
	{
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element env = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			Element call = first(first(env, "Body"), null);
			String op = call.getLocalName();
			if (!op.equals("RetrieveServiceContent") && !op.equals("Login") && !isSession(ex.getRequestHeaders().getFirst("Cookie")))
			{
				fault(ex, "NotAuthenticated", "The session is not authenticated.");
				return;
			}
			switch (op)
			{
				case "RetrieveServiceContent":
					// A fixed ServiceContent naming only the root folder, property collector,
					// session and authorization managers and about info; vSphere returns many more
					// manager references.
					answer(ex, op, "<returnval><rootFolder type=\"Folder\">group-d1</rootFolder>"
							+ "<propertyCollector type=\"PropertyCollector\">propertyCollector</propertyCollector>"
							+ "<about><name>VMware ESXi</name><fullName>VMware ESXi 6.0.0 build-3620759</fullName><vendor>VMware, Inc.</vendor>"
							+ "<version>6.0.0</version><build>3620759</build><osType>vmnix-x86</osType><productLineId>embeddedEsx</productLineId>"
							+ "<apiType>HostAgent</apiType><apiVersion>6.0</apiVersion></about>"
							+ "<sessionManager type=\"SessionManager\">ha-sessionmgr</sessionManager>"
							+ "<authorizationManager type=\"AuthorizationManager\">ha-authmgr</authorizationManager></returnval>");
					return;
				case "Login":
					String user = text(call, "userName");
					String[] u = users.get(user);
					if (u == null || !u[0].equals(text(call, "password")))
					{
						fault(ex, "InvalidLogin", "Cannot complete login due to an incorrect user name or password.");
						return;
					}
					String key = UUID.randomUUID().toString();
					sessions.put(key, user);
					ex.getResponseHeaders().set("Set-Cookie", "vmware_soap_session=\"" + key + "\"; Path=/; HttpOnly; Secure;");
					answer(ex, op, "<returnval><key>" + key + "</key><userName>" + esc(user) + "</userName><fullName>" + esc(user) + "</fullName>"
							+ "<locale>en</locale><messageLocale>en</messageLocale></returnval>");
					return;
				case "Logout":
					String cookie = ex.getRequestHeaders().getFirst("Cookie");
					sessions.keySet().removeIf(k -> cookie.contains(k));
					answer(ex, op, "");
					return;
				case "RetrieveProperties":
					answer(ex, op, retrieve(call));
					return;
				case "CreateSnapshot_Task":
				{
					// An unknown _this leaves vm null and ends the call as a SystemError fault
					// through the catch, where vSphere answers ManagedObjectNotFound; the memory
					// argument is ignored.
					Vm vm = vms.get(text(call, "_this"));
					String snap = "snapshot-" + next++;
					// only a running guest's applications can be quiesced
					vm.lastQuiesced = vm.poweredOn && "true".equals(text(call, "quiesce"));
					vm.snapshots.add(new String[] {snap, text(call, "name"), text(call, "description"), Boolean.toString(vm.lastQuiesced)});
					answer(ex, op, "<returnval type=\"Task\">" + task(op, vm.id, "<result type=\"VirtualMachineSnapshot\" xsi:type=\"ManagedObjectReference\">" + snap + "</result>") + "</returnval>");
					return;
				}
				case "RemoveSnapshot_Task":
				{
					// Only the named snapshot is removed, whatever removeChildren says, unlike
					// vSphere, which with removeChildren true removes its subtree too.
					String snap = text(call, "_this");
					for (Vm vm : vms.values())
					{
						if (vm.snapshots.removeIf(s -> s[0].equals(snap)))
						{
							answer(ex, op, "<returnval type=\"Task\">" + task(op, vm.id, "") + "</returnval>");
							return;
						}
					}
					fault(ex, "ManagedObjectNotFound", "The object has already been deleted or has not been completely created");
					return;
				}
				case "PowerOnVM_Task":
				case "PowerOffVM_Task":
				{
					Vm vm = vms.get(text(call, "_this"));
					// The state is set even when the VM is already in it, where vSphere fails the
					// task with InvalidPowerState.
					vm.poweredOn = op.equals("PowerOnVM_Task");
					answer(ex, op, "<returnval type=\"Task\">" + task(op, vm.id, "") + "</returnval>");
					return;
				}
				case "RetrieveEntityPermissions":
				{
					// The entity and inherited arguments are ignored: every user appears with its
					// role on the root folder, whatever entity is asked about.
					StringBuilder sb = new StringBuilder();
					for (Map.Entry<String, String[]> e : users.entrySet())
					{
						sb.append("<returnval><entity type=\"Folder\">group-d1</entity><principal>").append(esc(e.getKey()))
								.append("</principal><group>false</group><roleId>").append(e.getValue()[1]).append("</roleId><propagate>true</propagate></returnval>");
					}
					answer(ex, op, sb.toString());
					return;
				}
				default:
					fault(ex, "NotSupported", "The operation " + op + " is not supported.");
			}
		}
		catch (Exception e)
		{
			fault(ex, "SystemError", String.valueOf(e));
		}
	}

	/** A finished task of the call on the VM; returns its id. */
	private String task(String op, String vmId, String result)
	{
		// Tasks are stored already successful, with no queued or running state, where vSphere
		// tasks run on and report progress.
		String id = "task-" + next++;
		tasks.put(id, new String[] {vmId, result, op});
		return id;
	}

	/** The calls that made tasks on the VM (e.g. CreateSnapshot_Task), in order. */
	public synchronized List<String> getTasks(String vmId)
	{
		List<String> ops = new ArrayList<>();
		for (String[] t : tasks.values())
		{
			if (t[0].equals(vmId))
			{
				ops.add(t[2]);
			}
		}
		return ops;
	}

	private String retrieve(Element call)
	{
		StringBuilder sb = new StringBuilder();
		for (Element spec : children(call, "specSet"))
		{
			Map<String, List<String>> props = new LinkedHashMap<>();
			for (Element p : children(spec, "propSet"))
			{
				List<String> paths = new ArrayList<>();
				for (Element path : children(p, "pathSet"))
				{
					paths.add(path.getTextContent());
				}
				if (paths.isEmpty() || "true".equals(text(p, "all")))
				{
					paths.add("name");
				}
				props.put(text(p, "type"), paths);
			}
			for (Element o : children(spec, "objectSet"))
			{
				Element obj = first(o, "obj");
				List<String[]> objects = new ArrayList<>();
				if (!"true".equals(text(o, "skip")))
				{
					objects.add(new String[] {obj.getAttribute("type"), obj.getTextContent()});
				}
				// Any selectSet, whatever its traversal specs say, adds the datacenter, the VM
				// folder and every VM; vSphere follows the specs step by step.
				if (!children(o, "selectSet").isEmpty())
				{
					objects.add(new String[] {"Datacenter", "datacenter-2"});
					objects.add(new String[] {"Folder", "group-v3"});
					for (Vm vm : vms.values())
					{
						objects.add(new String[] {"VirtualMachine", vm.id});
					}
				}
				for (String[] mo : objects)
				{
					List<String> paths = props.get(mo[0]);
					if (paths == null && props.containsKey("ManagedEntity") && !mo[0].equals("Task"))
					{
						paths = props.get("ManagedEntity");
					}
					if (paths == null)
					{
						continue;
					}
					sb.append("<returnval><obj type=\"").append(mo[0]).append("\">").append(mo[1]).append("</obj>");
					for (String path : paths)
					{
						String val = property(mo[0], mo[1], path);
						if (val != null)
						{
							sb.append("<propSet><name>").append(path).append("</name>").append(val).append("</propSet>");
						}
					}
					sb.append("</returnval>");
				}
			}
		}
		return sb.toString();
	}

	/** The property's &lt;val&gt; element, null when the object has no such value. */
	private String property(String type, String id, String path)
	{
		if (type.equals("Task"))
		{
			String[] t = tasks.get(id);
			if (t == null)
			{
				return null;
			}
			if (path.equals("info.state"))
			{
				return "<val xsi:type=\"TaskInfoState\">success</val>";
			}
			if (path.equals("info"))
			{
				return "<val xsi:type=\"TaskInfo\"><key>" + id + "</key><task type=\"Task\">" + id + "</task><entity type=\"VirtualMachine\">" + t[0]
						+ "</entity><state>success</state><cancelled>false</cancelled><cancelable>false</cancelable>" + t[1] + "</val>";
			}
			return null;
		}
		if (!type.equals("VirtualMachine"))
		{
			String[] entity = id.equals("group-d1") ? new String[] {"Datacenters", null} : id.equals("datacenter-2") ? new String[] {DATACENTER, "group-d1"}
					: id.equals("group-v3") ? new String[] {"vm", "datacenter-2"} : null;
			if (entity == null)
			{
				return null;
			}
			if (path.equals("name"))
			{
				return "<val xsi:type=\"xsd:string\">" + entity[0] + "</val>";
			}
			return path.equals("parent") && entity[1] != null ? "<val type=\"" + (entity[1].startsWith("group") ? "Folder" : "Datacenter")
					+ "\" xsi:type=\"ManagedObjectReference\">" + entity[1] + "</val>" : null;
		}
		Vm vm = vms.get(id);
		if (vm == null)
		{
			return null;
		}
		String vmxName = vm.vmx.substring(vm.vmx.lastIndexOf('/') + 1);
		String folder = vm.vmx.contains("/") ? vm.vmx.substring(0, vm.vmx.lastIndexOf('/')) : "";
		String power = vm.poweredOn ? "poweredOn" : "poweredOff";
		switch (path)
		{
			case "name":
				return "<val xsi:type=\"xsd:string\">" + esc(vmxName.substring(0, vmxName.length() - 4)) + "</val>";
			case "parent":
				return "<val type=\"Folder\" xsi:type=\"ManagedObjectReference\">group-v3</val>";
			case "runtime.powerState":
				return "<val xsi:type=\"VirtualMachinePowerState\">" + power + "</val>";
			case "runtime":
				return "<val xsi:type=\"VirtualMachineRuntimeInfo\"><connectionState>connected</connectionState><powerState>" + power + "</powerState></val>";
			case "config":
				// Fixed values replace the VM's settings: change version 1, epoch modified time,
				// guest Other, and a uuid made from the id, so the same id always gives the same
				// uuid.
				return "<val xsi:type=\"VirtualMachineConfigInfo\"><changeVersion>1</changeVersion><modified>1970-01-01T00:00:00Z</modified>"
						+ "<name>" + esc(vmxName.substring(0, vmxName.length() - 4)) + "</name><guestFullName>Other</guestFullName><version>vmx-11</version>"
						+ "<uuid>" + UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)) + "</uuid><template>false</template><guestId>otherGuest</guestId>"
						+ "<changeTrackingEnabled>false</changeTrackingEnabled><files><vmPathName>[" + vm.datastore + "] " + esc(vm.vmx) + "</vmPathName>"
						+ "<snapshotDirectory>[" + vm.datastore + "] " + esc(folder) + "</snapshotDirectory></files></val>";
			case "snapshot":
				if (vm.snapshots.isEmpty())
				{
					return null;
				}
				String tree = "";
				for (int i = vm.snapshots.size() - 1; i >= 0; i--)
				{
					String[] s = vm.snapshots.get(i);
					// Each snapshot reports the VM's current power state and an epoch createTime,
					// where vSphere keeps the state and time from when it was taken.
					tree = "<snapshot type=\"VirtualMachineSnapshot\">" + s[0] + "</snapshot><vm type=\"VirtualMachine\">" + vm.id + "</vm><name>" + esc(s[1])
							+ "</name><description>" + esc(s[2]) + "</description><id>" + (i + 1) + "</id><createTime>1970-01-01T00:00:00Z</createTime><state>" + power
							+ "</state><quiesced>" + s[3] + "</quiesced>" + (tree.isEmpty() ? "" : "<childSnapshotList>" + tree + "</childSnapshotList>");
				}
				return "<val xsi:type=\"VirtualMachineSnapshotInfo\"><currentSnapshot type=\"VirtualMachineSnapshot\">" + vm.snapshots.get(vm.snapshots.size() - 1)[0]
						+ "</currentSnapshot><rootSnapshotList>" + tree + "</rootSnapshotList></val>";
			case "layoutEx":
				StringBuilder sb = new StringBuilder("<val xsi:type=\"VirtualMachineFileLayoutEx\">");
				// Only files directly in the .vmx folder are listed, typed diskDescriptor or
				// config by name, with array positions as keys; vSphere's layoutEx also has
				// extents, logs and disk and snapshot layouts.
				File[] files = new File(datastores.get(vm.datastore), folder).listFiles();
				for (int i = 0; files != null && i < files.length; i++)
				{
					if (files[i].isFile())
					{
						sb.append("<file><key>").append(i).append("</key><name>[").append(vm.datastore).append("] ").append(esc(folder.isEmpty() ? "" : folder + "/"))
								.append(esc(files[i].getName())).append("</name><type>").append(files[i].getName().endsWith(".vmdk") ? "diskDescriptor" : "config")
								.append("</type><size>").append(files[i].length()).append("</size></file>");
					}
				}
				return sb.append("<timestamp>1970-01-01T00:00:00Z</timestamp></val>").toString();
			default:
				return null;
		}
	}

	// ---- SOAP

	private void answer(HttpExchange ex, String op, String body) throws IOException
	{
		send(ex, 200, "text/xml; charset=utf-8", envelope("<" + op + "Response xmlns=\"urn:vim25\">" + body + "</" + op + "Response>"));
	}

	private void fault(HttpExchange ex, String type, String message) throws IOException
	{
		send(ex, 500, "text/xml; charset=utf-8", envelope("<soapenv:Fault><faultcode>ServerFaultCode</faultcode><faultstring>" + esc(message)
				+ "</faultstring><detail><" + type + "Fault xmlns=\"urn:vim25\" xsi:type=\"" + type + "\"></" + type + "Fault></detail></soapenv:Fault>"));
	}

	private static byte[] envelope(String body)
	{
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soapenv:Envelope xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\""
				+ " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>")
				.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	private static String esc(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static List<Element> children(Element parent, String name)
	{
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && (name == null || name.equals(n.getLocalName())))
			{
				list.add((Element) n);
			}
		}
		return list;
	}

	private static Element first(Element parent, String name)
	{
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static String text(Element parent, String name)
	{
		Element e = first(parent, name);
		return e == null ? null : e.getTextContent();
	}
}
