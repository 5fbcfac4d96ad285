package com.ixdaria.restore;

/**
 * The settings of a Aliyun destination (name, home path, key).
 */
public class AliyunConfig extends com.ixdaria.backup.CloudConfig
{
}
