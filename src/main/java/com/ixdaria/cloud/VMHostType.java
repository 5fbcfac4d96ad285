/*
 * Lists the host products that VMHost.create can build and ties each one to its settings. Per-type
 * data lives in parallel arrays in VMHostSettings indexed by ordinal(). getLabel, isSupported,
 * isAvailable, toString, getVersionString, matchesFilter and isLocalHost all read the slot at the
 * constant's position. fromAppVersion turns a stored app-version string back into a constant.
 * VMHost.create calls isLocalHost first, then after connecting checks the API version with
 * matchesFilter.
 */
package com.ixdaria.cloud;

import com.ixdaria.ani.util.PatternUtil;

import java.net.InetAddress;

/**
 * VMHostType is a enumeration containing the VMHost type used to create
 * the instance.
 *
 */
public enum VMHostType {


	/**
	 * Declaration order is part of the contract: ordinal() indexes every VMHostSettings array and
	 * VMHost.defaultPorts. Inserting or reordering constants would shift every lookup to another
	 * type's data.
	 */
	VM_ESX,
	VM_ESXI,

	VM_ESX_V2,
	VM_ESXI_V2,

	VM_SERVER1,
	
	VM_SERVER2,

	VM_WORKSTATION,
	VM_WORKSTATION8,
	VM_PLAYER,

	VM_FUSION,
    VM_FUSION5,
    
    VM_VCENTER,
    VM_VCENTER_V2,
	;

	   /**
	    * fromAppVersion compares these case-insensitively, so "appversion_esx" also resolves to
	    * VM_ESX.
	    */
	   private static final String APPVERSION_ESX         = "APPVERSION_ESX";
	    private static final String APPVERSION_ESXI        = "APPVERSION_ESXI";
	    private static final String APPVERSION_VMSERVER1   = "APPVERSION_VMSERVER1";
	    private static final String APPVERSION_VMSERVER2   = "APPVERSION_VMSERVER2";
	    private static final String APPVERSION_PLAYER      = "APPVERSION_PLAYER";
	    private static final String APPVERSION_FUSION      = "APPVERSION_FUSION";
	    private static final String APPVERSION_FUSION5      = "APPVERSION_FUSION5";
	    private static final String APPVERSION_VCENTER     = "APPVERSION_VCENTER";
	    private static final String APPVERSION_ESX_V2      = "APPVERSION_ESX_V2";
	    private static final String APPVERSION_ESXI_V2     = "APPVERSION_ESXI_V2";
	    private static final String APPVERSION_VCENTER_V2  = "APPVERSION_VCENTER_V2";
	    private static final String APPVERSION_WORKSTATION = "APPVERSION_WORKSTATION";
	    private static final String APPVERSION_WORKSTATION8 = "APPVERSION_WORKSTATION8";

	
	/**
	 * Gets the VMHost type from app version string 
	 * 
	 * @param appversion VMHost private version of type
	 * @return an enum of VMHost type
	 * @throws VMHostException 
	 */
	public static VMHostType fromAppVersion(String appversion) throws VMHostException {
		// equalsIgnoreCase on a constant returns false for a null argument. A null app version
		// therefore falls through every check to the exception, with 'null' in its message.
		if (APPVERSION_ESX.equalsIgnoreCase(appversion)) {
			return VM_ESX;
		}
		if (APPVERSION_ESXI.equalsIgnoreCase(appversion)) {
			return VM_ESXI;
		}
		if (APPVERSION_VMSERVER1.equalsIgnoreCase(appversion)) {
			return VM_SERVER1;
		}
		if (APPVERSION_VMSERVER2.equalsIgnoreCase(appversion)) {
			return VM_SERVER2;
		}
		if (APPVERSION_PLAYER.equalsIgnoreCase(appversion)) {
			return VM_PLAYER;
		}
		if (APPVERSION_FUSION.equalsIgnoreCase(appversion)) {
			return VM_FUSION;
		}
		if (APPVERSION_FUSION5.equalsIgnoreCase(appversion)) {
			return VM_FUSION5;
		}
		if (APPVERSION_WORKSTATION.equalsIgnoreCase(appversion)) {
			return VM_WORKSTATION;
		}
		if (APPVERSION_WORKSTATION8.equalsIgnoreCase(appversion)) {
			return VM_WORKSTATION8;
		}
		if (APPVERSION_VCENTER.equalsIgnoreCase(appversion)) {
			return VM_VCENTER;
		}
		if (APPVERSION_ESX_V2.equalsIgnoreCase(appversion)) {
			return VM_ESX_V2;
		}
		if (APPVERSION_ESXI_V2.equalsIgnoreCase(appversion)) {
			return VM_ESXI_V2;
		}
		if (APPVERSION_VCENTER_V2.equalsIgnoreCase(appversion)) {
			return VM_VCENTER_V2;
		}
		
		// VMHost.isLegacyTypeName and VMHost.isWorkstationName catch this and return false for
		// unknown strings.
		throw new VMHostException("Invalid VMHost.Type '" + appversion + "'");
	}

	public String getLabel() {
		return VMHostSettings.labels[ordinal()];
	}

    public boolean isSupported() {
        return VMHostSettings.supported[ordinal()];
    }

    public boolean isAvailable() {
        return VMHostSettings.available[ordinal()];
    }

    /**
     * VM_VCENTER counts as legacy here even though its name carries no V2 suffix.
     */
    public boolean isLegacyApi() {
        return (this == VM_ESX_V2|| this == VM_ESXI_V2 || this == VM_VCENTER || this == VM_VCENTER_V2);
    }

    public boolean isPlayerOrFusion() {
        return (this == VM_WORKSTATION || this == VM_PLAYER || this == VM_FUSION ||
        		this == VM_FUSION5);
    }

    /**
     * Same set as isPlayerOrFusion plus VM_WORKSTATION8. hasVersionCommand relies on this set.
     */
    public boolean isDesktopProduct() {
        return (this == VM_WORKSTATION || this == VM_WORKSTATION8 || this == VM_PLAYER || this == VM_FUSION ||
        		this == VM_FUSION5);
    }

    /**
     * The host type vmrun takes after "-T".
     */
    public String getTypeName() {
        // The default branch covers VM_ESX, VM_ESXI, VM_ESX_V2 and VM_ESXI_V2, all mapped to
        // "esx". VM_FUSION and VM_FUSION5 share "fusion" through the case fall-through.
        switch (this) {
            case VM_SERVER1: return "server1";
            case VM_SERVER2: return "server";
            case VM_WORKSTATION: return "ws";
            case VM_WORKSTATION8: return "ws-shared";
            case VM_PLAYER: return "player";
            case VM_FUSION:
            case VM_FUSION5: return "fusion";
            case VM_VCENTER:
            case VM_VCENTER_V2: return "vc";
            default: return "esx";
        }
    }

    /**
     * True when the type's vmrun prints its version ("vmrun version ...") when run with no command;
     * the vmrun of the desktop products does.
     */
    public boolean hasVersionCommand() {
        return isDesktopProduct();
    }

    @Override
	public String toString() {
    	// Returns the description text instead of the constant name, so code needing the
    	// identifier must call name().
    	return VMHostSettings.descriptions[ordinal()].getText();
	}
	
	public String getVersionString() {
		return VMHostSettings.versionStrings[ordinal()];
	}

	/**
	 * filter[0] is an include pattern the version must match, and filter[1] is an exclude pattern
	 * it must not match. A null or empty entry is skipped. With filtering disabled or no filter
	 * array, every version passes. Example: version "5.1" that matches the include but also the
	 * exclude returns false, and VMHost.create then throws VMHostVerifyException.
	 */
	final boolean matchesFilter(String version) {
		if (VMHostSettings.filterEnabled) {
			final String[] filter = VMHostSettings.filters[ordinal()];
	
			if (filter != null) {
				final int n = filter.length;
				if (n > 0) {
					final String include = filter[0];
					if (include != null && !"".equals(include)) {
						if (!PatternUtil.matches(version, include))
							return false;
					}
				}
				if (n > 1) {
					final String exclude = filter[1];
					if (exclude != null && !"".equals(exclude)) {
						if (PatternUtil.matches(version, exclude))
							return false;
					}
				}
			}
		}
		return true;
	}
	
	final boolean isLocalHost(String host) {
		if (VMHostSettings.localHostAllowed[ordinal()])
			return true;
		
		if ("".equals(host) || "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host))
			return true;
		
		// Any failure to resolve either address is swallowed and the host is treated as not local.
		try {
			String hostip = InetAddress.getByName(host).getHostAddress();
			String localip = InetAddress.getLocalHost().getHostAddress();
			return (localip != null && localip.equals(hostip));
		} catch (Exception e) {
		}
		
		return false;
	}

}
