package com.ixdaria.afc.cloud;

/**
 * The kinds of storage a backup set reads from or writes to: the backup destinations (local
 * drive, S3 and its compatibles, the web drives, FTP/SFTP, another backup server "OBS") and the
 * cloud accounts a set backs up (Office 365 "Exchange", Google Workspace "GWS").
 */
public enum IConstant$Cloud
{
    /**
     * valueOf matches these names exactly, so "OneDrive4Biz" works but "onedrive4biz" throws.
     */
    Local,
    S3,
    AWSCompatible,
    Wasabi,
    Backblaze,
    GCS,
    GDrive,
    Azure,
    OneDrive,
    OneDrive4Biz,
    Rackspace,
    OpenStack,
    Dropbox,
    FTP,
    SFTP,
    CTYun,
    Aliyun,
    CloudDrive,
    OBS,
    Exchange,
    GWS
}
