/*
 * Prunes cloud backup data under retention rules. Dated setting profiles are thinned to the newest
 * fourteen plus monthly and yearly survivors, and backup jobs are removed by age, by count, or
 * against a caller-supplied list of jobs to retain. Destinations are walked by index until
 * getCloudManager throws IndexOutOfBoundsException, which is how each loop learns that the set has
 * ended. Job removal runs through removeJobFiles and removeBackupFile. These delete entries from
 * the shared CloudIndex and add to the caller's BackupSummary, whose totals are then copied into
 * the one runStats object. The custom-setting path keeps a retention.xml per job, downloaded
 * before the check and uploaded after being rewritten.
 */
package com.ixdaria.obx.util.retention;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.backup.BackupDates;
import com.ixdaria.backup.BackupLogger;
import com.ixdaria.backup.BackupSummary;
import com.ixdaria.backup.CloudBackupException;
import com.ixdaria.backup.CloudEntry;
import com.ixdaria.backup.CloudException;
import com.ixdaria.backup.CloudIndex;
import com.ixdaria.backup.CloudIndexManager;
import com.ixdaria.backup.CloudManager;
import com.ixdaria.backup.CloudPaths;
import com.ixdaria.backup.DestinationManager;
import com.ixdaria.backup.EntryComparators;
import com.ixdaria.backup.FileEntry;
import com.ixdaria.backup.IndexAbortException;
import com.ixdaria.backup.IndexFileInfo;
import com.ixdaria.backup.IndexFilter;
import com.ixdaria.backup.MessageBundle;
import com.ixdaria.backup.ProjectInfo;
import com.ixdaria.backup.RetentionFolders;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xml.sax.SAXException;

public class PolicyExecutor
{
	/**
	 * Index of backed-up jobs and files; every job listing, child listing and file removal here
	 * goes through it.
	 */
	private CloudIndex backupFiles;

	/**
	 * Source of the DestinationManager that each destination loop fetches again with
	 * getDestinationSet.
	 */
	private CloudIndexManager destinationManager;

	/**
	 * Gate read by checkRemovalAllowed; it starts false.
	 */
	private boolean strict = false;

	private BackupLogger logger;

	/**
	 * Created once and returned by the removal methods; their setters overwrite its counters, so a
	 * result a caller kept from an earlier run changes on a later one.
	 */
	private RemovalStats runStats;

	private BackupSet backupSet;

	/**
	 * Together with backupSet, selects the local retention folder through RetentionFolders.
	 */
	private AbstractDestination destination;

	/**
	 * runStats starts empty here and lives as long as this executor.
	 */
	public PolicyExecutor(CloudIndex backupFiles, CloudIndexManager p, BackupLogger logger, BackupSet backupSet, AbstractDestination destination)
	{
		this.backupFiles = backupFiles;
		destinationManager = p;

		this.logger = logger;
		runStats = new RemovalStats();
		this.backupSet = backupSet;
		this.destination = destination;
	}

	/**
	 * Strips the 15-character "-yyyy-MM-dd.xml" suffix from the current setting file name, leaving
	 * the prefix the dated profiles share; a name shorter than 15 characters makes substring
	 * throw.
	 */
	private String getCloudSettingPrefix()
	{
		String cloudSettingName = User.getCloudSettingXmlName();
		int dateFormatLength = "-yyyy-MM-dd.xml".length();
		return cloudSettingName.substring(0, cloudSettingName.length() - dateFormatLength); // trim the trailing -yyyy-MM-dd.xml
	}

	/**
	 * Accepts names that start with prefix, end in ".xml.cgz" and are at least the prefix length
	 * plus 18 long, 18 being the length of "yyyy-MM-dd.xml.cgz"; the dash between prefix and date
	 * is not counted in that minimum.
	 */
	private boolean matchesFileName(String fileName, String prefix)
	{
		if (fileName == null || prefix == null)
			return false;

		String dateFormatStr = "yyyy-MM-dd.xml.cgz";
		if (fileName.startsWith(prefix) && fileName.endsWith(".xml.cgz") && fileName.length() >= (prefix + dateFormatStr).length())
			return true;
		else
			return false;
	}

	/**
	 * List all the profiles that match the given setting name.
	 *
	 * @param projectInfo
	 * @param cloudSettingName - the setting file name prefix without the date part
	 * @param cloudManager
	 */
	private ArrayList listJobFiles(ProjectInfo projectInfo, String cloudSettingName, CloudManager cloudManager)
	{
		// Returned as is on every early exit, so callers get an empty list rather than null when
		// the name is blank or listing fails.
		ArrayList matchedProfiles = new ArrayList();
		if (cloudSettingName == null || "".equals(cloudSettingName))
			return matchedProfiles;

		String settingHomeParentPath = CloudPaths.getSettingHome();
		FolderIterator dateIter = null;
		try
		{
			dateIter = cloudManager.listFolder(settingHomeParentPath);
		}
		catch (CloudException e)
		{
			// A listing failure is logged and ends this destination's search with no matches.
			logger.logError(MessageBundle.instance.getMessage("SPACE3UP_LIST_SETTING_HOME_FAILED", projectInfo.getLocale(), new Object[] { settingHomeParentPath, e.getMessage() }));
			return matchedProfiles;
		}
		if (dateIter == null)
			return matchedProfiles;

		try
		{
			// Null entries and blank names are logged and skipped, so one bad entry does not stop
			// the scan.
			while (dateIter.hasNext())
			{
				CloudEntry entry = (CloudEntry) dateIter.next();
				if (entry == null)
				{
					String sErrMsg = MessageBundle.instance.getMessage("SPACE3UP_FILE_ATTRIB_NULL", projectInfo.getLocale(), new Object[] { settingHomeParentPath });
					logger.logInfo(sErrMsg);
					logger.logProgress(sErrMsg);
					continue;
				}
				if (entry.getName() == null || "".equals(entry.getName()))
				{
					String sErrMsg = MessageBundle.instance.getMessage("SPACE3UP_ATTRIB_NAME_NULL", projectInfo.getLocale(), new Object[] { settingHomeParentPath });
					logger.logInfo(sErrMsg);
					logger.logProgress(sErrMsg);
					continue;
				}

				if (matchesFileName(entry.getName(), cloudSettingName))
					matchedProfiles.add(entry);
			}
		}
		finally
		{
			// Placed in finally so close runs even if iteration or matching throws.
			dateIter.close();
		}
		return matchedProfiles;
	}

	/**
	 * Returns the text between the dash after prefix and ".xml.cgz". For "P-yyyy-MM-dd.xml.cgz"
	 * with prefix "P", start is 2 and the 10-character date is returned; a name that does not
	 * match gives "".
	 */
	private String extractDate(String fileName, String prefix)
	{
		if (fileName == null || prefix == null)
			return "";

		if (matchesFileName(fileName, prefix))
		{
			int start = prefix.length() + 1;
			int end = fileName.indexOf(".xml.cgz");
			return fileName.substring(start, end);
		}
		else
			return "";
	}

	/**
	 * Deletes settingHome/fileName on one destination and logs the outcome; a CloudException
	 * leaves result false, so the detailed error is followed by the plain failure message as well.
	 */
	private void deleteProfile(ProjectInfo projectInfo, String fileName, CloudManager cloudManager)
	{
		boolean result = false;
		try
		{
			result = cloudManager.delete(CloudPaths.getSettingHome() + "/" + fileName);
		}
		catch (CloudException e)
		{
			String errMsg = MessageBundle.instance.getMessage("SPACE3UP_DELETE_PROFILE_FAILED_DETAIL", projectInfo.getLocale(), new Object[] { fileName, e.getMessage() });
			logger.logInfo(errMsg);
			logger.logProgress(errMsg);
		}
		if (result == true)
		{
			String sMsg = MessageBundle.instance.getMessage("SPACE3UP_DELETE_PROFILE", projectInfo.getLocale(), new Object[] { fileName });
			logger.logInfo(sMsg);
			logger.logProgress(sMsg);
		}
		else
		{
			String sMsg = MessageBundle.instance.getMessage("SPACE3UP_DELETE_PROFILE_FAILED", projectInfo.getLocale(), new Object[] { fileName });
			logger.logInfo(sMsg);
			logger.logProgress(sMsg);
		}
	}

	/**
	 * Moves up to 14 entries from the front of source into target, removing them from source; with
	 * 20 entries sorted newest first, the newest 14 move and 6 stay behind as deletion candidates.
	 */
	private void moveBatch(ArrayList target, ArrayList source)
	{
		int maxDays = 14;
		Iterator it = source.iterator();
		int count = 0;
		while (it.hasNext() && count < maxDays)
		{
			CloudEntry entry = (CloudEntry) it.next();
			target.add(entry);
			it.remove();
			count++;
		}
	}

	/**
	 * Walks back period units from DateUtil.getCalendar(), formatting each with periodFormat, and
	 * collects the periods for which no target entry's extracted date starts with that text. For
	 * each such period it then moves the first matching source entry into target. field is a
	 * Calendar constant: 2 is MONTH and 1 is YEAR.
	 */
	private void keepPeriodicFiles(int period, String periodFormat, int field, String prefix, ArrayList target, ArrayList source)
	{
		if (target == null || source == null || source.isEmpty())
			return;

		ArrayList desiredPeriods = new ArrayList();
		Calendar cal = DateUtil.getCalendar();
		for (int i = 0; i < period; i++)
		{
			String desiredPeriod = DateUtil.format(cal.getTime(), periodFormat);
			boolean found = false;

			for (Iterator tIt = target.iterator(); tIt.hasNext();)
			{
				CloudEntry entry = (CloudEntry) tIt.next();
				if (extractDate(entry.getName(), prefix).startsWith(desiredPeriod))
				{
					found = true;
					break;
				}
			}
			if (!found)
				desiredPeriods.add(desiredPeriod);
			// Stepping back only after the check makes the first period examined the one the
			// calendar starts in.
			cal.add(field, -1);
		}

		// For period 12 with "yyyy-MM", if the 14 kept profiles already cover the current and
		// previous month, up to 10 older months can each gain one profile here.
		for (Iterator dpIt = desiredPeriods.iterator(); dpIt.hasNext();)
		{
			String desiredPeriod = (String) dpIt.next();
			for (Iterator sIt = source.iterator(); sIt.hasNext();)
			{
				CloudEntry entry = (CloudEntry) sIt.next();
				if (extractDate(entry.getName(), prefix).startsWith(desiredPeriod))
				{
					target.add(entry);
					sIt.remove();
					break;
				}
			}
		}
	}

	/**
	 * For each destination, lists the profiles that match the setting prefix. When there are more
	 * than 14, it keeps the newest 14, then one per missing month over 12 months and one per
	 * missing year over 10 years, and deletes whatever is left in matchedProfiles. CloudExceptions
	 * from deletion are logged inside deleteProfile rather than thrown.
	 */
	public void applyRetention(ProjectInfo projectInfo) throws IndexAbortException
	{
		DestinationManager destManager = destinationManager.getDestinationSet();
		int destNo = 0;
		for (;;)
		{
			CloudManager cloudManager = null;
			// check if there are more destinations and get the next valid CloudManager instance
			try
			{
				cloudManager = destManager.getCloudManager(destNo);
			}
			catch (IndexOutOfBoundsException ie)
			{
				break;
			}

			String cloudSettingName = getCloudSettingPrefix();
			ArrayList matchedProfiles = listJobFiles(projectInfo, cloudSettingName, cloudManager);
			// Both this early path and the normal path advance destNo; without the increment the
			// loop would keep fetching the same destination.
			if (matchedProfiles.isEmpty())
			{
				destNo++;
				continue;
			}

			int desiredCount = 14; // keep the latest 14 profiles, then 12 monthly and 10 yearly profiles
			if (matchedProfiles.size() > desiredCount)
			{
				// Sorting newest first is what lets moveBatch take the latest 14 and
				// keepPeriodicFiles pick the newest profile of each period. The monthly pass runs
				// before the yearly one, so a year already covered by a kept month gets no extra
				// profile.
				Collections.sort(matchedProfiles, EntryComparators.NEWEST_FIRST);
				ArrayList target = new ArrayList();

				moveBatch(target, matchedProfiles);
				keepPeriodicFiles(12, "yyyy-MM", 2, cloudSettingName, target, matchedProfiles);
				keepPeriodicFiles(10, "yyyy", 1, cloudSettingName, target, matchedProfiles);
				for (Iterator mIt = matchedProfiles.iterator(); mIt.hasNext();)
				{
					CloudEntry entry = (CloudEntry) mIt.next();
					// Checked before each deletion so strict mode can stop the loop; with a null
					// argument it throws whenever strict is true.
					checkRemovalAllowed(null);
					deleteProfile(projectInfo, entry.getName(), cloudManager);
				}
			}
			destNo++;
		}
	}

	/**
	 * remove old jobs which terminates before specific date of current date
	 * 
	 * @param projectInfo - supplies the locale of the messages
	 * @param timezone - time zone of the job dates
	 * @param day - number of days to retain
	 * @param summary - the summary object used by all backup files deletion. This object will be updated
	 * @return statistics information of this run
	 */
	public RemovalStats removeJobsByTime(ProjectInfo projectInfo, TimeZone timezone, int day, BackupSummary summary) throws CloudBackupException, CloudException
	{
		// Without a caller summary, a fresh one collects this run's totals, which then reach the
		// caller only through runStats.
		if (summary == null)
		{
			summary = new BackupSummary();
		}
		// The long literal keeps the product in long arithmetic: 30 days gives 2,592,000,000 ms,
		// beyond the int range.
		long period = day * 86400000L;
		long currentDate = System.currentTimeMillis();
		DestinationManager destManager = destinationManager.getDestinationSet();
		int destNo = 0;

		for (;;)
		{
			CloudManager cloudManager = null;
			// check if there are more destinations and get the next valid CloudManager instance
			try
			{
				cloudManager = destManager.getCloudManager(destNo);
			}
			catch (IndexOutOfBoundsException ie)
			{
				break;
			}

			ArrayList jobIdList = new ArrayList(128);
			backupFiles.listJobIds(cloudManager, jobIdList);

			// Among expired jobs this holds the greatest ID seen so far, and each expired ID that
			// loses the comparison is removed with removeJob at once. For expired IDs A, C, B in
			// list order with A < B < C, A is held, then C replaces it and A is removed, then B is
			// removed directly. That leaves C for the final removeJobFiles call.
			String oldestJob = "";
			for (Iterator it = jobIdList.iterator(); it.hasNext();)
			{
				String jobID = (String) it.next();
				// "Current" is not a dated job, so it is excluded from age removal.
				if ("Current".equals(jobID))
				{
					continue;
				}

				Date jobDate = DateUtil.parse(jobID, "yyyy-MM-dd", Locale.US, timezone);
				// IDs that do not parse as yyyy-MM-dd in the given time zone are warned about and
				// left in place.
				if (jobDate == null)
				{
					logger.logWarning("[PolicyExecutor.removeJobsByTime] ", MessageBundle.instance.getMessage("SPACE3UP_DATE_FORMAT_INCORRECT", projectInfo.getLocale(), new Object[] { jobID, "yyyy-MM-dd" }));
					continue;
				}
				long jobPeriod = jobDate.getTime() + period;
				// A job has expired once its date plus the retention period, passed through
				// DateUtil.getStartOfDay, is not later than now.
				if (DateUtil.getStartOfDay(jobPeriod) <= currentDate)
				{
					try
					{
						if (oldestJob.length() == 0)
						{
							oldestJob = jobID;
						}
						else
						{
							String compare = jobID;
							if (compare.compareTo(oldestJob) > 0)
							{
								removeJob(projectInfo, oldestJob, summary);
								oldestJob = compare;
							}
							else
							{
								removeJob(projectInfo, compare, summary);
							}
						}
					}
					catch (IndexAbortException ia)
					{
						// An abort is rethrown so the whole run stops; any other failure for one
						// job is logged and the loop moves on.
						throw new IndexAbortException("");
					}
					catch (Throwable t)
					{
						String sErrMsg = "[PolicyExecutor.removeJobsByTime]" + MessageBundle.instance.getMessage("SPACE3UP_REMOVE_JOB_FAILED", projectInfo.getLocale(), new Object[] { describeBackupSet(backupSet), t.getMessage() });
						this.logger.logError(sErrMsg);
					}
				}
			}

			// The held job is removed with removeJobFolder true, which deletes its folder's
			// entries one by one instead of the folder itself; exceptions here reach the caller.
			if (oldestJob.length() > 0)
			{
				removeJobFiles(projectInfo, oldestJob, summary, true);
			}
			destNo++;
		}
		// Raw summary fields are copied here, whereas the other two removal methods copy from
		// summary.summarize().
		runStats.setFileCount(summary.fileCount);
		runStats.setFolderCount(summary.folderCount);
		runStats.setFileSize(summary.fileSize);
		runStats.setDeltaCount(summary.deltaCount);
		runStats.setLinkCount(summary.linkCount);
		runStats.setDeltaSize(summary.deltaSize);
		return runStats;
	}

	/**
	 * remove all jobs but retain x latest job.
	 * 
	 * @param projectInfo - supplies the locale of the messages
	 * @param nRecord - number of recent job to retain
	 * @param summary - the summary object used by all backup files deletion. This object will be updated
	 * @return statistics information of this run
	 */
	public RemovalStats removeJobsByJob(ProjectInfo projectInfo, int nRecord, BackupSummary summary) throws CloudBackupException, CloudException
	{
		if (summary == null)
		{
			summary = new BackupSummary();
		}
		DestinationManager destManager = destinationManager.getDestinationSet();
		int destNo = 0;
		for (;;)
		{
			CloudManager cloudManager = null;
			// check if there are more destinations and get the next valid CloudManager instance
			try
			{
				cloudManager = destManager.getCloudManager(destNo);
			}
			catch (IndexOutOfBoundsException ie)
			{
				break;
			}

			ArrayList jobIdList = new ArrayList(128);
			backupFiles.listJobIds(cloudManager, jobIdList);

			// Ascending sort puts the oldest IDs first, since yyyy-MM-dd strings sort
			// chronologically.
			Collections.sort(jobIdList);

			// to fit to the case of retaining latest N jobs, we need to locate the
			// Nth from last backup job and remove all previous jobs
			String oldestJob = "";
			// Only the first size minus nRecord IDs are candidates. With 10 IDs and nRecord 3,
			// indices 0 to 6 are visited and the newest 3 are kept; when size is at most nRecord
			// nothing runs. Each later candidate compares greater, so the previous one goes to
			// removeJob and index 6 is left for removeJobFiles. A duplicate ID compares equal and
			// is neither held nor removed.
			for (int i = 0; jobIdList != null && i < jobIdList.size() - nRecord; i++)
			{
				String jobID = (String) jobIdList.get(i);
				if (!"Current".equals(jobID))
				{
					try
					{
						if (oldestJob.length() == 0)
						{
							oldestJob = jobID;
						}
						else if (jobID.compareTo(oldestJob) > 0)
						{ // no sorting needed because jobIdList is already sorted before running loop.
							removeJob(projectInfo, oldestJob, summary);
							oldestJob = jobID;
						}
					}
					catch (IndexAbortException ia)
					{
						throw new IndexAbortException("");
					}
					catch (Throwable t)
					{
						this.logger.logWarning("[PolicyExecutor.removeJobsByJob]", MessageBundle.instance.getMessage("SPACE3UP_REMOVE_JOB_FAILED", projectInfo.getLocale(), new Object[] { describeBackupSet(backupSet), t.getMessage() }));
					}
				}
			}

			if (oldestJob.length() > 0)
			{
				removeJobFiles(projectInfo, oldestJob, summary, true);
			}

			destNo++;
		}
		// summarize() is called once per counter, and each call's result feeds one setter.
		runStats.setFileCount(summary.summarize().fileCount);
		runStats.setFolderCount(summary.summarize().folderCount);
		runStats.setFileSize(summary.summarize().fileSize);
		runStats.setDeltaCount(summary.summarize().deltaCount);
		runStats.setLinkCount(summary.summarize().linkCount);
		runStats.setDeltaSize(summary.summarize().deltaSize);
		return runStats;
	}

	/**
	 * remove old backup files according to user's retention setting - by folder, filename and path
	 * 
	 * @param projectInfo - supplies the locale of the messages
	 * @param timezone - time zone of the job dates
	 * @param jobList -list of jobs which generated according to user's retention setting to be retained
	 * @param summary - the summary object used by all backup files deletion. This object will be updated
	 * @return statistic information of this run
	 */
	public RemovalStats removeJobsByCustomSetting(ProjectInfo projectInfo, TimeZone timezone, ArrayList jobList, BackupSummary summary)
			throws IOException
	{
		// The index's job IDs are cast to List for sorting, so getJobIds has to return a List
		// here.
		Collection jobIdList = backupFiles.getJobIds();
		Collections.sort((List) jobIdList);
		Iterator it = jobIdList.iterator();
		while (it.hasNext())
		{
			String jobID = (String) it.next();
			if ("Current".equals(jobID))
			{
				continue;
			}
			// check job date format with exact day, ignore hr, min, sec
			if (DateUtil.parse(jobID, "yyyy-MM-dd", Locale.US, timezone) == null)
			{
				logger.logWarning("[PolicyExecutor.removeJobsByCustomSetting]", MessageBundle.instance.getMessage("SPACE3UP_DATE_FORMAT_INCORRECT", projectInfo.getLocale(), new Object[] { jobID, "yyyy-MM-dd" }));
				continue;
			}

			// A job is skipped when its stored retention.xml lists IDs that are all still in
			// jobList, meaning an earlier pass handled it under a retained set contained in the
			// current one.
			if (isRetainedJob(jobID, jobList))
			{
				continue;
			}
			// An empty jobList ends the whole pass at the first job that needs work and returns
			// runStats without refreshing its counters.
			if (jobList.size() < 1)
			{
				return runStats;
			}

			// This job's record is written locally and uploaded before any of its files are
			// removed.
			writeRetentionRecord(jobID, jobList);

			IndexFileInfo indexFileInfo = backupFiles.getJobFiles(jobID);
			removeFilesByCustomSetting(projectInfo, jobID, jobList, indexFileInfo, summary);
		}
		runStats.setFileCount(summary.summarize().fileCount);
		runStats.setFolderCount(summary.summarize().folderCount);
		runStats.setFileSize(summary.summarize().fileSize);
		runStats.setDeltaCount(summary.summarize().deltaCount);
		runStats.setLinkCount(summary.summarize().linkCount);
		runStats.setDeltaSize(summary.summarize().deltaSize);
		return runStats;
	}

	/**
	 * Walks the entries depth-first. A directory's children are processed first and then listed
	 * again; if anything remains, the directory itself is kept. Files and emptied directories go
	 * to removeJobFilesForPath, whose failures are logged per entry. An IndexAbortException from
	 * checkRemovalAllowed escapes the walk.
	 */
	private void removeFilesByCustomSetting(ProjectInfo projectInfo, String sJobID, ArrayList jobIDList, IndexFileInfo indexFileInfo, BackupSummary summary)
			throws IndexAbortException
	{
		while (indexFileInfo.hasNext())
		{
			FileEntry metaData = indexFileInfo.nextEntry();
			String fileName = metaData.getName();
			// The start time is what the progress message shows in its path slot.
			String filePath = metaData.getStartTime();

			String sMsg = MessageBundle.instance.getMessage("RETENTION_PROCESS_FILE", projectInfo.getLocale(), new Object[] { fileName, filePath });
			logger.logProgress(sMsg);

			checkRemovalAllowed(null);
			if (metaData.isDirectory())
			{
				IndexFileInfo inner = backupFiles.listChildren(sJobID, fileName, new IndexFilter());
				removeFilesByCustomSetting(projectInfo, sJobID, jobIDList, inner, summary);

				inner = backupFiles.listChildren(sJobID, fileName, new IndexFilter());
				if (inner.hasNext())
				{
					continue;
				}
			}
			// check if this folder/file is in retaining files list
			try
			{
				// if this file is not be included in the retaining jobIDList , remove it directly
				removeJobFilesForPath(projectInfo, metaData, jobIDList, summary);
			}
			catch (Exception e)
			{
				this.logger.logWarning("[PolicyExecutor.removeJobsByCustomSetting]", MessageBundle.instance.getMessage("SPACE3UP_REMOVE_BACKUP_FILE_FAILED", projectInfo.getLocale(), new Object[] { metaData.getName(), e.getMessage() }));
			}
		}
	}

	/**
	 * Removes a job's files, then deletes its whole folder on every destination through
	 * deleteFolder.
	 */
	private void removeJob(ProjectInfo projectInfo, String dateStr, BackupSummary summary) throws CloudBackupException, CloudException
	{
		removeJobFiles(projectInfo, dateStr, summary, false);
	}

	/**
	 * Sends each top-level entry of the job to removeBackupFile, which recurses into directories,
	 * then clears topDir/files/dateStr on each destination. With removeJobFolder true, the
	 * folder's entries are deleted one by one; with false, the folder itself is deleted.
	 */
	private void removeJobFiles(ProjectInfo projectInfo, String dateStr, BackupSummary summary, boolean removeJobFolder) throws CloudBackupException,
			CloudException
	{
		logger.logInfo(MessageBundle.instance.getMessage("SPACE3UP_REMOVE_JOB", projectInfo.getLocale(), new Object[] { describeBackupSet(backupSet), dateStr }));

		String sMsg = MessageBundle.instance.getMessage("RETENTION_REMOVE_BEFORE_JOB", projectInfo.getLocale(), new Object[] { dateStr });
		logger.logInfo(sMsg);
		logger.logProgress(sMsg);

		IndexFileInfo indexFileInfo = backupFiles.getJobFiles(dateStr);
		while (indexFileInfo.hasNext())
		{
			FileEntry metaData = indexFileInfo.nextEntry();
			sMsg = MessageBundle.instance.getMessage("SPACE3UP_REMOVE_BACKUP_FILE", projectInfo.getLocale(), new Object[] { metaData.getName() });
			logger.logInfo(sMsg);
			logger.logProgress(sMsg);
			removeBackupFile(projectInfo, dateStr, metaData, summary);
		}

		String topKeyDir = backupFiles.getTopDir();
		String jobDir = topKeyDir + "/" + "files" + "/" + dateStr;
		deleteJobFolder(jobDir, removeJobFolder);
	}

	/**
	 * Children are removed before their directory, each after a checkRemovalAllowed check. A
	 * directory with a non-empty secondary path gets a second removeFile call that differs only in
	 * the last flag.
	 */
	private void removeBackupFile(ProjectInfo projectInfo, String sJobID, FileEntry metaData, BackupSummary summary) throws CloudBackupException
	{
		if (metaData == null)
		{
			return;
		}

		String fileName = metaData.getName();
		String filePath = metaData.getStartTime();

		String sMsg = MessageBundle.instance.getMessage("RETENTION_PROCESS_FILE", projectInfo.getLocale(), new Object[] { fileName, filePath });
		logger.logProgress(sMsg);

		if (metaData.isDirectory())
		{
			IndexFileInfo inner = backupFiles.listChildren(sJobID, fileName, new IndexFilter());
			while (inner.hasNext())
			{
				checkRemovalAllowed(null);
				removeBackupFile(projectInfo, sJobID, inner.nextEntry(), summary);
			}
		}
		backupFiles.removeFile(metaData, summary, true, true);

		String secondaryPath = metaData.getSecondaryPath();
		if (metaData.isDirectory() && (secondaryPath != null && !"".equals(secondaryPath)))
		{
			backupFiles.removeFile(metaData, summary, true, false);
		}
	}

	/**
	 * Here dateStr holds the full job folder path built by removeJobFiles, not a bare date.
	 */
	private void deleteJobFolder(String dateStr, boolean removeJobFolder) throws CloudException
	{
		if (removeJobFolder)
		{
			DestinationManager destManager = destinationManager.getDestinationSet();
			int destNo = 0;
			for (;;)
			{
				CloudManager cloudManager = null;
				// check if there are more destinations and get the next valid CloudManager instance
				try
				{
					cloudManager = destManager.getCloudManager(destNo);
				}
				catch (IndexOutOfBoundsException ie)
				{
					break;
				}

				FolderIterator jobDirIter = cloudManager.listFolder(dateStr);
				// A null listing means there is nothing to delete on that destination.
				if (jobDirIter != null)
				{
					try
					{
						while (jobDirIter.hasNext())
						{
							CloudEntry entry = (CloudEntry) jobDirIter.next();
							cloudManager.deleteEntry(dateStr, entry.getName());
						}
					}
					finally
					{
						jobDirIter.close();
					}
				}

				destNo++;
			}
		}
		else
		{
			DestinationManager destManager = destinationManager.getDestinationSet();
			int destNo = 0;
			for (;;)
			{
				CloudManager cloudManager = null;
				// check if there are more destinations and get the next valid CloudManager instance
				try
				{
					cloudManager = destManager.getCloudManager(destNo);
				}
				catch (IndexOutOfBoundsException ie)
				{
					break;
				}

				cloudManager.deleteFolder(dateStr);
				destNo++;
			}
		}
	}

	/**
	 * Keeps an entry whose start-to-end span overlaps the day of any retained job or today's date,
	 * and removes it otherwise. Times are compared as strings, so the span has to use the same
	 * fixed-width year-to-second layout as the "-HH-mm-ss" style suffixes appended below for
	 * string order to match time order.
	 */
	private void removeJobFilesForPath(ProjectInfo projectInfo, FileEntry folderMetaData, ArrayList jobList, BackupSummary summary) throws CloudBackupException
	{
		String headerStartTime = folderMetaData.getStartTime();
		String headerEndTime = folderMetaData.getEndTime();
		String sJobDirStartTime = "";
		String sJobDirEndTime = "";

		for (Iterator it = jobList.iterator(); it.hasNext();)
		{
			String jobID = (String) it.next();
			// The StartTime variable holds the day's last second and the EndTime variable holds
			// its first.
			sJobDirStartTime = jobID + "-23-59-59";
			sJobDirEndTime = jobID + "-00-00-00";
			// The three tests cover the day's first second lying inside the span, its last second
			// lying inside the span, and the span lying wholly inside the day; a span from
			// D-08-00-00 to D-09-00-00 meets only the third test for day D.
			if ((headerStartTime.compareTo(sJobDirEndTime) <= 0 && sJobDirEndTime.compareTo(headerEndTime) <= 0) || (headerStartTime.compareTo(sJobDirStartTime) <= 0 && sJobDirStartTime.compareTo(headerEndTime) <= 0) || (sJobDirEndTime.compareTo(headerStartTime) <= 0 && headerEndTime.compareTo(sJobDirStartTime) <= 0))
			{
				// if current folder metadata intersect with any of the retaining jobIDList, return;
				return;
			}
		}

		// Today is protected as well, so entries whose span touches the current date stay even
		// when today is not in jobList.
		String curSystemDate = BackupDates.getCurrentDate();

		sJobDirStartTime = curSystemDate + "-00-00-00";
		sJobDirEndTime = curSystemDate + "-23-59-59";

		if ((headerStartTime.compareTo(sJobDirStartTime) <= 0 && sJobDirStartTime.compareTo(headerEndTime) <= 0) || (headerStartTime.compareTo(sJobDirEndTime) <= 0 && sJobDirEndTime.compareTo(headerEndTime) <= 0) || (sJobDirStartTime.compareTo(headerStartTime) <= 0 && headerEndTime.compareTo(sJobDirEndTime) <= 0))
		{
			// if current folder metadata intersect with current job date, return;
			return;
		}

		String fileName = folderMetaData.getName();
		String filePath = folderMetaData.getStartTime();
		String sMsg = MessageBundle.instance.getMessage("RETENTION_REMOVE_FILE", projectInfo.getLocale(), new Object[] { fileName, filePath });
		logger.logInfo(sMsg);
		logger.logProgress(sMsg);

		backupFiles.removeFile(folderMetaData, summary, true, true);
	}

	/**
	 * Returns false when no record exists or it lists no IDs, so a job without a usable record is
	 * always processed.
	 */
	private boolean isRetainedJob(String dateStr, ArrayList jobList) throws IOException
	{
		ArrayList sourceList = loadRetainedJobIds(dateStr);
		if (sourceList.size() == 0)
			return false;

		return jobList.containsAll(sourceList);
	}

	/**
	 * Downloads the job folder into the local retention folder, then reads retention.xml from it.
	 * A missing file or a SAXException yields an empty list; other IOExceptions propagate.
	 */
	private ArrayList loadRetainedJobIds(String dateStr) throws IOException
	{
		File backupDir = prepareJobFolder(dateStr);
		File retentionFile = new File(backupDir, "retention.xml");
		if (!retentionFile.exists())
			return new ArrayList();

		RunRecord runRecord = null;
		try
		{
			runRecord = RunRecordIO.read(retentionFile);
		}
		catch (SAXException e)
		{
			return new ArrayList();
		}
		return toJobIdList(runRecord);
	}

	/**
	 * Creates retentionFolder/dateStr locally and downloads the job path into it from each
	 * destination. Any exception is logged, not thrown. The result is null only when the retention
	 * folder itself was never obtained.
	 */
	private File prepareJobFolder(String dateStr)
	{
		File retentionFolder = null;
		try
		{
			String sourceDir = backupFiles.getJobPath(dateStr);
			retentionFolder = getRetentionFolder();
			File backupDir = new File(retentionFolder, dateStr);
			if (!backupDir.exists())
				backupDir.mkdirs();

			DestinationManager destManager = destinationManager.getDestinationSet();
			int destNo = 0;
			for (;;)
			{
				CloudManager cloudManager = null;
				// check if there are more destinations and get the next valid CloudManager instance
				try
				{
					cloudManager = destManager.getCloudManager(destNo);
				}
				catch (IndexOutOfBoundsException ie)
				{
					break;
				}

				cloudManager.download(sourceDir, true, false, backupDir.getCanonicalPath(), false);
				destNo++;
			}
		}
		catch (Exception e)
		{
			logger.logError(e.getMessage());
		}
		return retentionFolder == null ? null : new File(retentionFolder, dateStr);
	}

	private File getRetentionFolder()
	{
		return RetentionFolders.getRetentionFolder(backupSet, destination);
	}

	/**
	 * Uploads the local retentionFolder/dateStr back to the job path on each destination and does
	 * nothing when the local folder is absent; exceptions are only logged.
	 */
	private void cleanupJobFolder(String dateStr)
	{
		try
		{
			File retentionFolder = RetentionFolders.getRetentionFolder(backupSet, destination);
			File backupDir = new File(retentionFolder, dateStr);
			if (!backupDir.exists())
				return;

			String targetDir = backupFiles.getJobPath(dateStr);

			DestinationManager destManager = destinationManager.getDestinationSet();
			int destNo = 0;
			for (;;)
			{
				CloudManager cloudManager = null;
				// check if there are more destinations and get the next valid CloudManager instance
				try
				{
					cloudManager = destManager.getCloudManager(destNo);
				}
				catch (IndexOutOfBoundsException ie)
				{
					break;
				}

				cloudManager.upload(backupDir.getCanonicalPath(), targetDir, true, false, false);
				destNo++;
			}
		}
		catch (Exception e)
		{
			logger.logError(e.getMessage());
		}
	}

	/**
	 * Flattens the record's RetainJob sub-keys into their job ID strings, in list order.
	 */
	private ArrayList toJobIdList(RunRecord runRecord)
	{
		ArrayList targetList = new ArrayList();
		List sourceList = runRecord.getRetainJobList();
		for (Iterator iter = sourceList.iterator(); iter.hasNext();)
		{
			RetainJob retainJob = (RetainJob) iter.next();
			targetList.add(retainJob.getJobID());
		}
		return targetList;
	}

	/**
	 * Writes into the local job folder that prepareJobFolder created during isRetainedJob, which
	 * runs first in removeJobsByCustomSetting, then pushes that folder back to every destination.
	 */
	private void writeRetentionRecord(String dateStr, ArrayList retainJobIds) throws IOException
	{
		File retentionFolder = getRetentionFolder();
		File backupDir = new File(retentionFolder, dateStr);
		RunRecord record = buildRunRecord(dateStr, retainJobIds);
		RunRecordIO.write(new File(backupDir, "retention.xml"), record);
		cleanupJobFolder(dateStr);
	}

	/**
	 * Keeps only retained IDs not later than the job's date (its first 10 characters), plus the
	 * job's own date when that date is today. The exclusion in the loop stops today's ID from
	 * being added twice: if job X is today and retainJobIds holds X, X comes only from the first
	 * branch. A dateStr shorter than 10 characters gives an empty list.
	 */
	private RunRecord buildRunRecord(String dateStr, ArrayList retainJobIds)
	{
		RunRecord record = new RunRecord();
		String sCurrentSystemDate = DateUtil.format(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
		List retainJobList = new ArrayList();
		if (dateStr.length() >= 10)
		{
			if (sCurrentSystemDate.equals(dateStr.substring(0, 10)))
			{
				retainJobList.add(new RetainJob(dateStr.substring(0, 10)));
			}

			for (Iterator iter = retainJobIds.iterator(); iter.hasNext();)
			{
				String retainJobId = (String) iter.next();
				if ((retainJobId.compareTo(dateStr.substring(0, 10)) <= 0) && !((retainJobId.equals(dateStr.substring(0, 10)) && sCurrentSystemDate.equals(dateStr.substring(0, 10)))))
				{
					retainJobList.add(new RetainJob(retainJobId));
				}
			}
		}
		record.setRunTime(dateStr);
		record.setRetainJobList(retainJobList);
		return record;
	}

	/**
	 * if strict is set to "true", it will check the stats object and throw the IndexAbortException if it is null or anything is removed
	 */
	public void checkRemovalAllowed(RemovalStats stats) throws IndexAbortException
	{
		// Each call shown here passes null, so in strict mode the first check throws; a non-null
		// stats passes only when hasNothingRemoved reports that nothing was removed.
		if (strict && (stats == null || stats.hasNothingRemoved() == false))
		{
			throw new IndexAbortException("");
		}
	}

	/**
	 * Formats the set as "name (ID)" for the removal log messages.
	 */
	private String describeBackupSet(BackupSet backupSet)
	{
		return backupSet.getName() + " (" + backupSet.getID() + ")";
	}
}
