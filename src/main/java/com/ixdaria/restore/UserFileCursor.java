/*
 * Wraps an iterator of Office365User objects and turns each user into a UserFile under the Office
 * 365/Users path.
 */
package com.ixdaria.restore;

import java.util.Iterator;

class UserFileCursor implements Iterator
{
	final Iterator iterator;
	final Office365Users owner;
	
	UserFileCursor(Office365Users owner, Iterator iterator)
	{
		this.owner = owner;
		this.iterator = iterator;
	}
	
	@Override
	public boolean hasNext()
	{
		return iterator.hasNext();
	}
	
	public Office365File nextFile()
	{
		Office365User user = (Office365User) iterator.next();
		// For example, login u1 with display name User One gives the path Office 365/Users/u1, the
		// name u1 and the title User One (u1); the flag is true when the licenses are null or
		// empty.
		return new UserFile("Office 365/Users/" + user.getLoginName(), user.getLoginName(), user.getDisplayName() + " (" + user.getLoginName() + ")", Office365ItemType.USERS, (user.getLicenses() == null || user.getLicenses().isEmpty()));
	}
	
	@Override
	public void remove()
	{
		return;
	}
	
	@Override
	public Object next()
	{
		return nextFile();
	}
}
