/*
 * Gathers process-wide constants: debug and logging switches read from JVM system properties, the
 * application name and a test path built from it, archive extensions, a shared SecureRandom, a
 * default port and buffer size, the GMT zone and the source item types. Every value is fixed when
 * the interface is first initialized, so a property set afterwards has no effect.
 */
package com.ixdaria.exchange;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Constants related to cloud storage.
 */
public
interface CloudConstants
{
	/**
	 * A switch is on only when its property equals "true", ignoring case; an unset property gives
	 * null from getProperty and therefore false.
	 */
	boolean DEBUG                         = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.debug"));
	/**
	 * This flag, and each per-manager flag below that is ORed with DEBUG, turns on whenever DEBUG
	 * is on, so one property enables them all.
	 */
	boolean DEBUG_REPLICABLE_MANAGER      = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.debug.replicableManager"));
	boolean DEBUG_LIST_UPLOAD             = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.debug.listUpload"));
	boolean INFO                          = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.info"));
	/**
	 * PERFORM, CACHE_DEBUG and the two debug switches at the end of this group do not depend on
	 * DEBUG and need their own property.
	 */
	boolean PERFORM                       = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.perform"));
	boolean CACHE_DEBUG                   = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.cacheDebug"));
	boolean ALIYUN_MANAGER                = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.aliyunManager"));
	boolean AZURE_MANAGER                 = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.azureManager"));
	boolean CLOUD_DRIVE_MANAGER           = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.cloudDriveManager"));
	boolean CTYUN_MANAGER                 = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.ctYunManager"));
	boolean DROPBOX_MANAGER               = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.dropboxManager"));
	boolean EWS_MANAGER                   = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.ewsManager"));
	boolean EXCHANGE_MANAGER              = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.exchangeManager"));
	boolean FTP_MANAGER                   = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.ftpManager"));
	boolean GCS_MANAGER                   = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.gcsManager"));
	boolean GDRIVE_MANAGER                = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.gDriveManager"));
	boolean OBS_MANAGER                   = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.obsManager"));
	boolean ONEDRIVE_MANAGER              = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.oneDriveManager"));
	boolean ONEDRIVE_BIZ_MANAGER          = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.oneDrive4BizManager"));
	boolean OPENSTACK_MANAGER             = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.openStackManager"));
	boolean RACKSPACE_MANAGER             = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.rackspaceManager"));
	boolean RPS_MANAGER                   = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.rpsManager"));
	boolean S3_AWS4_MANAGER               = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.s3AWS4Manager"));
	boolean S3_COMPATIBLE_MANAGER         = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.s3CompatibleManager"));
	boolean SCP_MANAGER                   = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.scpManager"));
	boolean SFTP_MANAGER                  = DEBUG  || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.sftpManager"));
	boolean THROTTLE_LOCAL_DISK_DEBUG     = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.enableThrottleLocalDisk.debug"));
	boolean REPLAY_TASK_DEBUG             = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.replayTask.debug"));
	
	String APP_NAME                     = ProductInfo.CLOUDBACKO_APP_NAME.getText(0);
	
	/**
	 * Built from APP_NAME; if that name were "App", the path would be "~/App/test".
	 */
	String TEST_PATH                    = "~/" + APP_NAME + "/test";

	/**
	 * Each extension includes the leading dot, so it can be matched with endsWith against a file
	 * name.
	 */
	String[] ARCHIVE_EXTENSIONS = new String[] {".zip", ".7z", ".gz", ".rar"};
	
	/**
	 * A single generator shared by every user of this interface.
	 */
	SecureRandom RANDOM         = new SecureRandom();
	
	/**
	 * The port is kept as text, "443".
	 */
	String DEFAULT_PORT         = Integer.toString(443);
	/**
	 * 64 * 1024 = 65,536, boxed as an Integer.
	 */
	Integer BUFFER_SIZE         = new Integer(64 * 1024);
	
	/**
	 * Off unless its own property is "true"; DEBUG does not affect it.
	 */
	boolean CTYUN_VISIBLE       = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.ctyun.visible"));

	TimeZone GMT_ZONE           = TimeZone.getTimeZone("GMT");
	
	ExchangeItemType[] SOURCE_TYPES = new ExchangeItemType[] {ExchangeItemType.Mail, ExchangeItemType.Contact, ExchangeItemType.Calendar, ExchangeItemType.Task, ExchangeItemType.Note, ExchangeItemType.Post, ExchangeItemType.MailByDefault};
	/**
	 * Arrays.asList gives a fixed-size view backed by SOURCE_TYPES: add or remove throws
	 * UnsupportedOperationException, and set writes through to the array.
	 */
	List  SOURCE_TYPE_LIST      = Arrays.asList(SOURCE_TYPES);
}
