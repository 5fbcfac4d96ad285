package com.ixdaria.afc.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files on a network share (a UNC path), written through the path as the system resolves it.
 */
public class NetworkIO
{
	public static OutputStream openOutputStream(String path) throws IOException
	{
		// The system resolves the UNC path; an existing file is truncated.
		return new FileOutputStream(path);
	}
}
