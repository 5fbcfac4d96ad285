/*
 * A Vector whose contains matches elements by NamedItem equality, that is by name.
 */
package com.ixdaria.restore;

import java.util.Vector;

public class FileEntryVector extends Vector
{
	@Override
	public boolean contains(Object obj)
	{
		// Arguments that are not NamedItem are never found, and each element is cast to NamedItem,
		// so other element types throw ClassCastException.
		if (! (obj instanceof NamedItem))
		{
			return false;
		}

		for (int i = 0; i < size(); i++)
		{
			if (((NamedItem) get(i)).equals(obj))
			{
				return true;
			}
		}
		return false;
	}

} /* end of class FileEntryVector */
