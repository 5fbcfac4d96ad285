/*
 * Holds one transferred file's path, count and detail text, all set once by the constructor and
 * read back through plain getters.
 */
package com.ixdaria.event;

/**
 * Progress of one transferred file.
 */
public class TransferInfo
{
	private final String filePath;
	private final int count;
	private final String detail;

	public TransferInfo(String filePath, int count, String detail)
	{
		this.filePath = filePath;
		this.count = count;
		this.detail = detail;
	}

	public String getFilePath() { return filePath; }

	public int getCount() { return count; }

	public String getDetail() { return detail; }
}
