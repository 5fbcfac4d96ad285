package com.ixdaria.cloud;

/**
 * The settings of each VMHostType, each array indexed by the type's ordinal.
 */
public interface VMHostSettings
{
    /**
     * Every array here follows VMHostType's ordinal order with 13 entries; a new type needs an
     * entry in each.
     */
    String[] labels = {
        "VMware ESX", "VMware ESXi", "VMware ESX", "VMware ESXi", "VMware Server 1", "VMware Server 2",
        "VMware Workstation", "VMware Workstation 8", "VMware Player", "VMware Fusion", "VMware Fusion 5",
        "VMware vCenter", "VMware vCenter"};

    boolean[] supported = {true, true, true, true, true, true, true, true, true, true, true, true, true};

    boolean[] available = {true, true, true, true, true, true, true, true, true, true, true, true, true};

    Text[] descriptions = {
        new Text("VMware ESX"), new Text("VMware ESXi"), new Text("VMware ESX (legacy API)"), new Text("VMware ESXi (legacy API)"),
        new Text("VMware Server 1"), new Text("VMware Server 2"), new Text("VMware Workstation"), new Text("VMware Workstation 8"),
        new Text("VMware Player"), new Text("VMware Fusion"), new Text("VMware Fusion 5"), new Text("VMware vCenter"),
        new Text("VMware vCenter (legacy API)")};

    /** The app version string each type is stored under; VMHostType.fromAppVersion reads it back. */
    String[] versionStrings = {
        "APPVERSION_ESX", "APPVERSION_ESXI", "APPVERSION_ESX_V2", "APPVERSION_ESXI_V2", "APPVERSION_VMSERVER1",
        "APPVERSION_VMSERVER2", "APPVERSION_WORKSTATION", "APPVERSION_WORKSTATION8", "APPVERSION_PLAYER",
        "APPVERSION_FUSION", "APPVERSION_FUSION5", "APPVERSION_VCENTER", "APPVERSION_VCENTER_V2"};

    /** Version filters per type: {include pattern, exclude pattern}; none set. */
    String[][] filters = new String[13][];

    boolean filterEnabled = false;

    /** Types that may run on any host; the desktop products and Server 1 run on this machine only. */
    boolean[] localHostAllowed = {true, true, true, true, false, true, false, false, false, false, false, true, true};

    /** The port each type is reached on when none is set: HTTPS for the vSphere API, 902 (authd) and 8333 for the others. */
    String[] defaultPorts = {"443", "443", "443", "443", "902", "8333", "902", "443", "902", "902", "902", "443", "443"};

    /** Stamps the backup snapshot's description. */
    java.text.SimpleDateFormat timestampFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** Debug output of the VM hosts, set by the system property com.ixdaria.afc.vmware.VMHost.debug. */
    boolean debugFlag = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.vmware.VMHost.debug"));

    /** A description text. */
    final class Text
    {
        private final String text;

        public Text(String text)
        {
            this.text = text;
        }

        public String getText()
        {
            return text;
        }
    }
}
