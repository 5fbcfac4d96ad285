/*
 * Decides whether two record entries hold the same settings. Calling equalsEntry on a
 * RecordComparator casts both arguments and forwards them to equalsRecord, which first runs the
 * common ItemComparator checks and only then the record-specific fields. Key material goes through
 * helpers inherited from ItemComparator: equalsKeyInfo for the master key, and the shared
 * nodeComparator for the key chain. The class declares no instance fields; the only state it
 * touches is the static checkers that exist once ItemComparator is initialized.
 */
package com.ixdaria.codes;

import com.ixdaria.ani.util.ObjectUtil;

/**
 * Compares {@link RecordEntry} instances field by field.
 */
public class RecordComparator
		extends ItemComparator {

	/**
	 * Determines if entries are the same; both must be record entries.
	 */
	@Override
	public boolean equalsEntry(ComparableEntry left, ComparableEntry right) {
		// Because this overrides equalsEntry, code that holds a RecordComparator as an
		// ItemComparator gets the record comparison. If either argument is not a RecordEntry, the
		// cast throws ClassCastException before any field is read.
		return equalsRecord ((RecordEntry) left, (RecordEntry) right);
	}

	/**
	 * Compares the common entry fields first, then the record entry fields.
	 */
	public boolean equalsRecord(RecordEntry left, RecordEntry right) {
		// This calls the ItemComparator version through super, so the common fields are checked
		// without re-entering the override above; that override would cast, call equalsRecord
		// again and recurse without end. A false result ends the comparison before any record
		// field is read. A true result, even from the fast path where ObjectUtil.isEqual accepts
		// the two entries whole, still leads on to the full record checks below.
		if (!super.equalsEntry (left, right))
			return false;

		// The terms are joined with &&, so evaluation stops at the first mismatch and later
		// getters are not called for that pair. Port, retention days, retention count and the SSL
		// flag use ==, and most other values go to ObjectUtil.isEqual. The two timeouts are
		// checked by hand: two nulls count as equal, a left null against a non-null right is
		// unequal, and otherwise equals on the left value decides. The master key uses
		// equalsKeyInfo, and the key chain uses nodeComparator, whose KeyInfoComparator routes to
		// the same method.
		return ObjectUtil.isEqual ((Object) left.getServerName (), (Object) right.getServerName ()) &&
				left.getPort () == right.getPort () &&
				ObjectUtil.isEqual ((Object) left.getDatabaseName (), (Object) right.getDatabaseName ()) &&
				ObjectUtil.isEqual ((Object) left.getLoginName (), (Object) right.getLoginName ()) &&
				ObjectUtil.isEqual ((Object) left.getLoginPassword (), (Object) right.getLoginPassword ()) &&
				ObjectUtil.isEqual ((Object) left.getInstanceName (), (Object) right.getInstanceName ()) &&
				ObjectUtil.isEqual ((Object) left.getServiceName (), (Object) right.getServiceName ()) &&
				ObjectUtil.isEqual ((Object) left.getConnectionString (), (Object) right.getConnectionString ()) &&
				ObjectUtil.isEqual ((Object) left.getDriverName (), (Object) right.getDriverName ()) &&
				ObjectUtil.isEqual ((Object) left.getDriverPath (), (Object) right.getDriverPath ()) &&
				ObjectUtil.isEqual ((Object) left.getHomeDirectory (), (Object) right.getHomeDirectory ()) &&
				ObjectUtil.isEqual ((Object) left.getDataDirectory (), (Object) right.getDataDirectory ()) &&
				ObjectUtil.isEqual ((Object) left.getLogDirectory (), (Object) right.getLogDirectory ()) &&
				ObjectUtil.isEqual ((Object) left.getArchiveDirectory (), (Object) right.getArchiveDirectory ()) &&
				ObjectUtil.isEqual ((Object) left.getTempDirectory (), (Object) right.getTempDirectory ()) &&
				ObjectUtil.isEqual ((Object) left.getDumpDirectory (), (Object) right.getDumpDirectory ()) &&
				ObjectUtil.isEqual ((Object) left.getBinaryPath (), (Object) right.getBinaryPath ()) &&
				ObjectUtil.isEqual ((Object) left.getConfigPath (), (Object) right.getConfigPath ()) &&
				ObjectUtil.isEqual ((Object) left.getCharset (), (Object) right.getCharset ()) &&
				ObjectUtil.isEqual ((Object) left.getLocale (), (Object) right.getLocale ()) &&
				ObjectUtil.isEqual ((Object) left.getTimeZone (), (Object) right.getTimeZone ()) &&
				ObjectUtil.isEqual ((Object) left.getVersionText (), (Object) right.getVersionText ()) &&
				ObjectUtil.isEqual ((Object) left.getEdition (), (Object) right.getEdition ()) &&
				ObjectUtil.isEqual ((Object) left.getSchemaName (), (Object) right.getSchemaName ()) &&
				ObjectUtil.isEqual ((Object) left.getTableFilter (), (Object) right.getTableFilter ()) &&
				ObjectUtil.isEqual ((Object) left.getViewFilter (), (Object) right.getViewFilter ()) &&
				ObjectUtil.isEqual ((Object) left.getProcedureFilter (), (Object) right.getProcedureFilter ()) &&
				ObjectUtil.isEqual ((Object) left.getIndexFilter (), (Object) right.getIndexFilter ()) &&
				ObjectUtil.isEqual ((Object) left.getStartCommand (), (Object) right.getStartCommand ()) &&
				ObjectUtil.isEqual ((Object) left.getStopCommand (), (Object) right.getStopCommand ()) &&
				ObjectUtil.isEqual ((Object) left.getPreCommand (), (Object) right.getPreCommand ()) &&
				ObjectUtil.isEqual ((Object) left.getPostCommand (), (Object) right.getPostCommand ()) &&
				ObjectUtil.isEqual ((Object) left.getWorkDirectory (), (Object) right.getWorkDirectory ()) &&
				ObjectUtil.isEqual ((Object) left.getAgentName (), (Object) right.getAgentName ()) &&
				ObjectUtil.isEqual ((Object) left.getAgentPath (), (Object) right.getAgentPath ()) &&
				ObjectUtil.isEqual ((Object) left.getClusterName (), (Object) right.getClusterName ()) &&
				ObjectUtil.isEqual ((Object) left.getNodeName (), (Object) right.getNodeName ()) &&
				ObjectUtil.isEqual ((Object) left.getReplicaName (), (Object) right.getReplicaName ()) &&
				ObjectUtil.isEqual ((Object) left.getBackupMode (), (Object) right.getBackupMode ()) &&
				ObjectUtil.isEqual ((Object) left.getCompressionType (), (Object) right.getCompressionType ()) &&
				ObjectUtil.isEqual ((Object) left.getEncryptionType (), (Object) right.getEncryptionType ()) &&
				ObjectUtil.isEqual ((Object) left.getChecksumType (), (Object) right.getChecksumType ()) &&
				ObjectUtil.isEqual ((Object) left.getStorageName (), (Object) right.getStorageName ()) &&
				ObjectUtil.isEqual ((Object) left.getStoragePath (), (Object) right.getStoragePath ()) &&
				ObjectUtil.isEqual ((Object) left.getVaultName (), (Object) right.getVaultName ()) &&
				ObjectUtil.isEqual (left.getExtraOptions (), right.getExtraOptions ()) &&
				ObjectUtil.isEqual ((Object) left.getProtocol (), (Object) right.getProtocol ()) &&
				(left.getConnectTimeout () == null ? right.getConnectTimeout () == null :
				left.getConnectTimeout ().equals (right.getConnectTimeout ())) &&
				(left.getQueryTimeout () == null ? right.getQueryTimeout () == null :
				left.getQueryTimeout ().equals (right.getQueryTimeout ())) &&
				ObjectUtil.isEqual ((Object) left.getProxyHost (), (Object) right.getProxyHost ()) &&
				ObjectUtil.isEqual ((Object) left.getProxyUser (), (Object) right.getProxyUser ()) &&
				ObjectUtil.isEqual ((Object) left.getProxyPassword (), (Object) right.getProxyPassword ()) &&
				ObjectUtil.isEqual ((Object) left.getSslMode (), (Object) right.getSslMode ()) &&
				ObjectUtil.isEqual ((Object) left.getSslCertPath (), (Object) right.getSslCertPath ()) &&
				ObjectUtil.isEqual ((Object) left.getSslKeyPath (), (Object) right.getSslKeyPath ()) &&
				ObjectUtil.isEqual ((Object) left.getSslCaPath (), (Object) right.getSslCaPath ()) &&
				ObjectUtil.isEqual ((Object) left.getTrustStorePath (), (Object) right.getTrustStorePath ()) &&
				ObjectUtil.isEqual ((Object) left.getKeyStorePath (), (Object) right.getKeyStorePath ()) &&
				left.isSslEnabled () == right.isSslEnabled () &&
				ObjectUtil.isEqual ((Object) left.getAuthMethod (), (Object) right.getAuthMethod ()) &&
				ObjectUtil.isEqual ((Object) left.getRealm (), (Object) right.getRealm ()) &&
				ObjectUtil.isEqual ((Object) left.getPrincipal (), (Object) right.getPrincipal ()) &&
				ObjectUtil.isEqual (left.getAuthOptions (), right.getAuthOptions ()) &&
				ObjectUtil.isEqual ((Object) left.getLogLevel (), (Object) right.getLogLevel ()) &&
				ObjectUtil.isEqual ((Object) left.getLogFormat (), (Object) right.getLogFormat ()) &&
				ObjectUtil.isEqual ((Object) left.getNotifyAddress (), (Object) right.getNotifyAddress ()) &&
				ObjectUtil.isEqual ((Object) left.getNotifySubject (), (Object) right.getNotifySubject ()) &&
				ObjectUtil.isEqual ((Object) left.getNotifySender (), (Object) right.getNotifySender ()) &&
				ObjectUtil.isEqual ((Object) left.getMailServer (), (Object) right.getMailServer ()) &&
				ObjectUtil.isEqual ((Object) left.getMailUser (), (Object) right.getMailUser ()) &&
				ObjectUtil.isEqual ((Object) left.getMailPassword (), (Object) right.getMailPassword ()) &&
				ObjectUtil.isEqual ((Object) left.getReportPath (), (Object) right.getReportPath ()) &&
				ObjectUtil.isEqual ((Object) left.getReportTemplate (), (Object) right.getReportTemplate ()) &&
				ObjectUtil.isEqual ((Object) left.getRetentionMode (), (Object) right.getRetentionMode ()) &&
				ObjectUtil.isEqual ((Object) left.getRetentionPolicy (), (Object) right.getRetentionPolicy ()) &&
				left.getRetentionDays () == right.getRetentionDays () &&
				left.getRetentionCount () == right.getRetentionCount () &&
				ObjectUtil.isEqual ((Object) left.getLabel (), (Object) right.getLabel ()) &&
				ObjectUtil.isEqual ((Object) left.getTag (), (Object) right.getTag ()) &&
				ObjectUtil.isEqual ((Object) left.getRemark (), (Object) right.getRemark ()) &&
				equalsKeyInfo (left.getMasterKey (), right.getMasterKey ()) &&
				nodeComparator.isEqual (left.getKeyChain (), right.getKeyChain ()) &&
				ObjectUtil.isEqual ((Object) left.getRegion (), (Object) right.getRegion ()) &&
				ObjectUtil.isEqual ((Object) left.getZone (), (Object) right.getZone ()) &&
				ObjectUtil.isEqual ((Object) left.getEndpoint (), (Object) right.getEndpoint ()) &&
				ObjectUtil.isEqual ((Object) left.getGroupName (), (Object) right.getGroupName ());
	}
}
