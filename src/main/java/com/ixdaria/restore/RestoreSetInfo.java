/*
 * Captures the identity of a backup set being restored, namely its name, ID, type, application
 * version, mail mode and destination name, plus a connection config chosen by the set's type. It
 * is built either from a BackupSet, which derives these values, or from explicit strings. clone
 * uses the explicit constructor and then attaches a copy of each non-null config.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

public class RestoreSetInfo
{

    private String name; /* Name of backup set */

    private String destination; /* Name of restore destination */

    private String id; /* Backup set ID */

    private String type; /* Backup set type */

    private String applicationVersion = "";

    private String exchangeMailMode = ""; /* Exchange server mail mode, available only for Exchange Mail (MAPI) backup sets */
    
    private VMwareConfig vmwareConfig = null;
    
    private OracleConfig oracleConfig = null;

    private MySQLConfig mysqlConfig = null;

    private MariaDBConfig mariaDbConfig = null;

    /**
     * The type string picks the config: each of the four checks compares against a different
     * literal, so at most one config is built and the others stay null.
     */
    public RestoreSetInfo(BackupSet backupSet, String sDestName)
    {
        super();
        
        name = backupSet.getName();
        id = backupSet.getID();
        // A null or empty ID is stored as -.
        if (id == null || "".equals(id))
        {
        	id = "-";
        }
        type = backupSet.getType();
        applicationVersion = backupSet.getApplicationVersion();
        // Only the Exchange Mail (MAPI) type keeps a mail mode; every other type gets null,
        // replacing the field's empty default.
        exchangeMailMode = "Microsoft Exchange Mail (MAPI)".equals(type) ? backupSet.getExchangeServerMailMode() : null;
        
        if ("VMware Virtualization".equals(type))
        {
        	setVMwareConfig(new VMwareConfig(backupSet.getVMwareHost(), backupSet.getVMwarePort(), backupSet.getVMwareSSHPort(), backupSet.getVMwareUsername(), backupSet.getVMwarePassword()));
        }
        
        if ("Oracle Database Server".equals(type))
        {
        	setOracleConfig(new OracleConfig(backupSet.getOracleLoginID(), backupSet.getOraclePassword(), backupSet.getOracleSID(), backupSet.getOracleHost(), backupSet.getOraclePort()));
        }
        
        if ("MySQL".equals(type))
        {
        	setMySQLConfig(new MySQLConfig(backupSet.getMySQLHost(), backupSet.getMySQLPort(), backupSet.getMySQLUsername(), backupSet.getMySQLPassword(), backupSet.getMysqldumpPath()));
        }
        
        if ("MariaDB".equals(type))
        {
        	// Takes the mysqldump path from the same getter the MySQL branch uses.
        	setMariaDBConfig(new MariaDBConfig(backupSet.getMariaDBHost(), backupSet.getMariaDBPort(), backupSet.getMariaDBUsername(), backupSet.getMariaDBPassword(), backupSet.getMysqldumpPath()));
        }

        destination = sDestName;
    }

    /**
     * Stores the values as given, with no config and no substitution for an empty ID; clone relies
     * on this and attaches configs afterwards.
     */
    public RestoreSetInfo(String pName, String pId, String pType, String pApplicationVersion, String pExchangeMailMode, String pDestination)
    {
        super();
        name = pName;
        destination = pDestination;
        id = pId;
        type = pType;
        applicationVersion = pApplicationVersion;
        exchangeMailMode = pExchangeMailMode;
        
    }

    public String getName()
    {
        return name;
    }

    public String getDestination()
    {
        return destination;
    }

    public String getId()
    {
        return id;
    }

    public String getType()
    {
        return type;
    }

    public String getApplicationVersion()
    {
        return applicationVersion;
    }

    public String getExchangeMailMode()
    {
        return exchangeMailMode;
    }
    
    public VMwareConfig getVMwareConfig()
    {
    	return vmwareConfig;
    }
    
    public void setVMwareConfig(VMwareConfig pVMwareConfig)
    {
    	vmwareConfig = pVMwareConfig;
    }

    public MySQLConfig getMySQLConfig()
    {
        return mysqlConfig;
    }

    public void setMySQLConfig(MySQLConfig mysqlConfig)
    {
        this.mysqlConfig = mysqlConfig;
    }

    public MariaDBConfig getMariaDBConfig()
    {
        return mariaDbConfig;
    }

    public void setMariaDBConfig(MariaDBConfig mariadbConfig)
    {
        this.mariaDbConfig = mariadbConfig;
    }

    public OracleConfig getOracleConfig()
    {
        return oracleConfig;
    }

    public void setOracleConfig(OracleConfig oracleConfig)
    {
        this.oracleConfig = oracleConfig;
    }

    /**
     * Each non-null config is copied through its own clone rather than shared with this instance.
     */
    @Override
	public Object clone()
    {
        RestoreSetInfo bsi = new RestoreSetInfo(name, id, type, applicationVersion, exchangeMailMode, destination);
        
        if (vmwareConfig != null)
        	bsi.setVMwareConfig((VMwareConfig)vmwareConfig.clone());

        if (mysqlConfig != null)
            bsi.setMySQLConfig((MySQLConfig)mysqlConfig.clone());

        if (mariaDbConfig != null)
            bsi.setMariaDBConfig((MariaDBConfig)mariaDbConfig.clone());

        if (oracleConfig != null)
            bsi.setOracleConfig((OracleConfig)oracleConfig.clone());

        return bsi;
    }

    /**
     * The six strings are compared with StringUtil.isEqual. For the VMware and Oracle configs, one
     * side having a config and the other not makes the result false, and when both have one, the
     * configs' own equals decides.
     */
    @Override
	public boolean equals(Object object)
    {
        RestoreSetInfo another = (RestoreSetInfo) object;

        boolean equals = StringUtil.isEqual(name, another.getName()) &&
        		   StringUtil.isEqual(destination, another.getDestination()) &&
        		   StringUtil.isEqual(id, another.getId()) &&
        		   StringUtil.isEqual(type, another.getType()) &&
        		   StringUtil.isEqual(applicationVersion, another.getApplicationVersion()) &&
        		   StringUtil.isEqual(exchangeMailMode, another.getExchangeMailMode());
        
        if (vmwareConfig != null || another.vmwareConfig != null)
        {
        	if (vmwareConfig == null || another.vmwareConfig == null)
        	{
        		return false;
        	}
        		
        	equals = equals && vmwareConfig.equals(another.getVMwareConfig());
        }
  
        if (oracleConfig != null || another.oracleConfig != null)
        {
            if (oracleConfig == null || another.oracleConfig == null)
            {
                return false;
            }

            equals = equals && oracleConfig.equals(another.getOracleConfig());
        }

        return equals;
    }
    
} /* end of class RestoreSetInfo */
