package com.ixdaria.backup;

/**
 * The settings of a destination on Aliyun OSS.
 */
public class OssConfig extends CloudConfig
{
}
