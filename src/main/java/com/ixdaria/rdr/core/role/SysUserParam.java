/*
 * Settings whose root SysUsers key holds the system users as SysUser sub-keys. The no-argument
 * constructor adds a fresh root named "SysUsers-1000001", while the file constructor keeps the
 * first SysUsers key found among the loaded keys. Reading, replacing and authenticating users all
 * go through that key, so it has to have been found.
 */
package com.ixdaria.rdr.core.role;

import com.ixdaria.afc.cxp.IKey;
import com.ixdaria.afc.cxp.Setting;

import java.io.File;
import java.util.List;

public class SysUserParam extends Setting
{
	private SysUsers sysUsers;

	public SysUserParam()
	{
		super();
		
		sysUsers = new SysUsers( "SysUsers-" + Long.toString( 1000001L ) );
		this.addRootKey( sysUsers );
	}

	public SysUserParam( File file )
	{
		super( file );
		for( IKey key : getKeys() )
		{
			if( key instanceof SysUsers )
			{
				sysUsers = ( SysUsers )key;
				break;
			}
		}
	}
	
	public List<SysUser> getSysUsers()
	{
		return sysUsers.getSubKeys( SysUser.class );
	}

	/**
	 * Drops every existing SysUser sub-key, then adds the given users in list order.
	 */
	public void setSysUsers( List<SysUser> sysUserList )
	{
		sysUsers.removeSubKeys( SysUser.class );
		for( SysUser sysUser : sysUserList )
			sysUsers.addSubKey( sysUser );
	}	

	/**
	 * Returns the first user, in sub-key order, whose authenticate accepts the pair, or null when
	 * there are no users or none match.
	 */
	public SysUser getSysUser( String loginName, String password )
	{
		if( getSysUsers() == null || getSysUsers().size() == 0 )
			return null;
		
		for( SysUser sysUser : getSysUsers() )
		{
			if( sysUser.authenticate( loginName, password ) )
				return sysUser;
		}
		
		return null;
	}
}
