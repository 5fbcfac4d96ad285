/*
 * Reads a user list from an XML stream. The document's first child must be a Users element, and
 * each of its children becomes a User that is added to a SortedList kept in
 * Compare.USER_COMPARATOR order. When that first child is not Users, it is read as an err element
 * and its text is thrown as DbsException$ExtractUsersExpt. The constructor's boolean is passed on
 * to readUserElements, where it adds the hostname to each login name.
 */
package com.ixdaria.rdr.core.dbs.user;

import com.ixdaria.afc.adt.SortedList;
import com.ixdaria.cbs.XmlException;
import com.ixdaria.cbs.XmlElement;
import com.ixdaria.cbs.XmlParser;
import com.ixdaria.cbs.XmlUtil;
import com.ixdaria.rdr.core.dbs.DbsException$ExtractUsersExpt;
import com.ixdaria.rdr.core.util.Compare;
import com.ixdaria.rdr.www.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class Users
{
	/**
	 * Starts as a sorted list; setUsers can swap in any list, which then keeps whatever order it
	 * already has.
	 */
	private List<User> users = new SortedList<User>( Compare.USER_COMPARATOR );
	private String errorMessage;
	public Users(InputStream in, boolean b ) throws DbsException$ExtractUsersExpt
	{
		parseUsers( in, b );
	}
	/**
	 * @return the users
	 */
	public List<User> getUsers()
	{
		return users;
	}
	
	/**
	 * @param users the users to set
	 */
	public void setUsers( List<User> users )
	{
		this.users = users;
	}	
	
	private void parseUsers( InputStream in, boolean b ) throws DbsException$ExtractUsersExpt
	{
		// The stream is parsed and its first child taken before the try, so failures at this step
		// are not turned into the users exception.
		XmlElement  xmlElement = ( XmlElement ) XmlParser.parse( in ).getChildren().nextElement();
		try
		{
			XmlUtil.checkName( xmlElement, "Users" );
			readUserElements( xmlElement, b );
		}
		catch ( XmlException e )
		{
			// The fallback expects an err element, and its text becomes the exception message.
			XmlUtil.checkName( xmlElement, "err" );
			errorMessage = XmlUtil.getRequiredText( xmlElement, "err" );
			throw new DbsException$ExtractUsersExpt( errorMessage );
		}
	}
	
	/**
	 * Each child of parent is read as one user, in document order; a parent with no children
	 * leaves the list unchanged.
	 */
	private void readUserElements( XmlElement parent, boolean b )
	{
		String username = null, type = null, clientType = null, status = null;
		int quota = 1;
		Enumeration  e = parent.getChildren();
		
		// we should have the next element user, if not we finished the readings 
		if( !e.hasMoreElements() )
		{
			return;
		}
		
		XmlElement xmlChild = ( XmlElement ) e.nextElement();
		while( xmlChild != null )
		{
			
			//User login name
			username = Util.getLoginByBackupUserKey(XmlUtil.getText( xmlChild, "LoginName" ));
			// With the flag set, a non-empty Hostname is appended after "#", so login "user1" on
			// host "pc1" becomes "user1#pc1"; a missing or empty hostname leaves the login as it
			// is.
			if(b)
			{
				String hostname = XmlUtil.getText( xmlChild, "Hostname" );
				if(hostname != null && !"".equals(hostname))
					username += "#" + hostname;
			}
				
			//UserType
			type = XmlUtil.getText( xmlChild, "UserType" );		
			//Client type
			clientType = XmlUtil.getText( xmlChild, "ClientType" );				
			//status
			status = XmlUtil.getText( xmlChild, "Status" );
			//quota used
			quota = 1;
			// Quota falls back to 1 when QuotaUsed is missing, empty or not an integer: "5" gives
			// 5, "abc" gives 1.
			try
			{
				String quotaUsed = XmlUtil.getText( xmlChild, "QuotaUsed" );
				if(quotaUsed != null && quotaUsed.length() > 0)
					quota = Integer.parseInt( quotaUsed );
			}
			catch (Exception e2)
			{
				quota = 1;
			}
			// Each user gets its own new empty list.
			User user = new User(username, type, clientType, status, new ArrayList<String>(), quota);
			users.add( user );
			
			//Next user
			if( !e.hasMoreElements() )
			{
				// Leaves once no children remain; the while test ends the loop only if the
				// enumeration itself yields null.
				break;
			}
			xmlChild = ( XmlElement ) e.nextElement();
		}
	}
	
}
