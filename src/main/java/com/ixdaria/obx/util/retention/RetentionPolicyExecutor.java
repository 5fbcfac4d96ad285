/*
 * Applies retention rules to a backup set's destinations. applyRetention prunes the setting
 * profile files of each destination. It keeps the newest 14, plus one per month for 12 months and
 * one per year for 10 years, and deletes the rest. The removeJobsBy* methods remove backup jobs by
 * age, by count or by a list of retained dates. Each one runs its *List worker once, and then
 * again over only the job IDs that removeBackupFile queued in the shared result. Every worker
 * walks the destinations by calling getManager(index) until it throws IndexOutOfBoundsException.
 * Counts build up in the caller's BackupSummaryStats and are copied into the one RetentionResult
 * this instance returns.
 */
package com.ixdaria.obx.util.retention;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.restore.TableIterator;
import com.ixdaria.restore.BackupFileIterator;
import com.ixdaria.restore.ErrorFormatter;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.Messages;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.FileSorter;
import com.ixdaria.restore.DateParser;
import com.ixdaria.restore.CheckLog;
import com.ixdaria.restore.CloudBFS;
import com.ixdaria.restore.BackupException;
import com.ixdaria.restore.ChunkException;
import com.ixdaria.restore.AbortException;
import com.ixdaria.restore.FileFilter;
import com.ixdaria.restore.BackupJob;
import com.ixdaria.restore.BackupStats2;
import com.ixdaria.restore.BackupSummaryStats;
import com.ixdaria.restore.BackupContext2;
import com.ixdaria.restore.CloudException2;
import com.ixdaria.restore.CloudManager;
import com.ixdaria.restore.FileEntry2;
import com.ixdaria.obx.core.backup.file.CloudIndex;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RetentionPolicyExecutor
{
	/**
	 * Number of newest profile files always kept. It is also the threshold: applyRetention prunes
	 * only when more than this many files match.
	 */
	private static final int rollingPeriodFileCount = 14;

	/**
	 * Read once when the class loads; it is null when the system property is not set.
	 */
	private static final String keepIndexProperty = System.getProperty("com.ixdaria.obx.util.retention.num.index.keep");

	private CloudBFS retentionStore;
	private CloudIndex backupFiles;
	/**
	 * When true, checkResultComplete throws AbortException, which stops the removal loops that
	 * call it.
	 */
	private boolean strictMode = false;
	private CheckLog logger;
	private BackupSet backupSet;
	private AbstractDestination destination;

	/**
	 * One object shared by every call on this instance. Each worker overwrites its counts and
	 * returns it, removeBackupFile appends to its pendingJobIds, and the removeJobsBy* wrappers
	 * drain that list.
	 */
	private RetentionResult result;

	public RetentionPolicyExecutor(CloudBFS retentionStore, CloudIndex backupFiles, CheckLog logger, BackupSet backupSet, AbstractDestination destination)
	{
		this.retentionStore = retentionStore;
		this.backupFiles = backupFiles;
		this.logger = logger;

		result = new RetentionResult();

		this.backupSet = backupSet;
		this.destination = destination;
	}

	/** Begin Retention Policy **/

	/*
	*	Get the prefix of CloudSetting.xml
	*/
	private String getCloudSettingPrefix()
	{
		// The tail removed is 15 characters: the dash, the 10-character date and ".xml". A name of
		// 27 characters therefore yields its first 12. A name shorter than 15 characters makes
		// substring throw.
		String cloudSettingXmlName = User.getCloudSettingXmlName();
		int length = "-yyyy-MM-dd.xml".length();
		String prefix = cloudSettingXmlName.substring(0, cloudSettingXmlName.length() - length);

		return prefix;
	}

	/*
	*	Check file name that simmilar to CloudSetting.xml(CloudSetting-yyyy-MM-dd.xml.cgz)
	*/
	private boolean isProfileFile(String fileName, String filePrefix)
	{
		if (fileName == null || filePrefix == null)
		{
			return false;
		}
		// The 18-character suffix is only a length template; the check below does not test that
		// the characters are digits.
		String suffix = "yyyy-MM-dd.xml.cgz";
		if (fileName.startsWith(filePrefix) && fileName.endsWith(".xml.cgz")) // CloudSetting-yyyy-MM-dd.xml.cgz
		{
			// For a 12-character prefix, the name must be at least 30 characters long. A name made
			// of the prefix, a dash, a date and ".xml.cgz" is 31 characters and passes.
			if (fileName.length() >= (filePrefix + suffix).length()) // CloudSetting-yyyy-MM-dd.xml.cgz, filePrefix length + suffix length
			{
				return true;
			}
		}

		return false;
	}

	/*
	*	List proper files that simmilar to CloudSetting.xml(CloudSetting-yyyy-MM-dd.xml.cgz)
	*/
	private ArrayList listMatchingFiles(CloudConnector cloud, String namePrefix, CloudManager client)
	{
		ArrayList al = new ArrayList();

		if (namePrefix == null)
		{
			return al;
		} else if ("".equals(namePrefix)) {
			return al;
		}

		String folderName = BackupContext2.getProfileFolder();
		TableIterator iter = null;

		try
		{
			iter = client.listFiles(folderName);
		} catch (CloudException2 cloudExp)
		{
			logger.logError(Messages.bundle.getMessage("SPACE3UP_LIST_SETTING_HOME_FAILED", cloud.getLocale(), new Object[]{folderName, cloudExp.getMessage()}));

			return al;
		}

		if (iter != null)
		{
			try
			{
				while (iter.hasNext())
				{
					FileEntry2 attrib = (FileEntry2) iter.next();
					if (attrib == null)
					{
						String msg = Messages.bundle.getMessage("SPACE3UP_FILE_ATTRIB_NULL", cloud.getLocale(), new Object[]{folderName});
						logger.logMessage(msg);
						logger.logDetail(msg);

						continue;
					}

					if (attrib.getName() == null || "".equals(attrib.getName()))
					{
						String msg = Messages.bundle.getMessage("SPACE3UP_ATTRIB_NAME_NULL", cloud.getLocale(), new Object[]{folderName});
						logger.logMessage(msg);
						logger.logDetail(msg);

						continue;
					}

					if (isProfileFile(attrib.getName(), namePrefix))
					{
						al.add(attrib);
					}
				}
			} finally
			{
				// The finally block closes the listing even if hasNext or next throws partway
				// through.
				iter.close();
			}
		}

		return al;
	}

	/*
	*	Extract date from the file name
	*	return date format string (yyyy-MM-dd)
	*/
	private String extractJobDate(String fileName, String namePrefix)
	{
		if (fileName == null || namePrefix == null || !isProfileFile(fileName, namePrefix))
		{
			return "";
		}

		return fileName.substring(namePrefix.length() + 1, fileName.indexOf(".xml.cgz"));
	}

	/*
	*	Delete a profile file
	*/
	private void deleteProfile(CloudConnector cloud, String fileName, CloudManager client)
	{
		boolean del = false;

		try
		{
			String fmtName = BackupContext2.getProfileFolder() + "/" + fileName;
			del = client.delete(fmtName);
		} catch (CloudException2 cloudExp)
		{
			String msg = Messages.bundle.getMessage("SPACE3UP_DELETE_PROFILE_FAILED_DETAIL", cloud.getLocale(), new Object[]{fileName, cloudExp.getMessage()});
			logger.logMessage(msg);
			logger.logDetail(msg);
		}

		if (del)
		{
			String msg = Messages.bundle.getMessage("SPACE3UP_DELETE_PROFILE", cloud.getLocale(), new Object[]{fileName});
			logger.logMessage(msg);
			logger.logDetail(msg);
		} else
		{
			String msg = Messages.bundle.getMessage("SPACE3UP_DELETE_PROFILE_FAILED", cloud.getLocale(), new Object[]{fileName});
			logger.logMessage(msg);
			logger.logDetail(msg);
		}
	}

	/*
	*	Move up to 14 files from a file list
	*/
	private void moveBatch(ArrayList filteredList, ArrayList unfilteredList)
	{
		Iterator unfilteredListIt = unfilteredList.iterator();

		int count = 0;
		while (unfilteredListIt.hasNext() && count < rollingPeriodFileCount)
		{
			filteredList.add((FileEntry2) unfilteredListIt.next());

			unfilteredListIt.remove();
			count += 1;
		}
	}

	/*
	*	Check target time period (yyyy-MM, yyyy) against unfilteredFileList and add to final filteredFileList
	*/
	private void retainPeriodicJobs(int period, String targetPeriodDateFormat, int dateAddIndex, String namePrefix, ArrayList filteredFileList, ArrayList unfilteredFileList)
	{
		if (filteredFileList == null || unfilteredFileList == null || unfilteredFileList.isEmpty())
		{
			return;
		}
		ArrayList missingRecordList = new ArrayList();
		String targetPeriodDate;
		// Counting starts from the calendar that DateUtil.getCalendar returns and moves backwards
		// from there.
		Calendar targetCal = DateUtil.getCalendar();
		Date targetDate;
		boolean isPeriodMissing;
		for (int idx = 0; idx < period; idx++)
		{
			targetDate = targetCal.getTime();
			targetPeriodDate = DateUtil.format(targetDate, targetPeriodDateFormat);

			isPeriodMissing = true;
			for (Object filteredFileObj : filteredFileList)
			{
				FileEntry2 filteredFileAttr = (FileEntry2) filteredFileObj;
				String filteredJobDate = extractJobDate(filteredFileAttr.getName(), namePrefix);

				if (filteredJobDate.startsWith(targetPeriodDate)) // Found same period record
				{
					isPeriodMissing = false;
					break;
				}
			}

			// All missing keys are collected before any file is moved, so the second pass never
			// changes which keys count as missing.
			if (isPeriodMissing) // Missing period record in keeping list
			{
				missingRecordList.add(targetPeriodDate);
			}

			targetCal.add(dateAddIndex, -1); // dateAddIndex = 2 (month), dateAddIndex = 1 (year)
		}

		// Search and keep the missing periodic record of the final filteredFileList
		for (Object missingRecordObj : missingRecordList)
		{
			String filterRecordName = (String) missingRecordObj;
			Iterator unfilteredFileListIt = unfilteredFileList.iterator();
			while (unfilteredFileListIt.hasNext())
			{
				FileEntry2 unfilteredFileAttr = (FileEntry2) unfilteredFileListIt.next();
				String unfilteredJobDate = extractJobDate(unfilteredFileAttr.getName(), namePrefix);
				if (unfilteredJobDate.startsWith(filterRecordName))
				{
					filteredFileList.add(unfilteredFileAttr);
					unfilteredFileListIt.remove();

					// Only one file per missing period is kept: the first match in the list's
					// current sorted order. Later matches for the same period stay deletion
					// candidates.
					break;
				}
			}
		}
	}

	/*
	* 	Apply rolling retention policy on the CloudSetting profiles of each destination
	*/
	public void applyRetention(CloudConnector cloud) throws AbortException
	{
		BackupJob lastJob = backupFiles.getDestinationList();
		CloudManager cloudManager = null;

		int index = 0;
		while (true)
		{
			try
			{
				// The number of destinations is never queried. The loop ends when getManager
				// throws for the first index past the end.
				cloudManager = lastJob.getManager(index);
			} catch (IndexOutOfBoundsException e)
			{
				break; // Exit of the while loop
			}

			// The prefix does not depend on the destination, yet it is recomputed on each pass.
			String namePrefix = getCloudSettingPrefix();

			//search all the matched files
			ArrayList unfilteredFileList = listMatchingFiles(cloud, namePrefix, cloudManager);

			if (!unfilteredFileList.isEmpty() && unfilteredFileList.size() > rollingPeriodFileCount) // Only when there are more files than rollingPeriodFileCount
			{
				// Sort the profiles
				Collections.sort(unfilteredFileList, FileSorter.ORDER);

				// Filtering algorithm start
				ArrayList filteredFileList = new ArrayList();

				// Keep the first 14 profiles of the sorted list
				moveBatch(filteredFileList, unfilteredFileList);

				// Add a record for each month in Setting folder
				retainPeriodicJobs(12, "yyyy-MM", Calendar.MONTH, namePrefix, filteredFileList, unfilteredFileList);

				// Add a record for each year in Setting folder
				retainPeriodicJobs(10, "yyyy", Calendar.YEAR, namePrefix, filteredFileList, unfilteredFileList);
				//Filtering algorithm end

				Iterator unfilteredFileListIt = unfilteredFileList.iterator();
				while (unfilteredFileListIt.hasNext())
				{
					// Called before each deletion so strict mode can abort between files. Files
					// already deleted stay deleted.
					checkResultComplete(null);
					FileEntry2 attrib = (FileEntry2) unfilteredFileListIt.next();

					deleteProfile(cloud, attrib.getName(), cloudManager);
				}
			}
			index++;
		}
	}

	/*
	*	Apply retention policy removal on the destination n days prior to today
	*/
	public RetentionResult removeJobsByTime(CloudConnector cloud, TimeZone timeZone, int numDaysRetention, BackupSummaryStats statsBackup, boolean isLocalDest)
		throws BackupException, AbortException
	{
		RetentionResult tempResult = null;
		try
		{
			tempResult = removeJobsByTimeList(cloud, timeZone, numDaysRetention, statsBackup, isLocalDest, null);
		} finally
		{
			if (tempResult != null && tempResult.pendingJobIds.size() > 0)
			{
				// The copy is needed because the shared list is cleared next and may be refilled
				// during the second pass.
				ArrayList pendingList = new ArrayList(tempResult.pendingJobIds);

				tempResult.pendingJobIds.clear();
				tempResult = removeJobsByTimeList(cloud, timeZone, numDaysRetention, statsBackup, isLocalDest, pendingList);
			}
		}
		return tempResult;
	}

	/**
	 * With pendingJobIds null, the job list comes from retentionStore; otherwise only the given
	 * IDs are processed. The list is sorted as strings, and the same store is read for every
	 * destination index. Every job whose parsed date plus numDaysRetention days is not later than
	 * now is removed, in ascending order. Each removal trails one entry behind the loop, and the
	 * last one happens after it.
	 */
	public RetentionResult removeJobsByTimeList(CloudConnector cloud, TimeZone timeZone, int numDaysRetention, BackupSummaryStats statsBackup, boolean isLocalDest, ArrayList pendingJobIds)
		throws BackupException, AbortException
	{
		if (statsBackup == null)
		{
			statsBackup = new BackupSummaryStats();
		}

		long currentTime = System.currentTimeMillis();

		// Get last job
		BackupJob lastJob = backupFiles.getDestinationList();

		int index = 0;
		while (true)
		{
			try
			{
				// Used only as a bounds probe; the manager it returns is not used.
				lastJob.getManager(index);
			} catch (IndexOutOfBoundsException e)
			{
				break; // Exit of the while loop
			}

			// Get all jobs
			ArrayList allJobsList = pendingJobIds != null ? pendingJobIds : retentionStore.listJobs(!isLocalDest);
			Collections.sort(allJobsList);

			String oldestJobName = "";

			for (String testDateString : (ArrayList<String>) allJobsList)
			{
				// Skip the current folder
				if ("Current".equals(testDateString))
				{
					continue;
				}

				// Parse specific test date string for test date in miliseconds
				Date testDate = DateUtil.parse(testDateString, "yyyy-MM-dd", Locale.US, timeZone);
				if (testDate == null)
				{
					// If error while parsing date, skip to next test date string
					logger.logWarning("[PolicyExecutor.removeJobsByTime] ", Messages.bundle.getMessage("SPACE3UP_DATE_FORMAT_INCORRECT", cloud.getLocale(), new Object[]{testDateString, "yyyy-MM-dd"}));

					continue;
				}

				// Example: with numDaysRetention 7, a job dated 10 days ago reaches its limit 3
				// days ago and is removed. A job dated 5 days ago reaches it 2 days from now and
				// is skipped. normalizeTime is applied to the sum before the comparison.
				long testJobTime = DateUtil.normalizeTime(testDate.getTime() + 86400000L * numDaysRetention);

				if (testJobTime > currentTime)
				{
					continue;
				}

				// Keep track of the oldest job we've seen so we can remove it
				try
				{
					// The first expired job is only remembered here; it is removed when a later
					// expired job replaces it, or after the loop ends.
					if (oldestJobName.length() == 0)
					{
						oldestJobName = testDateString;
						continue;
					}

					if (testDateString.compareTo(oldestJobName) > 0)
					{
						// Delete file entries from last job
						removeJob(cloud, oldestJobName, statsBackup, isLocalDest);

						oldestJobName = testDateString;
					}
				} catch (AbortException e)
				{
					// AbortException is rethrown so an abort is not swallowed by the catch-all
					// below. Any other failure is logged and the loop moves on to the next job.
					throw new AbortException("");
				} catch (Throwable t)
				{
					// Catch unhandled exceptions and log event.  Continue processing files.
					logger.logError("[PolicyExecutor.removeJobsByTime]" + Messages.bundle.getMessage("SPACE3UP_REMOVE_JOB_FAILED", cloud.getLocale(), new Object[]{backupSetLabel(backupSet), t.getMessage()}));
				}
			}

			if (oldestJobName.length() > 0)
			{
				// This final removal is outside the try block, so its exceptions propagate to the
				// caller.
				removeJob(cloud, oldestJobName, statsBackup, isLocalDest);
			}
			index++;
		}
		// Counts are read straight from the stats fields and stored on the shared result. The same
		// object is returned on every call.
		result.setCompleteCount(statsBackup.completeCount);
		result.setFailIntegrityCount(statsBackup.failIntegrityCount);
		result.setFailCount(statsBackup.failCount);
		result.setRemovedFileCount(statsBackup.removedFileCount);
		result.setRemovedSize(statsBackup.removedSize);
		result.setRemovedDirCount(statsBackup.removedDirCount);
		return result;
	}

	/*
	*	Apply retention policy on the number of backup jobs in the destination
	*/
	public RetentionResult removeJobsByJob(CloudConnector cloud, int numJobRetention, BackupSummaryStats statsBackup, boolean isLocalDest)
		throws BackupException, AbortException
	{
		// Same two-pass wrapper as removeJobsByTime, driven by a job count.
		RetentionResult tempResult = null;
		try
		{
			tempResult = removeJobsByJobList(cloud, numJobRetention, statsBackup, isLocalDest, null);
		} finally
		{
			if (tempResult != null && tempResult.pendingJobIds.size() > 0)
			{
				ArrayList pendingList = new ArrayList(tempResult.pendingJobIds);

				tempResult.pendingJobIds.clear();
				tempResult = removeJobsByJobList(cloud, numJobRetention, statsBackup, isLocalDest, pendingList);
			}
		}
		return tempResult;
	}

	/**
	 * Unlike the time-based worker, this always lists every job and then adds any pending IDs that
	 * are missing. That way the oldest jobs are chosen against the full set even on a second pass.
	 * Example: 10 jobs with numJobRetention 3 means indices 0 to 6, the 7 oldest, are candidates.
	 * With numJobRetention at or above the list size, the loop does not run at all.
	 */
	public RetentionResult removeJobsByJobList(CloudConnector cloud, int numJobRetention, BackupSummaryStats statsBackup, boolean isLocalDest, ArrayList pendingJobIds)
		throws BackupException, AbortException
	{
		if (statsBackup == null)
		{
			statsBackup = new BackupSummaryStats();
		}

		// Get last job
		BackupJob lastJob = backupFiles.getDestinationList();

		int index = 0;
		while (true)
		{
			try
			{
				lastJob.getManager(index);
			} catch (IndexOutOfBoundsException e)
			{
				break; // Exit of the while loop
			}

			// Get all jobs
			ArrayList allJobsList = retentionStore.listJobs(!isLocalDest);
			if (pendingJobIds != null)
			{
				for (String jobId : (ArrayList<String>) pendingJobIds)
				{
					if (!allJobsList.contains(jobId))
					{
						allJobsList.add(jobId);
					}
				}
			}

			Collections.sort(allJobsList); // Sort and get the oldest dated jobs to be removed

			String oldestJobName = "";

			// A "Current" entry still counts toward the list size, even though it is skipped
			// below.
			for (int i = 0; allJobsList != null && i < allJobsList.size() - numJobRetention; i++)
			{
				String testDate = (String) allJobsList.get(i); // Get job list from the oldest

				// Skip the current folder
				if ("Current".equals(testDate))
				{
					continue;
				}

				try
				{
					// Keep track of the oldest job we've seen so we can remove it
					if (oldestJobName.length() == 0)
					{
						oldestJobName = testDate;
					} else if (testDate.compareTo(oldestJobName) > 0)
					{
						// On a second pass, only jobs queued in pendingJobIds are removed. Other
						// candidates just advance the marker.
						if (pendingJobIds == null || pendingJobIds.contains(oldestJobName))
						{
							// Delete file entries from last job
							removeJob(cloud, oldestJobName, statsBackup, isLocalDest);
						}

						oldestJobName = testDate;
					}
				} catch (AbortException e)
				{
					throw new AbortException("");
				} catch (Throwable t)
				{
					// Catch unhandled exceptions and log event.  Continue processing files.
					logger.logWarning("[PolicyExecutor.removeJobsByJob]", Messages.bundle.getMessage("SPACE3UP_REMOVE_JOB_FAILED", cloud.getLocale(), new Object[]{backupSetLabel(backupSet), t.getMessage()}));
				}
			}
			if (oldestJobName.length() > 0 && (pendingJobIds == null || pendingJobIds.contains(oldestJobName)))
			{
				removeJob(cloud, oldestJobName, statsBackup, isLocalDest);
			}
			index++;
		}

		// Here the counts are read through getStats(), not from the fields directly.
		BackupStats2 stats2 = statsBackup.getStats();
		result.setCompleteCount(stats2.completeCount);
		result.setFailIntegrityCount(stats2.failIntegrityCount);
		result.setFailCount(stats2.failCount);
		result.setRemovedFileCount(stats2.removedFileCount);
		result.setRemovedSize(stats2.removedSize);
		result.setRemovedDirCount(stats2.removedDirCount);
		return result;
	}

	/*
	*	Apply retention policy on the custom retain job dates
	*/
	public RetentionResult removeJobsByCustomSetting(CloudConnector cloud, TimeZone timeZone, ArrayList retainJobDates, BackupSummaryStats statsBackup, boolean isLocalDest)
		throws ChunkException, AbortException
	{
		// Same two-pass wrapper, driven by a list of retained dates.
		RetentionResult tempResult = null;
		try
		{
			tempResult = removeJobsByCustomSettingList(cloud, timeZone, retainJobDates, statsBackup, isLocalDest, null);
		} finally
		{
			if (tempResult != null && tempResult.pendingJobIds.size() > 0)
			{
				ArrayList pendingList = new ArrayList(tempResult.pendingJobIds);

				tempResult.pendingJobIds.clear();
				tempResult = removeJobsByCustomSettingList(cloud, timeZone, retainJobDates, statsBackup, isLocalDest, pendingList);
			}
		}
		return tempResult;
	}

	/**
	 * Runs once, not per destination. For each job in sorted order, it skips "Current",
	 * unparseable names and jobs whose run record is already covered by retainJobDates. It then
	 * writes a new run record, removes the files that fall outside every retained day and today,
	 * and deletes the job once getJobSize reports -1.
	 */
	public RetentionResult removeJobsByCustomSettingList(CloudConnector cloud, TimeZone timeZone, ArrayList retainJobDates, BackupSummaryStats statsBackup, boolean isLocalDest, ArrayList pendingJobIds)
		throws ChunkException, AbortException
	{
		ArrayList allJobsList = pendingJobIds != null ? pendingJobIds : retentionStore.listJobs(!isLocalDest);

		Collections.sort(allJobsList);

		for (String testDateString : (ArrayList<String>) allJobsList)
		{
			// Skip the current folder
			if ("Current".equals(testDateString))
			{
				continue;
			}
			// Parse specific job date as date object
			Date testDate = DateUtil.parse(testDateString, "yyyy-MM-dd", Locale.US, timeZone);
			if (testDate == null)
			{
				logger.logWarning("[PolicyExecutor.removeJobsByCustomSetting]", Messages.bundle.getMessage("SPACE3UP_DATE_FORMAT_INCORRECT", cloud.getLocale(), new Object[]{testDateString, "yyyy-MM-dd"}));

				continue;
			}
			// Skip the job if its run record is covered by the retain job dates
			boolean isRetained = isRunRecordRetained(testDateString, retainJobDates);

			if (isRetained)
			{
				continue;
			}
			// With an empty retainJobDates list, it returns at the first job that is not skipped.
			// The shared result is returned without its counts being refreshed.
			if (retainJobDates.size() < 1)
			{
				return result;
			}

			// The record is written before any file is removed, so it is in place even if removal
			// fails partway through.
			saveRunRecord(testDateString, retainJobDates);

			// Get iterator for job
			BackupFileIterator jobFileIter = retentionStore.listJobFiles(testDateString, !isLocalDest);
			try
			{
				removeFilesOfJob(cloud, testDateString, retainJobDates, jobFileIter, statsBackup, isLocalDest);

				if (retentionStore.getJobSize(testDateString) == -1)
				{
					retentionStore.deleteJob(backupFiles.getId(), testDateString, !isLocalDest);
				}
			} finally
			{
				jobFileIter.dispose();
			}
		}

		BackupStats2 stats2 = statsBackup.getStats();
		result.setCompleteCount(stats2.completeCount);
		result.setFailIntegrityCount(stats2.failIntegrityCount);
		result.setFailCount(stats2.failCount);
		result.setRemovedFileCount(stats2.removedFileCount);
		result.setRemovedSize(stats2.removedSize);
		result.setRemovedDirCount(stats2.removedDirCount);
		return result;
	}

	/**
	 * Walks one listing depth-first. A directory is recursed into through a fresh listing. If all
	 * its children were removed, it is listed again and passed to removeUnlistedFile only when
	 * nothing is left. Returns false when some file or subtree was kept. An exception from a
	 * single removal is logged and does not change the returned flag.
	 */
	private boolean removeFilesOfJob(CloudConnector cloud, String jobID, ArrayList retainJobDates, BackupFileIterator jobFileIter, BackupSummaryStats statsBackup,
		boolean isLocalDest)
		throws AbortException
	{
		boolean allFilesRemoved = true;
		while (jobFileIter.hasNext())
		{
			BackupFile backupRecord = jobFileIter.nextFile();
			String fileName = backupRecord.getFullPath();
			String fDate = backupRecord.getStartJobId();

			String logMsg = Messages.bundle.getMessage("RETENTION_PROCESS_FILE", cloud.getLocale(), new Object[]{fileName, fDate});
			logger.logDetail(logMsg);

			// Checked once per entry, so strict mode can abort between entries at any depth.
			checkResultComplete(null);

			// Process directory
			if (backupRecord.isDirectory())
			{
				BackupFileIterator subJobFileIter = retentionStore.listFiles(jobID, fileName, new FileFilter(), !isLocalDest, false);
				boolean allUnitFilesRemoved;
				try
				{
					// Process directory recursively
					allUnitFilesRemoved = removeFilesOfJob(cloud, jobID, retainJobDates, subJobFileIter, statsBackup, isLocalDest);
				} finally
				{
					subJobFileIter.dispose();
				}
				if (!allUnitFilesRemoved)
				{
					allFilesRemoved = false;
					continue;
				}

				// The directory itself is only checked once it is empty
				BackupFileIterator subJobFileIter2 = retentionStore.listFiles(jobID, fileName, new FileFilter(), !isLocalDest, false);
				boolean hasChildren;
				try
				{
					hasChildren = subJobFileIter2.hasNext();
				} finally
				{
					subJobFileIter2.dispose();
				}
				if (hasChildren)
				{
					// A directory that still has children is kept without clearing
					// allFilesRemoved.
					continue;
				}
			}

			try
			{
				if (!removeUnlistedFile(cloud, backupRecord, retainJobDates, statsBackup))
				{
					allFilesRemoved = false;
				}
			} catch (Exception e)
			{
				logger.logWarning("[PolicyExecutor.removeJobsByCustomSetting]", Messages.bundle.getMessage("SPACE3UP_REMOVE_BACKUP_FILE_FAILED", cloud.getLocale(), new Object[]{backupRecord.getFullPath(), e.getMessage()}));
			}
		}
		return allFilesRemoved;
	}

	/**
	 * Logs the job header only when the job has at least one entry. It then removes every entry
	 * through removeFileEntry, ignoring each result, and deletes the job folder only when
	 * getJobSize returns -1. The iterator is always disposed.
	 */
	private void removeJob(CloudConnector cloud, String testDateString, BackupSummaryStats statsBackup, boolean isLocalDest)
		throws BackupException, AbortException
	{
		BackupFileIterator jobFileIter = retentionStore.listJobFiles(testDateString, !isLocalDest);
		try
		{
			if (jobFileIter.hasNext())
			{
				logger.logMessage(Messages.bundle.getMessage("SPACE3UP_REMOVE_JOB", cloud.getLocale(), new Object[]{backupSetLabel(backupSet), testDateString}));
				String logMsg = Messages.bundle.getMessage("RETENTION_REMOVE_BEFORE_JOB", cloud.getLocale(), new Object[]{testDateString});
				logger.logMessage(logMsg);
				logger.logDetail(logMsg);
			}

			while (jobFileIter.hasNext())
			{
				BackupFile nextFile = jobFileIter.nextFile();

				removeFileEntry(cloud, testDateString, nextFile, statsBackup, isLocalDest);
			}
			if (retentionStore.getJobSize(testDateString) == -1)
			{
				retentionStore.deleteJob(backupFiles.getId(), testDateString, !isLocalDest);
			}
		} finally
		{
			jobFileIter.dispose();
		}
	}

	/**
	 * Removes children before their directory. Any child that is kept makes this return false
	 * before the directory itself is touched. The inverted isLocalDest flag is passed as
	 * removeBackupFile's last argument, the same value used for listing. A null entry counts as
	 * not removed.
	 */
	private boolean removeFileEntry(CloudConnector cloud, String testDateString, BackupFile nextFile, BackupSummaryStats statsBackup, boolean isLocalDest)
		throws BackupException, AbortException
	{
		if (nextFile == null)
		{
			return false;
		}

		boolean canRemove = true;

		// Process directory
		String fileName = nextFile.getFullPath();
		String fDate = nextFile.getStartJobId();

		String logMsg = Messages.bundle.getMessage("RETENTION_PROCESS_FILE", cloud.getLocale(), new Object[]{fileName, fDate});
		logger.logDetail(logMsg);
		if (nextFile.isDirectory())
		{
			BackupFileIterator jobFileIter = retentionStore.listFiles(testDateString, fileName, new FileFilter(), !isLocalDest, false);
			try
			{
				while (jobFileIter.hasNext())
				{
					// Checked before each child, so strict mode can stop deep inside a large
					// directory.
					checkResultComplete(null);

					boolean allFilesRemoved = removeFileEntry(cloud, testDateString, jobFileIter.nextFile(), statsBackup, isLocalDest);
					if (!allFilesRemoved)
					{
						canRemove = false;
					}
				}
			} finally
			{
				jobFileIter.dispose();
			}

			// Remove directory only if all its entries were removed
			if (!canRemove)
			{
				return false;
			}
		}
		if (!removeBackupFile(nextFile, statsBackup, true, !isLocalDest))
		{
			return false;
		}

		//add filelist and status to logger
		logMsg = Messages.bundle.getMessage("SPACE3UP_DELETING_BACKUP_FILE", cloud.getLocale(), new Object[]{fileName, nextFile.getLastModified() + " (" + DateUtil.format(new Date(nextFile.getLastModified()), "yyyy-MM-dd HH:mm:ss") + ")", nextFile.getSize(), nextFile.getStartJobId()});
		logger.logMessage(logMsg);
		logger.logDetail(logMsg);

		// A directory carrying a previous incremental name is removed once more
		String prevIncrFileName = nextFile.getPrevIncrementalName();
		if (nextFile.isDirectory() && prevIncrFileName != null && !"".equals(prevIncrFileName))
		{
			// The second removeBackupFile call passes false as the last argument, unlike the first
			// call.
			boolean prevFullRemoved = removeBackupFile(nextFile, statsBackup, true, false);
			if (!prevFullRemoved)
				return false;
		}
		return true;
	}

	/**
	 * Keeps a file whose span from start job ID to end job ID touches any retained day or today.
	 * The three comparisons cover three cases: the day's start is inside the span, the day's end
	 * is inside the span, or the span lies within the day. Example: a span from D-10-00-00 to
	 * D-12-00-00 for a retained day D meets the third case and is kept. Comparisons are plain
	 * string comparisons, so IDs must share one fixed-width layout. Otherwise removeBackupFile
	 * runs with deleteFolder false and true as the last argument.
	 */
	private boolean removeUnlistedFile(CloudConnector cloud, BackupFile backupRecord, ArrayList retainJobDates, BackupSummaryStats statsBackup)
		throws BackupException
	{
		String fullPathStart = backupRecord.getStartJobId();
		String fullPathEnd = backupRecord.getEndJobId();
		String modDate = "";

		boolean willDeleted = true;

		// The loop does not stop at the first match, but the outcome is the same, because one
		// match is enough to clear willDeleted.
		for (String escapedDate : (ArrayList<String>) retainJobDates)
		{
			String refDateStart, refDateEnd;

			refDateEnd = escapedDate + "-23-59-59";
			refDateStart = escapedDate + "-00-00-00";

			modDate = refDateStart;

			if ((fullPathStart.compareTo(refDateStart) <= 0 && refDateStart.compareTo(fullPathEnd) <= 0)
				|| (fullPathStart.compareTo(refDateEnd) <= 0 && refDateEnd.compareTo(fullPathEnd) <= 0)
				|| (refDateStart.compareTo(fullPathStart) <= 0 && fullPathEnd.compareTo(refDateEnd) <= 0))
			{
				willDeleted = false;
			}
		}

		// check if backup date fall between job range
		String currentJobStart, currentJobEnd;
		String currentJobId = DateParser.getToday(); // Today date in yyyy-MM-dd format
		currentJobStart = currentJobId + "-00-00-00";
		currentJobEnd = currentJobId + "-23-59-59";

		// if partially in-range, do nothing
		if ((fullPathStart.compareTo(currentJobStart) <= 0 && currentJobStart.compareTo(fullPathEnd) <= 0)
			|| (fullPathStart.compareTo(currentJobEnd) <= 0 && currentJobEnd.compareTo(fullPathEnd) <= 0)
			|| (currentJobStart.compareTo(fullPathStart) <= 0 && fullPathEnd.compareTo(currentJobEnd) <= 0))
		{
			willDeleted = false;
		}

		if (!willDeleted)
		{
			return false;
		}

		// Delete
		if (!removeBackupFile(backupRecord, statsBackup, false, true))
		{
			return false;
		}

		//add filelist and status to logger
		String fileName = backupRecord.getFullPath();
		String fDate = backupRecord.getStartJobId();

		String logMsg = Messages.bundle.getMessage("SPACE3UP_DELETING_BACKUP_FILE", cloud.getLocale(), new Object[]{fileName, DateUtil.format(new Date(backupRecord.getLastModified()), "yyyy-MM-dd HH:mm:ss"), backupRecord.getSize(), fDate});
		logger.logMessage(logMsg);
		logger.logDetail(logMsg);

		return true;
	}

	// Collect the job IDs kept by a run record
	private ArrayList getRetainJobIds(RunRecord record)
	{
		ArrayList retJobIds = new ArrayList();
		// Maps each RetainJob in the record to its job ID, keeping the record's order.
		for (RetainJob job : (List<RetainJob>) record.getRetainJobList())
		{
			retJobIds.add(job.getJobID());
		}
		return retJobIds;
	}

	/**
	 * True only when the job's stored run record names at least one job and every one of them is
	 * in retainJobDates. A missing, unreadable or empty record returns false, so that job is
	 * processed again.
	 */
	private boolean isRunRecordRetained(String testDate, ArrayList retainJobDates)
	{
		// If str is in the list
		ArrayList runRecordJobs = loadRunRecordJobs(testDate);
		if (runRecordJobs.size() <= 0)
		{
			return false;
		}
		else
		{
			return retainJobDates.containsAll(runRecordJobs);
		}
	}

	/**
	 * Returns an empty list when run records are unsupported, when none is stored for this job, or
	 * on any failure, which is logged. getBytes uses the platform default charset, the same one
	 * baos.toString uses in saveRunRecord.
	 */
	private ArrayList loadRunRecordJobs(String testDate)
	{
		if (!retentionStore.isRunRecordSupported())
		{
			return new ArrayList();
		}

		try
		{
			String content = retentionStore.readRunRecord(testDate);
			if (content == null)
			{
				return new ArrayList();
			}

			ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());

			try
			{
				return getRetainJobIds(RunRecordXml.read(bais));
			} finally
			{
				bais.close();
			}
		} catch (Throwable t)
		{
			logger.logMessage("Failed to get advanced retention run record. Reason=" + ErrorFormatter.format(t, true));
			return new ArrayList();
		}
	}

	/**
	 * Builds the record, writes it as XML to an in-memory buffer and stores the text under the
	 * job's folder name. Failures are logged and never thrown, so file removal still goes ahead.
	 */
	private void saveRunRecord(String testDateString, ArrayList retainJobDates)
	{
		if (!retentionStore.isRunRecordSupported())
		{
			return;
		}

		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			try
			{
				RunRecordXml.write(baos, buildRunRecord(testDateString, retainJobDates));
			} finally
			{
				// Closing a ByteArrayOutputStream has no effect, so reading it with toString
				// afterwards still works.
				baos.close();
			}

			String content = baos.toString();

			retentionStore.writeRunRecord(testDateString, content);
		} catch (Throwable t)
		{
			logger.logMessage("Failed to add advanced retention run record. Reason=" + ErrorFormatter.format(t, true));
		}
	}

	/**
	 * Takes the first 10 characters of the folder name as the job date. Today's date, formatted
	 * with DateUtil's default settings, is added first when it equals the job date. Every retained
	 * date at or before the job date is added after that, and the job date is skipped if it was
	 * already added. Example: retained dates A < B < C with the job date between B and C gives A,
	 * B. A folder name shorter than 10 characters gives an empty list.
	 */
	private RunRecord buildRunRecord(String jobFolder, ArrayList retainJobDates)
	{
		RunRecord record = new RunRecord();
		ArrayList retainJobList = new ArrayList();
		String currDate = DateUtil.format(new Date(System.currentTimeMillis()), "yyyy-MM-dd"); // get curent date
		String testDate = null;
		boolean isRetainJobDateEqualTestDate = false;
		//Add jobs up to the test date as retain jobs
		if (jobFolder.length() >= 10)
		{
			testDate = jobFolder.substring(0, 10);

			isRetainJobDateEqualTestDate = currDate.equals(testDate);
			if (isRetainJobDateEqualTestDate)
			{
				retainJobList.add(new RetainJob(testDate));
			}

			for (String retainJobDate : (ArrayList<String>) retainJobDates)
			{
				if (retainJobDate.compareTo(testDate) <= 0)
				{
					// We have already decided to add testDate earlier on, but the retainJobDate also matches the testDate
					// Don't add it again
					if (isRetainJobDateEqualTestDate && retainJobDate.equals(testDate))
					{
						continue;
					}

					retainJobList.add(new RetainJob(retainJobDate));
				}
			}
		}
		record.setRunTime(jobFolder);
		record.setRetainJobList(retainJobList);
		return record;
	}

	/**
	 * In strict mode this throws when dr is null or holds any count. Every call in this file
	 * passes null, so in strict mode each of them aborts.
	 */
	public void checkResultComplete(RetentionResult dr) throws AbortException
	{
		if (strictMode && (dr == null || !dr.hasNoCounts()))
		{
			throw new AbortException("");
		}
	}

	private String backupSetLabel(BackupSet backupSet)
	{
		return backupSet.getName() + " (" + backupSet.getID() + ")";
	}

	/**
	 * For a file that is not a directory and is flagged auto-fixed, the version time is read
	 * before removal. In the finally block, which runs even when removeFile throws, a positive
	 * time whose version was not removed is handled. The end job ID of that version goes into
	 * result.pendingJobIds, at most once, and the wrappers then run a second pass over it.
	 * Directories and other files go straight to removeFile.
	 */
	private boolean removeBackupFile(BackupFile backupFile, BackupStats2 backupStats, boolean deleteFolder, boolean isLocalDest)
		throws BackupException
	{
		if (!backupFile.isDirectory() && backupFile.isAutoFixed())
		{
			long tempDate = retentionStore.getVersionTime(backupFile, isLocalDest);
			try
			{
				return retentionStore.removeFile(backupFile, backupStats, deleteFolder, isLocalDest);
			} finally
			{
				// Queue the job of a version that was not removed for another round
				if (tempDate > 0 && !retentionStore.isVersionRemoved(backupFile, tempDate, isLocalDest))
				{
					BackupFile backupFileDateDir = retentionStore.getVersion(backupFile.getEndJobId(), backupFile.getFullPath(), tempDate, isLocalDest);
					if (!result.pendingJobIds.contains(backupFileDateDir.getEndJobId()))
					{
						result.pendingJobIds.add(backupFileDateDir.getEndJobId());
					}
				}
			}
		} else
		{
			return retentionStore.removeFile(backupFile, backupStats, deleteFolder, isLocalDest);
		}
	}

	/** End Retention Policy **/
}
