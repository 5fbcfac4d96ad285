/*
 * Merges several per-source entry cursors into one stream of BackupFile results, grouping
 * consecutive entries that share a path. The constructor primes pendingQueue with each cursor's
 * first entry. findNext takes the head entry, refills the queue from that entry's cursor, filters
 * the entry, and parks entries whose path matches lastPath in deferredFiles. When a different path
 * arrives, the parked group is drained one accepted entry per call while the new entry waits in
 * currentEntryFile, and hasNext/getNext keep one result of look-ahead.
 */
package com.ixdaria.restore;

import java.util.ArrayList;
import java.util.Iterator;

public class BackupFileIterator
	implements com.ixdaria.afc.util.Disposable, BackupIterator, Iterator
{
	private BackupFile nextFile = null;
	private BackupFile lastFile = null;

	private ArrayList sources;

	/**
	 * Holds at most one QueueEntry per cursor, since each taken entry is replaced only from its
	 * own cursor.
	 */
	private FileList pendingQueue;
	private String lastPath;
	private BackupFile resultFile;
	private String backupType;
	private BackupContext2 context;
	private String endTime;
	private boolean latestOnly;
	FileList deferredFiles = null;

	/**
	 * Entry taken from pendingQueue; while a group drains it stays here across calls and joins
	 * deferredFiles once the group is empty.
	 */
	private BackupFile currentEntryFile = null;

	/**
	 * While true, findNext takes nothing from pendingQueue and keeps scanning deferredFiles until
	 * it is empty.
	 */
	private boolean draining;
	private boolean first;
	/**
	 * Set after an unversioned directory is returned; when latestOnly is false, further
	 * unversioned directories in the same group are then dropped.
	 */
	private boolean skipDeferred;
	/**
	 * Set in DIR mode once a cursor yields a non-directory; that cursor is then not refilled.
	 */
	private boolean dirDone;
	private boolean includeDeleted;

	public BackupFileIterator( ArrayList sources, BackupContext2 context, String endTime,
			String backupType, boolean latestOnly )
	{
		this( sources, context, endTime, backupType, latestOnly, false );
	}

	public BackupFileIterator( ArrayList sources, BackupContext2 context, String endTime,
			String backupType, boolean latestOnly, boolean includeDeleted )
	{
		draining = false;
		first = true;
		skipDeferred = false;
		dirDone = false;

		this.sources = sources;
		// Null is turned into an empty string, so later length and compareTo calls on endTime
		// cannot hit null.
		this.endTime = ( endTime == null ) ? "" : endTime;
		this.latestOnly = latestOnly;

		pendingQueue = new FileList( QUEUE_NAME );

		// A null or empty end time picks a different list name.
		if( ( endTime == null ) || ( "".equals( endTime ) ) )
		{
			deferredFiles = new FileList( DEFAULT_LIST_NAME );
		}
		else
		{
			deferredFiles = new FileList( NAMED_LIST_NAME );
		}
		// Primes the queue with the first entry of each non-empty cursor, tagged with its index so
		// findNext knows which cursor to refill from.
		for( int i = 0; i < sources.size(); i++ )
		{
			FileEntryIterator cursor = (FileEntryIterator)sources.get( i );
			if( cursor.hasNext() )
			{
				BackupFile entry = cursor.getNext();
				pendingQueue.add( new QueueEntry( i, entry ) );
			}
		}

		this.backupType = backupType;
		this.context = context;
		this.includeDeleted = includeDeleted;
		lastPath = "";
	}

	@Override
	public boolean hasNext()
	{
		if( nextFile != null )
		{
			return true;
		}

		nextFile = findNext();
		if( nextFile != null )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public BackupFile getNext()
	{
		// Returns null when exhausted; next() passes this null on rather than throwing.
		if( hasNext() == false )
		{
			return null;
		}
		lastFile = nextFile;

		nextFile = null;
		return lastFile;
	}

	@Override
	public void remove()
	{
	}

	@Override
	public void finalize()
		throws Throwable
	{
		super.finalize();
	}

	/**
	 * Example, with all entries passing the filters, of A(job1), A(job2), B: A1 starts a group, A2
	 * has the same path and is deferred, and B changes the path, so A1 is returned with B held;
	 * the next call returns A2 and moves B into deferredFiles; the third returns B.
	 */
	public BackupFile findNext()
	{
		resultFile = null;
		boolean skip = false;
		while( ( resultFile == null )
				&& ( ( pendingQueue.size() > 0 ) || ( deferredFiles.size() > 0 ) ) )
		{
			if( ( pendingQueue.size() == 0 ) && ( deferredFiles.size() > 0 ) )
			{
				draining = true;
			}
			if( !draining )
			{
				skip = false;
				QueueEntry queueEntry = (QueueEntry)pendingQueue.get( 0 );
				currentEntryFile = queueEntry.getFile();
				if( debug )
					System.out.println( "bfSmallest path = " + currentEntryFile.getPath()
							+ ", backup job = " + currentEntryFile.getBackupJob() + ", in job = "
							+ currentEntryFile.getJob() );
				pendingQueue.remove( 0 );
				int i = queueEntry.getSourceIndex();
				FileEntryIterator cursor = (FileEntryIterator)sources.get( i );
				if( cursor.hasNext() )
				{
					BackupFile nextEntry = cursor.getNext();
					// In DIR mode a non-directory ends this cursor's contribution: it is neither
					// queued nor returned.
					if( ( "DIR".equals( backupType ) ) && ( !nextEntry.isDirectory() ) )
					{
						dirDone = true;
					}
					else
					{
						pendingQueue.add( new QueueEntry( i, nextEntry ) );
					}
				}
				// Skipped entries never enter deferredFiles; if draining starts later in the same
				// call, the still-set skip nulls currentEntryFile so it is not added.
				if( ( currentEntryFile.isPartial() )
						|| ( !currentEntryFile.isValid() )
						|| ( currentEntryFile.isSymlink() )
						|| ( ( !currentEntryFile.isCompleted() ) && ( !includeDeleted ) )
						|| ( ( currentEntryFile.isOrphan() ) ) )
				{
					skip = true;
				}
				if( ( "FILE".equals( backupType ) ) && ( currentEntryFile.isDirectory() ) )
				{
					skip = true;
				}

				if( currentEntryFile.isDirectory()
						&& currentEntryFile.getBackupJob().equals( "Current" ) )
				{
					// skip current directory entries of a job after the end time
					String job = currentEntryFile.getJob();
					if( !job.equals( "Current" ) && ( endTime.length() > 0 )
							&& job.compareTo( endTime ) > 0 )
					{
						continue;
					}
				}
			}
			if( ( !skip ) || ( draining ) )
			{
				String path = null;
				if( skip )
				{
					currentEntryFile = null;
				}
				if( !skip && ( currentEntryFile != null ) )
				{
					path = currentEntryFile.getAltPath();
					if( ( path == null ) || ( path.length() == 0 ) )
						path = currentEntryFile.getPath();
					if( currentEntryFile.needsDecode() )
					{
						path = com.ixdaria.afc.microsoft.PathCodec.decode( path );
					}
				}

				// A null path (skipped entry, or draining with nothing held), a new path, or an
				// ongoing drain ends the group and scans deferredFiles.
				if( ( path == null ) || ( !path.equals( lastPath ) ) || ( draining ) )
				{
					draining = true;
					ArrayList processedFiles = new ArrayList();
					// The finally block removes every examined entry, also on continue, so
					// rejected entries are discarded and the scan stops after the first accepted
					// one.
					for( Iterator it = deferredFiles.iterator(); ( it.hasNext() )
							&& ( resultFile == null ); )
					{
						try
						{
							BackupFile savedFile = (BackupFile)it.next();
							// This local shadows the endTime field; this.endTime below is the
							// requested end time.
							String endTime = savedFile.getTimestamp();
							if( !savedFile.isPermanent() && !includeDeleted
									&& "9999-01-01-00-00-00".equals( endTime ) )
							{
								continue;
							}
							if( !latestOnly && savedFile.isDirectory()
									&& !savedFile.isVersioned() && skipDeferred )
							{
								continue;
							}
							// Only the first entry that gets past the two filters above is flagged
							// false; later ones in the group get true.
							if( first )
							{
								// DO NOT ADD TO QUEUE IF NOT FLAGGED
								savedFile.setFlag( false );
								first = false;
							}
							else
							{
								savedFile.setFlag( true );
							}
							// With latestOnly and an empty end time, any non-empty backup job
							// other than Current compares greater than the empty string, so only
							// Current entries pass the second test.
							if( latestOnly || ( this.endTime.length() > 0 ) )
							{
								// A later timestamp is still kept for the last entry left in the
								// list when that timestamp equals the entry's own job.
								if( ( !savedFile.isPermanent() )
										&& ( endTime != null )
										&& ( !endTime.equals( "Current" ) )
										&& ( this.endTime.compareTo( endTime ) < 0 )
										&& ( ( it.hasNext() ) || ( !endTime.equals( savedFile.getJob() ) ) ) )
								{
									continue;
								}
								String tmp = savedFile.getBackupJob();
								if( ( tmp.compareTo( this.endTime ) > 0 )
										&& ( !tmp.equals( "Current" ) ) )
								{
									continue;
								}
							}
							if( savedFile.isVersioned() )
							{
								if( processedFiles.contains( savedFile.getFileKey() ) )
								{
									continue;
								}

								processedFiles.add( savedFile.getFileKey() );
							}
							if( ( !savedFile.isDirectoryEntry() ) && ( savedFile.isSymlink() ) )
							{
							}

							this.resultFile = savedFile;
							this.lastPath = path;
							if( savedFile.isDirectory() && !savedFile.isVersioned() )
							{
								skipDeferred = true;
							}
						}
						finally
						{
							it.remove();
						}
						break;
					}

					// latestOnly keeps one entry per path; the group's other versions are
					// discarded.
					if( latestOnly )
					{
						deferredFiles.clear();
					}
					// Once the group is empty, the held entry starts the next group and taking
					// from pendingQueue resumes.
					if( deferredFiles.size() == 0 )
					{
						if( currentEntryFile != null )
						{
							boolean added = addToList( deferredFiles, currentEntryFile, endTime );
							if( debug )
							{
								if( added )
									System.out.println( "SSL is empty. Added backup file path = "
											+ currentEntryFile.getPath() + ", backup job = "
											+ currentEntryFile.getBackupJob() + ", in job = "
											+ currentEntryFile.getJob()
											+ " into sslFilesByDifferentJobs" );
								else
									System.out.println( "SSL is empty. FAILED to add backup file path = "
											+ currentEntryFile.getPath() + ", backup job = "
											+ currentEntryFile.getBackupJob() + ", in job = "
											+ currentEntryFile.getJob()
											+ " into sslFilesByDifferentJobs" );
							}
							draining = false;
							currentEntryFile = null;
						}
						first = true;
						skipDeferred = false;
					}
				}
				else
				{
					boolean added = addToList( deferredFiles, currentEntryFile, endTime );
					if( debug )
					{
						if( added )
							System.out.println( "Added backup file path = "
									+ currentEntryFile.getPath() + ", backup job = "
									+ currentEntryFile.getBackupJob() + ", in job = "
									+ currentEntryFile.getJob() + " into sslFilesByDifferentJobs" );
						else
							System.out.println( "FAILED to add backup file path = "
									+ currentEntryFile.getPath() + ", backup job = "
									+ currentEntryFile.getBackupJob() + ", in job = "
									+ currentEntryFile.getJob() + " into sslFilesByDifferentJobs" );
					}
					currentEntryFile = null;
				}
				lastPath = path;
			}
			// In DIR mode this can return null while pendingQueue still holds entries.
			if( ( ( dirDone ) || ( pendingQueue.isEmpty() ) ) && ( deferredFiles.isEmpty() ) )
			{
				break;
			}
		}
		if( debug )
			if( resultFile != null )
			{
				System.out.println( "returning backup file path = " + resultFile.getPath()
						+ ", backup job = " + resultFile.getBackupJob() + ", in job = "
						+ resultFile.getJob() );
			}
		return resultFile;
	}

	@Override
	public void dispose()
	{
		for( Iterator iterator = sources.iterator(); iterator.hasNext(); )
		{
			Object source = iterator.next();
			if( source instanceof com.ixdaria.afc.util.Disposable )
			{
				( (com.ixdaria.afc.util.Disposable)source ).dispose();
			}
		}
	}

	/**
	 * Add newfile to the list.
	 * @param list the list newfile is added to
	 * @param newfile new BackupFile object need to be added.
	 * @param jobID the job time. If not "" and newfile is not permanent, newfile is rejected
	 *        when its backup job is later than jobID, and entries of the same job with an
	 *        earlier backup job are removed when either of the two files is deleted.
	 * @return the result of adding newfile to the list
	 */
	private boolean addToList( FileList list, BackupFile newfile, String jobID )
	{
		// jobID is the endTime field, never null; with an empty value nothing is rejected or
		// removed.
		if( "".equals( jobID ) == false )
		{
			if( newfile.isPermanent() == false )
			{
				String timestamp = newfile.getBackupJob();
				if( ( "Current".equals( timestamp ) == false )
						&& ( timestamp.compareTo( jobID ) > 0 ) )
				{
					return false;
				}

				for( Iterator it = list.iterator(); it.hasNext(); )
				{
					BackupFile temp = (BackupFile)it.next();
					// Removal goes through the iterator so the scan can continue; an earlier-job
					// entry of the same job is dropped when either it or the new file is deleted.
					if( ( temp.isDeleted() || newfile.isDeleted() )
							&& ( temp.getJob().equals( newfile.getJob() ) )
							&& ( temp.getBackupJob().compareTo( timestamp ) < 0 ) )
					{
						it.remove();
					}
				}
			}
		}
		return list.add( newfile );
	}

	@Override
	public Object next()
	{
		return this.getNext();
	}
}
