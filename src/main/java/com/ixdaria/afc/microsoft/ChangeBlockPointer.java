/*
 * Holds a change-block index and the bytes of the last processed block, and converts them to and
 * from text of the form "cb: " plus the index, " lpb: ", then the Base64 of the bytes. The
 * constructor reads that form and toString writes it.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.Base64Util;

class ChangeBlockPointer
{
	public final String changeBlockPrefix = "cb: ";
	
	public final String lastProcessedPrefix = " lpb: ";
	
	// Index of current change block
	private int changeBlock;
	
	// Last processed block
	private byte[] lastProcessedBlock;
	
	public ChangeBlockPointer(String text)
	{
		if ("".equals(text))
		{
			changeBlock = 0;
			lastProcessedBlock = null;
		}
		else
		{
			int idx = text.indexOf(lastProcessedPrefix);
			// The index is the text between "cb: " and " lpb: "; if " lpb: " is absent, idx is -1
			// and substring throws.
			int iCurBlock = Integer.parseInt(text.substring(changeBlockPrefix.length(), idx));
			String lastProcessedBlockEncoding = text.substring(idx + lastProcessedPrefix.length());
			changeBlock = iCurBlock;
			lastProcessedBlock = Base64Util.decode(lastProcessedBlockEncoding);
		}
	}
	
	public int getChangeBlock()
	{
		return changeBlock;
	}
	
	public byte[] getLastProcessedBlock()
	{
		return lastProcessedBlock;
	}
	
	public String encodeLastProcessedBlock()
	{
		return Base64Util.encode(lastProcessedBlock);
	}
	
	@Override
	public String toString()
	{
		// A null block is written as "", which the constructor reads back as index 0 with no
		// block.
		if (lastProcessedBlock == null)
		{
			return "";
		}
		else
		{
			return changeBlockPrefix + getChangeBlock() + lastProcessedPrefix + encodeLastProcessedBlock();
		}
	}
}
