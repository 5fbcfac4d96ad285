/*
 * Reads and writes a PolicyList through the inherited Setting read and write routines.
 */
package com.ixdaria.obx.cxp.cpf;

import com.ixdaria.afc.cxp.IKey;
import com.ixdaria.afc.cxp.Setting;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PolicyXmlParser extends Setting
{
	/**
	 * Returns the first PolicyList among the keys read, or null if there is none.
	 */
	public static PolicyList readPolicyList(InputStream in) throws IOException
	{
		PolicyXmlParser xp = new PolicyXmlParser();
		xp.read(in);

		for (IKey key : xp.getKeys())
		{
			if (key instanceof PolicyList)
				return (PolicyList) key;
		}

		return null;
	}

	public static void writePolicyList(OutputStream out, PolicyList pl)
	{
		PolicyXmlParser xp = new PolicyXmlParser();
		// pl must be registered as a root key before write, or it is not part of the output.
		xp.addRootKey(pl);
		xp.write(out);
	}
}
