/*
 * Decides whether two file entries describe the same configuration by comparing their fields one
 * by one. Calls reach equalsFile either directly or through the equalsEntry override, which casts
 * both arguments. equalsFile first defers to ItemComparator for the common entry fields and then
 * checks the file-specific ones. Nested values reuse ItemComparator's static helpers and the
 * shared headComparator, so the rules for key info, triples, counts and nested items are defined
 * once in ItemComparator and apply here unchanged.
 */
package com.ixdaria.codes;

import com.ixdaria.ani.util.ObjectUtil;

/**
 * Compares {@link FileEntry} instances field by field.
 */
public class FileComparator
		extends ItemComparator {

	/**
	 * Determines if entries are the same; both must be file entries.
	 */
	@Override
	public boolean equalsEntry(ComparableEntry left, ComparableEntry right) {
		// Sends the generic call to equalsFile; an argument that is not a FileEntry makes the cast
		// throw ClassCastException, so this comparator must only be given file entries.
		return equalsFile ((FileEntry) left, (FileEntry) right);
	}

	/**
	 * Compares the common entry fields first, then the file entry fields.
	 */
	public boolean equalsFile(FileEntry left, FileEntry right) {
		// super is required here, because a plain equalsEntry call would dispatch to the override
		// above and loop back into equalsFile without end. A false result skips every file field,
		// while a true result, even one from ItemComparator's whole-object fast path, still
		// continues into the file field checks below.
		if (!super.equalsEntry (left, right))
			return false;

		// The && chain stops at the first differing field. Flags, delta ratio, block size,
		// interval, retry count and size limits use ==. The encryption key goes to equalsKeyInfo;
		// the pre, post and cleanup command lists go to headComparator, whose NestedItemComparator
		// applies equalsNestedItem. Quota and bandwidth settings go to equalsTriple, and
		// statistics go to equalsCount. For example, two entries alike except for maxRetries 3
		// against 5 pass every earlier term, fail at getMaxRetries, and never have their later
		// fields read.
		return ObjectUtil.isEqual (left.getSelectedPaths (), right.getSelectedPaths ()) &&
				ObjectUtil.isEqual (left.getDeselectedPaths (), right.getDeselectedPaths ()) &&
				ObjectUtil.isEqual (left.getFilters (), right.getFilters ()) &&
				ObjectUtil.isEqual ((Object) left.getRootPath (), (Object) right.getRootPath ()) &&
				ObjectUtil.isEqual (left.getIncludeFilters (), right.getIncludeFilters ()) &&
				ObjectUtil.isEqual (left.getExcludeFilters (), right.getExcludeFilters ()) &&
				ObjectUtil.isEqual (left.getFileTypes (), right.getFileTypes ()) &&
				ObjectUtil.isEqual (left.getSchedules (), right.getSchedules ()) &&
				ObjectUtil.isEqual (left.getExtraSettings (), right.getExtraSettings ()) &&
				left.isFollowLinks () == right.isFollowLinks () &&
				left.isSkipHidden () == right.isSkipHidden () &&
				ObjectUtil.isEqual ((Object) left.getSnapshotPath (), (Object) right.getSnapshotPath ()) &&
				ObjectUtil.isEqual ((Object) left.getScratchPath (), (Object) right.getScratchPath ()) &&
				left.isUseShadowCopy () == right.isUseShadowCopy () &&
				left.isCheckMetadata () == right.isCheckMetadata () &&
				left.isPreservePermissions () == right.isPreservePermissions () &&
				left.isIncremental () == right.isIncremental () &&
				left.isDeltaEnabled () == right.isDeltaEnabled () &&
				left.getDeltaRatio () == right.getDeltaRatio () &&
				left.getBlockSize () == right.getBlockSize () &&
				equalsKeyInfo (left.getEncryptionKey (), right.getEncryptionKey ()) &&
				headComparator.isEqual (left.getPreCommands (), right.getPreCommands ()) &&
				headComparator.isEqual (left.getPostCommands (), right.getPostCommands ()) &&
				headComparator.isEqual (left.getCleanupCommands (), right.getCleanupCommands ()) &&
				left.isContinuousBackup () == right.isContinuousBackup () &&
				left.getInterval () == right.getInterval () &&
				ObjectUtil.isEqual ((Object) left.getMountPoint (), (Object) right.getMountPoint ()) &&
				ObjectUtil.isEqual ((Object) left.getShareName (), (Object) right.getShareName ()) &&
				ObjectUtil.isEqual (left.getCredentials (), right.getCredentials ()) &&
				left.isRetryOnError () == right.isRetryOnError () &&
				left.getMaxRetries () == right.getMaxRetries () &&
				equalsTriple (left.getQuotaSettings (), right.getQuotaSettings ()) &&
				equalsTriple (left.getBandwidthSettings (), right.getBandwidthSettings ()) &&
				left.getMaxFileSize () == right.getMaxFileSize () &&
				left.getMinFileSize () == right.getMinFileSize () &&
				left.getMaxFileCount () == right.getMaxFileCount () &&
				ObjectUtil.isEqual ((Object) left.getUserName (), (Object) right.getUserName ()) &&
				ObjectUtil.isEqual ((Object) left.getDomain (), (Object) right.getDomain ()) &&
				ObjectUtil.isEqual ((Object) left.getLogPath (), (Object) right.getLogPath ()) &&
				equalsCount (left.getStatistics (), right.getStatistics ()) &&
				left.getNotifyLevel () == right.getNotifyLevel () &&
				left.isNotifyOnSuccess () == right.isNotifyOnSuccess () &&
				left.isNotifyOnFailure () == right.isNotifyOnFailure () &&
				left.isNotifyOnWarning () == right.isNotifyOnWarning () &&
				ObjectUtil.isEqual (left.getRecipients (), right.getRecipients ()) &&
				ObjectUtil.isEqual (left.getReportTargets (), right.getReportTargets ()) &&
				left.getReportFormat () == right.getReportFormat () &&
				left.isReportEnabled () == right.isReportEnabled () &&
				ObjectUtil.isEqual ((Object) left.getReportTitle (), (Object) right.getReportTitle ()) &&
				left.getArchiveMode () == right.getArchiveMode () &&
				ObjectUtil.isEqual ((Object) left.getArchivePath (), (Object) right.getArchivePath ()) &&
				ObjectUtil.isEqual (left.getArchiveRules (), right.getArchiveRules ()) &&
				ObjectUtil.isEqual (left.getArchiveExclusions (), right.getArchiveExclusions ()) &&
				left.isArchiveEnabled () == right.isArchiveEnabled ();
	}
}
