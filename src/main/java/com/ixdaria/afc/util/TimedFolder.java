package com.ixdaria.afc.util;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

public class TimedFolder 
{
	private final static boolean debugEnabled = "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.afc.util.TimedFolder.debug" ) );

	/**
	 * File names take the form "<base>.<timestamp>.<mode>". ADD and DEL must both stay 3
	 * characters long, because the parsing offsets use ADD_MODE.length() for both.
	 */
	private static final String ADD_MODE = "ADD";
	private static final String DEL_MODE = "DEL";
	private static final String NORMAL_MODE = "NORM";
	private static final String DATE_PATTERN = "yyyy-MM-dd-HH-mm-ss-SSS";
	
	private String datePattern;

	public TimedFolder()
	{
		this( DATE_PATTERN );
	}
	
	protected TimedFolder( String datePattern )
	{
		this.datePattern = datePattern;
	}
	
	public String buildFileName( String path, long refTime )
	{
		return newEntry( path, refTime, ADD_MODE ).getFullName();
	}
	
	public String buildSuffix( long refTime )
	{
		// This uses DATE_PATTERN, not the datePattern field, so a subclass pattern has no effect
		// here.
		String modeInfo = DateUtil.format( new Date( refTime ), DATE_PATTERN );
		return "." + modeInfo + "." + ADD_MODE;
	}
	
	public File createDeleteFile( String path, long refTime ) throws java.io.IOException
	{
		File delFile = newEntry( path, refTime, DEL_MODE ).getFullFile();
		FileUtil.createFile( delFile );
		
		return delFile;
	}
	
	/**
	 * Return list of "normal" and "new" but no "old" files.
	 * 
	 * @param f
	 *            the directory to search from
	 * @param refTime
	 *            the reference time
	 * @return list of "normal" and "new" but no "old" files.
	 */
	public Collection listFiles( File f, long refTime )
	{
		long lTime = refTime;

		// A null argument or a plain file gives an empty list, not null.
		if ( f == null || f.isFile() )
			return new Vector( 1 );

		if ( debugEnabled )
		{
			String sMsg = "{0}[TimedFolder.listFiles] f=''{1}'', lTime=''{2}''";
			sMsg = MessageFormat.format( sMsg, DateUtil.getTimestamp(), f.getPath(), DateUtil.format( new Date( lTime ), DATE_PATTERN ) );
			System.out.println( sMsg );
		}

		final File[] files = f.listFiles();
		if ( files == null || files.length == 0 )
			return new Vector( 1 );

		Vector<TimedFile> knownList = new Vector<TimedFile>( files.length );

		// Sorting groups the versions of one base name together in time order, so the entry that
		// replaces an earlier one comes after it.
		Arrays.sort( files );

		for ( int i = 0; i < files.length; i++ )
		{
			File file = files[ i ];
			final TimedFile timedFile = new TimedFile( this, file );

			String sFileBaseName = timedFile.getBaseName();
			long lFileRefTime = timedFile.getReferenceTime();

			/**
			 * If new file is not in the required view, ignore it
			 */
			if ( lFileRefTime > lTime )
			{
				if ( debugEnabled )
				{
					String sMsg = "{0}[TimedFolder.listFiles] File=''{1}'' lFileRefTime=''{2}'' is not in the required view because it has passed lTime=''{3}''";
					sMsg = MessageFormat.format( sMsg, DateUtil.getTimestamp(), file.getPath(), DateUtil.format( new Date( lFileRefTime ), DATE_PATTERN ),
						DateUtil.format( new Date( lTime ), DATE_PATTERN ) );
					System.out.println( sMsg );
				}
				continue;
			}

			/**
			 * If old file is in the required view, ignore it so the new file will be returned instead
			 */
			if ( !knownList.isEmpty() )
			{
				for ( int k = knownList.size() - 1; k >= 0; k-- )
				{
					TimedFile knownFile = knownList.get( k );
					if ( knownFile != null && knownFile.getBaseName().equals( sFileBaseName ) )
					{
						knownList.remove( k );
						break;
					}
				}
			}

			/**
			 * Add to the list unless it is an "old" (DEL) file.
			 */
			if ( !DEL_MODE.equals( timedFile.getOperation() ) )
			{
				if ( debugEnabled )
				{
					String sMsg = "{0}[TimedFolder.listFiles] Found added file. Adding File=''{1}'' lFileRefTime=''{2}'' to the list";
					sMsg = MessageFormat.format( sMsg, DateUtil.getTimestamp(), file.getPath(), DateUtil.format( new Date( lFileRefTime ), DATE_PATTERN ) );
					System.out.println( sMsg );
				}

				knownList.add( timedFile );
			}
		}

		return knownList;
	}

	public void rollForward( File f, long lTime, boolean bRecursive )
	{
		if ( debugEnabled )
		{
			String sMsg = "{0}[TimedFolder.rollForward] Rolling forward ... Path=''{1}'', lTime=''{2}'', bRecursive=''{3}''";
			// f is used here before the null check below, so with debug on a null f throws.
			sMsg = MessageFormat.format( sMsg, DateUtil.getTimestamp(), f.getPath(), DateUtil.format( new Date( lTime ), DATE_PATTERN ),
				new Boolean( bRecursive ) );
			System.out.println( sMsg );
		}

		if ( f == null || f.isFile() )
			return;

		File[] files = f.listFiles();
		if ( files == null )
			return;

		Arrays.sort( files );

		for ( int i = 0; i < files.length; i++ )
		{
			File file = files[ i ];
			final TimedFile timedFile = new TimedFile( this, file );
			
			// Children are rolled forward before their parent entry is processed.
			if ( file.isDirectory() && bRecursive ) rollForward( file, lTime, bRecursive );

			String sFileBaseName = timedFile.getBaseName();
			File sourceFile = timedFile.getSourceFile();
			// The base name is an absolute path because parseEntry receives getAbsolutePath().
			File targetFile = new File( sFileBaseName );
			long lFileRefTime = timedFile.getReferenceTime();

			/**
			 * If new file is not in the required view, ignore it
			 */
			if ( lFileRefTime > lTime )
			{
				if ( debugEnabled )
				{
					String sMsg = "{0}[TimedFolder.rollForward] File=''{1}'' lFileRefTime=''{2}'' is not in the required view because it has passed lTime=''{3}''";
					sMsg = MessageFormat.format( sMsg, DateUtil.getTimestamp(), file.getPath(), DateUtil.format( new Date( lFileRefTime ), DATE_PATTERN ),
						DateUtil.format( new Date( lTime ), DATE_PATTERN ) );
					System.out.println( sMsg );
				}
				continue;
			}

			if ( timedFile.isRenamePending() )
			{
				if ( ADD_MODE.equals( timedFile.getOperation() ) )
				{
					if ( debugEnabled )
					{
						String sMsg = "{0}[TimedFolder.rollForward] Renaming ''{1}'' to ''{2}''";
						sMsg = MessageFormat.format( sMsg, DateUtil.getTimestamp(), sourceFile.getPath(), targetFile.getPath() );
						System.out.println( sMsg );
					}

					// The old target is deleted first, because renameTo may fail when the
					// destination already exists.
					targetFile.delete();
					if ( sourceFile.renameTo( targetFile ) )
						sourceFile.delete();
				}
				else if ( DEL_MODE.equals( timedFile.getOperation() ) )
				{
					if ( debugEnabled )
					{
						String sMsg = "{0}[TimedFolder.rollForward] Deleting ''{1}''";
						sMsg = MessageFormat.format( sMsg, DateUtil.getTimestamp(), sourceFile.getPath() );
						System.out.println( sMsg );
					}
					
					// A DEL entry removes both its marker and the real file.
					sourceFile.delete();
					targetFile.delete();
				}
			}
		}
	}

	public TimedFile newEntry( String baseName, long referenceTime, String sOperation )
	{
		new File( baseName );
		String sTimeInfo = DateUtil.format( new Date( referenceTime ), DATE_PATTERN );

		String sFullName = baseName + "." + sTimeInfo + "." + sOperation;

		String sSourceName = baseName;

		return new TimedFile( this, baseName, sFullName, sSourceName, sOperation, referenceTime );
	}
	
	public TimedFile parseEntry( String path )
	{
		new File( path );

		// Trailing "-" characters are stripped before the suffix is checked.
		String stubName = StringUtil.trimTrailing( path, "-" );

		/**
		 * Do not see any date, so it is a normal file.
		 */
		if ( parseTime( stubName ) == null )
		{
			return new TimedFile( this, path, path, path, NORMAL_MODE, 0L );
		}

		if ( path.length() == stubName.length() )
		{
			// This strips ".<23-character timestamp>.ADD". The mode is 3 characters, so the total
			// is 23 + 3 + 2 = 28.
			String sBaseName = stubName.substring( 0, stubName.length()
				- DATE_PATTERN.length() - ADD_MODE.length() - 2 );
			// This is computed but never used.
			String sPaddedBaseName = parseTime( StringUtil.trimTrailing( sBaseName, "-" ) ) != null ? sBaseName + "-" : sBaseName;

			String sOperation = NORMAL_MODE;
			if ( path.endsWith( ADD_MODE ) )
			{
				sOperation = ADD_MODE;
			}
			else if ( path.endsWith( DEL_MODE ) )
			{
				sOperation = DEL_MODE;
			}

			String sFullName = path;

			String sTimeInfo = path.substring( path.length() - DATE_PATTERN.length()
					- ADD_MODE.length() - 1, path.length() - ADD_MODE.length() - 1 );
			Date timeInfo = DateUtil.parse( sTimeInfo, DATE_PATTERN );
			long referenceTime = timeInfo == null ? 0L : timeInfo.getTime();

			String sSourceName = path;

			return new TimedFile( this, sBaseName, sFullName, sSourceName, sOperation, referenceTime );
		}

		// The path has trailing characters trimmed above; drop its last character.
		String newPath = path.substring( 0, path.length() - 1 );
		return new TimedFile( this, newPath, path, path, NORMAL_MODE, 0L );
	}
	
	/**
	 * Remove files whose timed-folder timestamp is missing or older than the specified time.
	 * When recursive, sub-folders are processed and then the folders themselves are deleted.
	 * 
	 * @param f the file or folder to process
	 * @param bRecursive whether to process folders
	 * @param lTime the reference time
	 */
	public void removeOlderFiles( File f, boolean bRecursive, long lTime )
	{
		if ( f == null ) return;

		if ( f.isFile() )
		{
			if ( isInvalidOrOlderThan( f.getAbsolutePath(), lTime ) )
			{
				if ( debugEnabled )
				{
					System.out.println( "[FileUtil.removeOlderFiles] Deleting " + f.getPath() + "'" );
				}
				
				// Files with no timestamp are deleted as well, not only older ones.
				f.delete();
			}
			
			return;
		}

		if ( !bRecursive ) return;

		String[] childList = f.list();

		for ( int i = 0; childList != null && i < childList.length; i++ )
		{
			removeOlderFiles( new File( f, childList[ i ] ), bRecursive, lTime );
		}

		if ( debugEnabled )
		{
			System.out.println( "[FileUtil.removeOlderFiles] Deleting " + f.getPath() + "'" );
		}
		
		// When recursive, the folder itself is deleted after its children. The delete does nothing
		// if the folder still holds newer files.
		f.delete();
	}
	
	/**
	 * Parse the time information encoded in the timestamp from timed-folder.
	 * file name will be like: "name.2003-08-19-11-22-23-330.ADD"
	 * 
	 * @param path
	 * @return the encoded time, or null if there is none
	 */
	public Date parseTime( String path ) 
	{
		//Do not see any ADD or DEL suffix, so it is a normal file.
		if ( !path.endsWith( ADD_MODE ) && !path.endsWith( DEL_MODE ) )
		{
			return null;
		}

		//The length of the file name is at least the length of the add or delete string "ADD" or "DEL"
		if ( path.length() <= ADD_MODE.length() )
		{
			return null;
		}

		//Extract the time info from the file name. It is in the position before the operation suffix
		String sTimeInfo = path.substring( 0, path.length() - ADD_MODE.length() // the length of the "ADD" or "DEL" string
		- 1 ); //minus one for the period before that string

		final int index = sTimeInfo.lastIndexOf( "." );
		
		if ( index == -1 )
		{
			return null;
		}

		// The timestamp part must be exactly 23 characters, the length of DATE_PATTERN. Any other
		// length is treated as no timestamp.
		if ( sTimeInfo.length() - index - 1 != DATE_PATTERN.length() )
		{
			return null;
		}

		return DateUtil.parse( sTimeInfo.substring( index + 1 ), DATE_PATTERN );
	}

	private boolean isInvalidOrOlderThan( String path, long lTime )
	{
		Date timeInfo = parseTime( path );
		if ( timeInfo == null )
		{
			// No timestamp encoded in the name, treat as invalid.
			return true;
		}
		Date spoolTime = new Date( lTime );
		
		if ( debugEnabled )
		{
			System.out.println( "[TimeFolder.isInvalidOrOlderThan] dTimeInfo " + timeInfo + "'" );
			System.out.println( "[TimeFolder.isInvalidOrOlderThan] dSpoolTimeInfo " + spoolTime + "'" );
		}
		
		// A timestamp exactly equal to lTime is kept, not deleted.
		return timeInfo.before( spoolTime );
	}
}
