/*
 * Enumerates inventory object kinds: datacenters, hosts, clusters, pools, networks, datastores,
 * vCenter settings, folders, VMs, disks and files. Vddk-prefixed constants pair with plain ones,
 * such as Vm and VddkVm.
 */
package com.ixdaria.cloud;

public enum VMObjectType {
    DataCenter,

    Host,

    Cluster,

    ResourcePool,

    RootResourcePool,

    VApp,

    Vm,

    VmTemplate,

    VddkVm,

    DistributedSwitch,

    UplinkPortGroup,

    DistributedPortGroup,

    SwitchNetwork,

    DatastoreCluster,

    Datastore,

    VCenterLicensing,

    VCenterServerSettings,

    VCenterCustomAttributes,

    VCenterMessageOfTheDay,

    VCenterRoles,

    VCenterScheduledTasks,

    VCenterHostProfiles,

    VmFloppyDrive,

    VmHardDisk,

    VddkVmHardDisk,

    GeneralFolder,

    RootFolder,

    RootServer,

    HostFolder,

    VmFolder,

    DatastoreFolder,

    NetworkFolder,

    GeneralVmFolder,

    SettingsFolder,

    VmHiddenFolder,

    File,

    VddkFile,

    VddkHeaderFile,

    /**
     * The trailing comma after the last constant is legal Java, and no semicolon is needed because
     * no members follow.
     */
    VddkDataFile,
}
