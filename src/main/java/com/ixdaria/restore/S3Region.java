/*
 * Lists the S3 regions, each with a display name, region code and endpoint host, and maps a region
 * code back to its constant.
 */
package com.ixdaria.restore;

public enum S3Region
{
    GLOBAL("Global", "us-east-1", "s3.amazonaws.com"),

    CHINA_BEIJING("China (Beijing)", "cn-north-1", "s3.cn-north-1.amazonaws.com.cn"),

    CHINA_NINGXIA("China (Ningxia)", "cn-northwest-1", "s3.cn-northwest-1.amazonaws.com.cn"),

    GOVCLOUD_US_EAST("AWS GovCloud (US-East)", "us-gov-east-1", "s3.us-gov-east-1.amazonaws.com"),

    GOVCLOUD_US_WEST("AWS GovCloud (US-West)", "us-gov-west-1", "s3.us-gov-west-1.amazonaws.com");

    public static S3Region[] allRegions()
    {
        return S3Region.values().clone();
    }

    private String displayName;

    private String regionCode;

    private String endpoint;

    private S3Region(String name, String region, String ep) {
        displayName = name;
        regionCode = region;
        endpoint = ep;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public static S3Region fromRegionCode(String regionCode)
    {
        // Null or blank codes select GLOBAL; the code is trimmed first, so " cn-north-1 " still
        // matches CHINA_BEIJING.
        if (regionCode == null || "".equals(regionCode = regionCode.trim())) {
            return GLOBAL;
        }

        // Matching is exact and case-sensitive, so "CN-NORTH-1" matches nothing and falls through
        // to GLOBAL.
        for (S3Region r : S3Region.allRegions()) {
            if (r.getRegionCode().equals(regionCode)) {
                return r;
            }
        }

        // unsupported region code
        return GLOBAL;
    }

    @Override
    public String toString()
    {
        // Shows the display name, such as "China (Beijing)", not the region code.
        return displayName;
    }
}
