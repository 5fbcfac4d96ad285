package com.ixdaria.access;

/**
 * Compares dot-separated version strings segment by segment.
 */
public class VersionComparer
{
    /**
     * Compare whether this version is equal or above another one
     * @param version version to check
     * @param comparedVersion version to check against
     * @param strictMode when true, a newer version gives false, so only equal versions pass
     * @param wildcardMode when true, comparison stops with true at the first "x" segment in either version
     * @return true if the version passes the comparison
     */
    static public boolean isVersionAtLeast(String version, String comparedVersion, boolean strictMode, boolean wildcardMode)
    {
        // validate input argument(s)
        if (version == null || comparedVersion == null)
        {
            return false; // unknown case
        }
        // parse version and compared version
        String[] v1 = TextCodec.split(version.trim(), ".");
        String[] v2 = TextCodec.split(comparedVersion.trim(), ".");
        // Only the segments both versions share are compared. So "8.5.0" against "8.5" passes
        // either way round.
        for (int i = 0, len = Math.min(v1.length, v2.length); i < len; i++)
        {
            if (wildcardMode)
            {
                if ("x".equalsIgnoreCase(v1[i]) || "x".equalsIgnoreCase(v2[i]))
                {
                    return true; // treat equal in wildcard mode
                }
            }
            // say version = 8.5.0, version string array = {"8", "5", "0"}
            // and comparedVersion = 8.5, version string array = {"8", "5"}
            // then v1.length(3) > v2.length(2), and after each item compared, i(2) reach v2.length(2)
            try
            {
                // A segment that is not a plain integer throws here and goes to the leading-number
                // path below.
                int s1 = Integer.parseInt(v1[i]);
                int s2 = Integer.parseInt(v2[i]);
                if (s1 < s2)
                {
                    return false; // older version
                }
                else if (s1 > s2)
                {
                    return !strictMode; // newer version only if strict mode is not enforced
                }
            }
            catch (Throwable t) // segment is not purely numeric
            {
                String s1 = extractLeadingNumber(v1[i]);
                String s2 = extractLeadingNumber(v2[i]);
                if (s1 != null && s2 != null)
                {
                    try
                    {
                        int i1 = Integer.parseInt(s1);
                        int i2 = Integer.parseInt(s2);
                        if (i1 < i2)
                        {
                            return false; // older version
                        }
                        else if (i1 > i2)
                        {
                            return !strictMode; // newer version only if strict mode is not enforced
                        }
                    }
                    catch (Throwable t2)
                    {
                        t2.printStackTrace();
                    }
                }
                // fall back to string comparison
                if (v1[i].compareTo(v2[i]) < 0)
                {
                    return false; // older string
                }
                else if (v1[i].compareTo(v2[i]) > 0)
                {
                    return !strictMode; // newer string only if strict mode is not enforced
                }
            }
        }
        return true; // for both higher/lower length case
    }

    static public boolean isVersionAtLeast(String version, String comparedVersion)
    {
        return isVersionAtLeast(version, comparedVersion, false, false);
    }

    /**
     * Strict mode is on, so only an equal version or an "x" segment passes. A newer version fails.
     */
    static public boolean isVersionAtLeastWithWildcard(String version, String comparedVersion)
    {
        return isVersionAtLeast(version, comparedVersion, true, true);
    }

    /**
     * Extract leading digits from text
     * @param text to extract leading number from
     * @return leading digits of given text, or null if there are none
     */
    static protected String extractLeadingNumber(String text)
    {
        String[] arrTextNum = null;
        if (text != null)
        {
            text = text.trim();
            if (!"".equals(text))
            {
                // Splits at the first non-digit and drops the rest. For example, "12rc1" gives
                // "12", while a leading non-digit gives an empty first element.
                arrTextNum = text.split("\\D.*");
            }
        }
        return (arrTextNum != null && arrTextNum.length > 0) ? arrTextNum[0] : null;
    }
}
