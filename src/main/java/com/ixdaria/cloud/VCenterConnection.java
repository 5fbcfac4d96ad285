/*
 * Connects to the host's web service when constructed, and through that session handles snapshots,
 * power and permissions of the VMs. prepareSnapshots must run first, since it alone fills vms, and
 * the .vmx listing, the file listing and the datacenter lookup all start from that map.
 * getVmxFiles pairs each VM's .vmx path with a VmxFile and records the way back to the VM in
 * vmOfVmx; the VmxFile-based snapshot and power calls depend on that reverse map. File reads turn
 * a /vmfs/volumes path into a /folder URL and send the session cookie of the same login.
 */
package com.ixdaria.cloud;

import com.vmware.vim25.Permission;
import com.vmware.vim25.VirtualMachineSnapshotTree;
import com.vmware.vim25.mo.Datacenter;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vim25.mo.Task;
import com.vmware.vim25.mo.VirtualMachine;
import com.vmware.vim25.mo.VirtualMachineSnapshot;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;

/**
 * The connection to a vSphere host (ESX, ESXi or vCenter) through its web service API
 * (https://host:port/sdk, with yavijava): its VMs' backup snapshots, their changed block tracking,
 * their power and the user's permissions. The VMs' datastore files are named as on the host
 * (/vmfs/volumes/{datastore}/{path}), listed from the VMs' file layout and read over the host's
 * datastore file access (https://host:port/folder/{path}?dcPath=&dsName=).
 */
public class VCenterConnection extends HostConnection implements ExtInfoSource
{
	/**
	 * The logged-in session; open() also sends its session string as a cookie, so file requests
	 * ride on this login.
	 */
	private final ServiceInstance si;

	private final String host;

	/**
	 * Keyed by each VM's managed object reference value; only prepareSnapshots adds entries.
	 */
	private final Map<String, VCenterVm> vms = new HashMap<String, VCenterVm>();

	private static final String VOLUMES = "/vmfs/volumes/";

	private final String baseUrl;

	/**
	 * Insertion order keeps the listing in the order paths were first seen, and entries are never
	 * removed, so a path keeps the same VmxFile across calls.
	 */
	private final Map<String, VmxFile> vmxFiles = new LinkedHashMap<String, VmxFile>();

	/**
	 * Written together with vmxFiles, so every registered path maps back to its VM.
	 */
	private final Map<String, VCenterVm> vmOfVmx = new HashMap<String, VCenterVm>();

	private String datacenter;

	private boolean appAware;

	public VCenterConnection(String host, String user, String password, String port, HostType hostType) throws VMwareException
	{
		super(null, hostType, user);
		this.host = host;
		this.baseUrl = "https://" + host + ":" + (port == null || port.isEmpty() ? "443" : port);
		try
		{
			// The last argument is ServiceInstance's ignoreCert flag, so the host's certificate is
			// not checked.
			si = new ServiceInstance(new URL(baseUrl + "/sdk"), user, password, true);
		}
		catch (Exception e)
		{
			throw new VMwareException("Fail to connect " + host + ": " + e.getMessage(), e);
		}
	}

	@Override
	public String getVersion()
	{
		return si.getAboutInfo().getFullName();
	}

	@Override
	public String getSnapshotName()
	{
		return "__snapshot_for_backup__";
	}

	@Override
	public String getSnapshotDescription()
	{
		return "Snapshot taken for backup " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	@Override
	public SnapshotSettings getSnapshotSettings()
	{
		return new SnapshotSettings(true);
	}

	@Override
	public void checkHost() throws VMwareException
	{
		if (si.getAboutInfo() == null)
		{
			throw new VMwareException(host + " gives no information about itself");
		}
	}

	@Override
	public void disconnect()
	{
		si.getServerConnection().logout();
	}

	/** The VMs' .vmx files, named as on the host: /vmfs/volumes/{datastore}/{path}. */
	@Override
	public synchronized Collection getVmxFiles()
	{
		for (VCenterVm vm : vms.values())
		{
			com.vmware.vim25.VirtualMachineConfigInfo config = vm.getVirtualMachine().getConfig();
			String path = config == null || config.getFiles() == null ? null : toPath(config.getFiles().getVmPathName());
			// When two VMs report the same .vmx path, the first one seen keeps it.
			if (path != null && !vmxFiles.containsKey(path))
			{
				vmxFiles.put(path, new VmxFile(this, path));
				vmOfVmx.put(path, vm);
			}
		}
		// Returns a copy, so callers cannot change the cache.
		return new ArrayList(vmxFiles.values());
	}

	@Override
	public synchronized VmxFile getVmxFile(String vmId)
	{
		// The id here is the .vmx path; a miss rebuilds the cache from vms, and an unknown path
		// still yields null.
		if (!vmxFiles.containsKey(vmId))
		{
			getVmxFiles();
		}
		return vmxFiles.get(vmId);
	}

	/** "[datastore1] web1/web1.vmx" as /vmfs/volumes/datastore1/web1/web1.vmx. */
	private static String toPath(String dsPath)
	{
		int i = dsPath == null ? -1 : dsPath.indexOf(']');
		// For "[datastore1] web1/web1.vmx", ']' sits at index 11, giving "datastore1" and
		// "web1/web1.vmx" and so /vmfs/volumes/datastore1/web1/web1.vmx. A string without a
		// leading '[', or with ']' first, gives null.
		return i < 1 || !dsPath.startsWith("[") ? null : VOLUMES + dsPath.substring(1, i) + "/" + dsPath.substring(i + 1).trim();
	}

	private VCenterVm vmOf(VmxFile vm)
	{
		// Finds only VmxFiles whose path getVmxFiles registered.
		return vmOfVmx.get(vm.getVmxPath());
	}

	@Override
	public void createSnapshot(VmxFile vm) throws VMwareException
	{
		try
		{
			createVmSnapshot(vmOf(vm), getSnapshotName(), getSnapshotDescription(), appAware);
		}
		catch (VMwareException e)
		{
			// Rethrown as is, so it is not wrapped twice by the catch below.
			throw e;
		}
		catch (Exception e)
		{
			throw new VMwareException(e.getMessage(), e);
		}
	}

	/** Application-aware backup: the VMs' backup snapshots quiesce the guests' applications. */
	public void setAppAware(boolean appAware)
	{
		this.appAware = appAware;
	}

	@Override
	public boolean hasSnapshot(VmxFile vm)
	{
		return hasVmSnapshot(vmOf(vm), getSnapshotName());
	}

	@Override
	public void deleteSnapshot(VmxFile vm) throws VMwareException
	{
		deleteVmSnapshot(vmOf(vm), getSnapshotName());
	}

	@Override
	public boolean isPoweredOn(VmxFile vm)
	{
		com.vmware.vim25.VirtualMachineRuntimeInfo runtime = vmOf(vm).getVirtualMachine().getRuntime();
		return runtime != null && runtime.getPowerState() == com.vmware.vim25.VirtualMachinePowerState.poweredOn;
	}

	@Override
	public void powerOff(VmxFile vm) throws VMwareException
	{
		runTask(vm, false);
	}

	@Override
	public void powerOn(VmxFile vm) throws VMwareException
	{
		runTask(vm, true);
	}

	private void runTask(VmxFile vm, boolean on) throws VMwareException
	{
		try
		{
			Task task = on ? vmOf(vm).getVirtualMachine().powerOnVM_Task(null) : vmOf(vm).getVirtualMachine().powerOffVM_Task();
			if (!Task.SUCCESS.equals(task.waitForTask()))
			{
				throw new VMwareException("Fail to power " + (on ? "on " : "off ") + vm.getDisplayName());
			}
		}
		catch (VMwareException e)
		{
			// A failed power-on always surfaces as VmPowerOnException, whatever its cause;
			// power-off failures stay VMwareException.
			if (on)
			{
				throw new VmPowerOnException(e.getMessage(), e);
			}
			throw e;
		}
		catch (Exception e)
		{
			throw on ? new VmPowerOnException(e.getMessage(), e) : new VMwareException(e.getMessage(), e);
		}
	}

	/** The files are read over the host's datastore file access (/folder/{path}?dcPath=&dsName=) in the login's session. */
	private HttpURLConnection open(String path, String method) throws IOException
	{
		if (!path.startsWith(VOLUMES))
		{
			throw new IOException(path + " is not on a datastore of " + host);
		}
		// For /vmfs/volumes/datastore1/web1/web1.vmx, rest is "datastore1/web1/web1.vmx" and i is
		// 10, giving /folder/web1/web1.vmx?dcPath=...&dsName=datastore1.
		String rest = path.substring(VOLUMES.length());
		int i = rest.indexOf('/');
		StringBuilder url = new StringBuilder(baseUrl).append("/folder");
		for (String part : rest.substring(i + 1).split("/"))
		{
			// Each segment is encoded on its own so the slashes stay separators; URLEncoder writes
			// a space as "+", which is turned into %20 for a path.
			url.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
		}
		url.append("?dcPath=").append(URLEncoder.encode(getDatacenter(), "UTF-8")).append("&dsName=").append(URLEncoder.encode(rest.substring(0, i), "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
		if (c instanceof HttpsURLConnection)
		{
			// the host's certificate is not checked, as for the web service (ServiceInstance's ignoreCert)
			((HttpsURLConnection) c).setSSLSocketFactory(com.vmware.vim25.ws.TrustAllSSL.getTrustContext().getSocketFactory());
			((HttpsURLConnection) c).setHostnameVerifier((h, sess) -> true);
		}
		c.setRequestMethod(method);
		c.setRequestProperty("Cookie", si.getServerConnection().getSessionStr());
		// getResponseCode sends the request; any status other than 200 becomes an IOException
		// naming the path.
		if (c.getResponseCode() != 200)
		{
			throw new IOException(c.getResponseCode() + " " + c.getResponseMessage() + ": " + path);
		}
		return c;
	}

	/** The datacenter of the host's VMs. */
	private synchronized String getDatacenter()
	{
		if (datacenter == null)
		{
			// Walks up from the first loaded VM's parent to the nearest Datacenter; with no VMs
			// loaded, or no Datacenter above, the fixed name is used. The result is cached for the
			// connection's life.
			ManagedEntity e = vms.isEmpty() ? null : vms.values().iterator().next().getVirtualMachine().getParent();
			while (e != null && !(e instanceof Datacenter))
			{
				e = e.getParent();
			}
			datacenter = e == null ? "ha-datacenter" : e.getName();
		}
		return datacenter;
	}

	@Override
	public InputStream openInputStream(VmFileItem item) throws IOException
	{
		return open(item.getPath(), "GET").getInputStream();
	}

	@Override
	public long getFileSize(VmFileItem item)
	{
		try
		{
			// Failures give 0, and HttpURLConnection gives -1 when the response has no length.
			return open(item.getPath(), "HEAD").getContentLengthLong();
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	@Override
	public long getLastModified(VmFileItem item)
	{
		try
		{
			// Milliseconds since the epoch; 0 on failure or when the response has no Last-Modified
			// header.
			return open(item.getPath(), "HEAD").getLastModified();
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	@Override
	public boolean canRead(String path)
	{
		try
		{
			open(path, "HEAD").disconnect();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	@Override
	public List<String> readLines(String path) throws IOException
	{
		try (InputStream in = open(path, "GET").getInputStream())
		{
			// Reads the whole file into memory as UTF-8; lines() splits on \n, \r or \r\n.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().collect(Collectors.toList());
		}
	}

	/** The VM's files in the folder, from its file layout. */
	@Override
	public List<String> listFiles(String folder)
	{
		List<String> list = new ArrayList<String>();
		for (VCenterVm vm : vms.values())
		{
			com.vmware.vim25.VirtualMachineFileLayoutEx layout = vm.getVirtualMachine().getLayoutEx();
			for (int i = 0; layout != null && layout.getFile() != null && i < layout.getFile().length; i++)
			{
				String path = toPath(layout.getFile()[i].getName());
				// Only direct children match: folder /vmfs/volumes/ds/web1 takes
				// /vmfs/volumes/ds/web1/web1.vmdk but not /vmfs/volumes/ds/web1/sub/a.vmdk. A file
				// shared by several VMs is listed once.
				if (path != null && folder.equals(path.substring(0, path.lastIndexOf('/'))) && !list.contains(path))
				{
					list.add(path);
				}
			}
		}
		return list;
	}

	public Map getExtInfo()
	{
		Map m = new LinkedHashMap();
		m.put("host", host);
		m.put("apiVersion", si.getAboutInfo().getApiVersion());
		return m;
	}

	/** Loads the host's VMs. */
	public void prepareSnapshots() throws Exception
	{
		// Searches the whole inventory from the root folder. Each VM is wrapped with appAware
		// false, since this connection passes its own flag when it snapshots.
		ManagedEntity[] list = new InventoryNavigator(si.getRootFolder()).searchManagedEntities("VirtualMachine");
		for (int i = 0; list != null && i < list.length; i++)
		{
			VCenterVm vm = new VCenterVm((VirtualMachine) list[i], false);
			vms.put(vm.getVmId(), vm);
		}
	}

	public VmSnapshotTarget getVmSnapshot(String vmId)
	{
		return vms.get(vmId);
	}

	private static VirtualMachine vmOf(VmSnapshotTarget target)
	{
		// The target must be a VCenterVm; any other implementation fails the cast.
		return ((VCenterVm) target).getVirtualMachine();
	}

	private static VirtualMachineSnapshotTree[] treesOf(VmSnapshotTarget target)
	{
		VirtualMachine vm = vmOf(target);
		return vm.getSnapshot() == null ? null : vm.getSnapshot().getRootSnapshotList();
	}

	/** Takes the VM's snapshot (quiesced when application-aware) and returns its tree node. */
	public VirtualMachineSnapshotTree createVmSnapshot(VmSnapshotTarget target, String name, String description, boolean appAware) throws Exception
	{
		// Takes no memory snapshot; the last argument asks the guest to quiesce.
		Task task = vmOf(target).createSnapshot_Task(name, description, false, appAware);
		if (!Task.SUCCESS.equals(task.waitForTask()))
		{
			throw new VMwareException(task.getTaskInfo().getError() == null ? "Snapshot failed" : task.getTaskInfo().getError().getLocalizedMessage());
		}
		// The task's result is the new snapshot's reference, found by id alone in the VM's tree
		// and then recorded as the VM's latest snapshot.
		VirtualMachineSnapshotTree tree = VCenterVm.find(treesOf(target), null, ((com.vmware.vim25.ManagedObjectReference) task.getTaskInfo().getResult()).getVal());
		((VCenterVm) target).setLatestSnapshot(tree == null ? null : tree.getSnapshot());
		return tree;
	}

	public boolean hasVmSnapshot(VmSnapshotTarget target, String name)
	{
		// Matches by name only, searching depth-first.
		return VCenterVm.find(treesOf(target), name, null) != null;
	}

	public boolean containsSnapshot(String snapshotId, String name)
	{
		for (VCenterVm vm : vms.values())
		{
			// A null id never matches, and a match needs both the name and the id in the same VM.
			if (snapshotId != null && VCenterVm.find(treesOf(vm), name, snapshotId) != null)
			{
				return true;
			}
		}
		return false;
	}

	public void deleteVmSnapshot(VmSnapshotTarget target, String name) throws VMwareException
	{
		// Only the first snapshot found depth-first with that name is removed; none found means
		// there is nothing to do.
		VirtualMachineSnapshotTree tree = VCenterVm.find(treesOf(target), name, null);
		if (tree == null)
		{
			return;
		}
		try
		{
			// false keeps the snapshot's children.
			Task task = new VirtualMachineSnapshot(si.getServerConnection(), tree.getSnapshot()).removeSnapshot_Task(false);
			if (!Task.SUCCESS.equals(task.waitForTask()))
			{
				throw new VMwareException("Fail to remove the snapshot of " + target.getVmName());
			}
		}
		catch (VMwareException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new VMwareException(e.getMessage(), e);
		}
	}

	/** Marks the VM as being backed up: its CBT state is read fresh. */
	public void beginBackup(VmSnapshotTarget target)
	{
		((VCenterVm) target).refreshConfig();
	}

	public void endBackup(VmSnapshotTarget target)
	{
		// Only forgets the recorded snapshot; the snapshot on the host stays until
		// deleteVmSnapshot.
		target.clearSnapshot();
	}

	/** The user's permissions on the host's root folder, one "role on entity" line each. */
	public ArrayList getUserPermissions(String user) throws Exception
	{
		ArrayList list = new ArrayList();
		// true includes permissions inherited from parent entities.
		Permission[] perms = si.getAuthorizationManager().retrieveEntityPermissions(si.getRootFolder(), true);
		for (int i = 0; perms != null && i < perms.length; i++)
		{
			// Principals are compared ignoring case, but otherwise as whole strings.
			if (user.equalsIgnoreCase(perms[i].getPrincipal()))
			{
				list.add("Role " + perms[i].getRoleId() + " on " + perms[i].getEntity().getVal() + (perms[i].isPropagate() ? " (propagated)" : ""));
			}
		}
		return list;
	}
}
