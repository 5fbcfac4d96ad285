package com.ixdaria.afc.util;

import com.ixdaria.afc.io.OutputStreamWrapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * <b>Unzip.java</b>:
 * <p>Unzip utility</p>
 * 
 */
public class Unzip {

	private static final String LINE_SEPARATOR = System.getProperty( "line.separator" );
	/**
	 * <p>Unzips a zip file.</p>
	 * <p>Create the parent location if needed.</p>
	 * <p>Overwrite existing files.</p>
	 * 
	 * @param in The stream to read from.
	 * @param parent the directory to extract to
	 * @throws IOException
	 */
	public static void unzip( InputStream in, File parent ) throws IOException {
		unzip( in, parent, true, null, null );
	}

	/**
	 * <p>Unzips a zip file.</p>
	 * 
	 * @param in The stream to read from.
	 * @param parent The directory to extract to
	 * @param overwrite When true, existing files are overwritten.
	 * When false, existing files are not overwritten.
	 * @param entries Only unzip files with root folder name in this set.
	 * When this parameter is null or empty then all root folders are unzipped.
	 * @param dispatcher receives progress events, may be null
	 * @throws IOException
	 */
	public static void unzip( InputStream in, File parent, boolean overwrite,
			Set entries, EventDispatcher dispatcher )
		throws IOException
	{
		ZipInputStream zis = new ZipInputStream( new BufferedInputStream( in ) );

		// indicates nothing has been unzipped
		boolean nothingUnzipped = true;
		
		try
		{
			// Unzip each entry out to its corresponding file
			ZipEntry entry;
			int iFileNumCount = 0;
			while ( ( entry = zis.getNextEntry() ) != null )
			{
				if ( dispatcher != null
					&& ( iFileNumCount++ >= 512 ) ) // only fire event every 512 file to prevent GUI is busying fire delta event for every file extracted.
				{
					// send out event to let interested party know the zip entry being extracted.
					dispatcher.fireEvent( "[UnZip.unzip] Unzipping: " + entry.toString() );
					iFileNumCount = 0;
				}
	
				String filename = entry.getName();
				
				// Filtering is by first path segment. An entry with no "/" is matched by its whole
				// name.
				if ( null != entries && !entries.isEmpty() )
				{
					int iFirstSeparator = filename.indexOf( "/" );
					if ( iFirstSeparator != -1 ? !entries.contains( filename.substring( 0, iFirstSeparator )  )
																		: !entries.contains( filename ) ) {
						//this is not one of our folder so skip it.
						continue;
					}
					
				}

				// skip entries that would be extracted outside the target directory
				if ( parent != null && !isInside( parent, new File( parent, filename ) ) )
				{
					continue;
				}
				
				if ( entry.isDirectory() )
				{
					File dir = new File( parent, filename );
					if ( overwrite || !dir.exists() )
					{
						// create folder
						if ( dir.exists() && dir.isFile() ) {
							// If a plain file has the directory's name, it is deleted so that
							// mkdirs can succeed.
							dir.delete();
						}//if directory is actually an existing file delete it.
						dir.mkdirs();
					}
					else
					{
						continue;
					}
				}
				else
				{
					File f = new File( parent, filename );
					if ( overwrite || !f.exists() )
					{
						extractEntry( zis, f );
						// The entry's stored time is applied after writing, because writing resets
						// the modified time.
						f.setLastModified( entry.getTime() );
					} else {
						continue;
					}
				}//else
				// at least one file is being unzipped.
				nothingUnzipped = false;
			} // while loop end
		} finally {
			// if unzipped nothing
			if ( nothingUnzipped ) 
			{
				final String logKey = DateUtil.getTimestamp() + "[UnZip.unzip][Warn] ";	
				System.out.println( logKey 
					+ " No files have been unzipped to '" + parent.getAbsolutePath() + "'. Please make sure that the zip file being unzipped :" );
				System.out.println( logKey + "  - is not empty" );
				System.out.println( logKey + "  - is compressed by NORMAL method" );
				System.out.println( logKey + "  - doesn't have multiple files spanning option enabled." );
			}
			zis.close(); // close zip input stream
		}
	}

	// True when the target resolves to the parent directory or a path below it.
	private static boolean isInside( File parent, File target ) throws IOException
	{
		String sParent = parent.getCanonicalPath();
		String sTarget = target.getCanonicalPath();
		return sTarget.equals( sParent )
			|| sTarget.startsWith( sParent.endsWith( File.separator ) ? sParent : sParent + File.separator );
	}

	private static void extractEntry( ZipInputStream zis, File f ) throws IOException
	{
		// Create the parent directories if missing.
		File parent = new File( f.getParent() );
		if ( parent != null && !parent.exists() )
		{
			parent.mkdirs();
		}

		// Write the file out
		OutputStream out = new OutputStreamWrapper( new FileOutputStream( f ) );
		try
		{
			int len = 0;
			byte[] buffer = new byte[ 16 * 1024 ];	// Read at most 16 KB each time
			
			// Only -1 ends the loop. A zero-length read keeps going.
			while ( ( len = zis.read( buffer ) ) != -1 )// read len == 0 need to continue
			{
				out.write( buffer, 0, len );
			}
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * <p>Prepare an InputStream for reading the first file in this zip archive.</p>
	 * <p>Remember to close the stream after reading.</p>
	 * 
	 * @param f The zip file
	 * @throws IOException
	 */
	public static InputStream openFirstEntry( File f ) throws IOException
	{
		if ( f == null )
		{
			throw new IllegalArgumentException( "[Unzip.unzipOnlyFile] f cannot be null" );
		}
		return openFirstEntry( f.getAbsolutePath() );
	}

	/**
	 * <p>Prepare an InputStream for reading the first file in this zip archive.</p>
	 * <p>Remember to close the stream after reading.</p>
	 * 
	 * @param sPath The zip file to read from.
	 * @throws IOException
	 */
	public static InputStream openFirstEntry( String sPath ) throws IOException
	{
		if ( sPath == null )
		{
			throw new IllegalArgumentException( "[Unzip.unzipOnlyFile] sPath cannot be null" );
		}
		final ZipFile zip = new ZipFile( sPath );
		// This throws NoSuchElementException on an empty archive. Closing the returned stream,
		// which is left to the caller, also closes the ZipFile.
		try
		{
			return new FilterInputStream( zip.getInputStream( (ZipEntry)zip.entries().nextElement() ) )
			{
				public void close() throws IOException
				{
					try
					{
						super.close();
					}
					finally
					{
						zip.close();
					}
				}
			};
		}
		catch ( RuntimeException | IOException e )
		{
			zip.close();
			throw e;
		}
	}

}
