/*
 * Shared settings for site and list handling. Size and count limits are read from system
 * properties once, when the interface is initialized. The rest are site type sets and the site
 * template codes, with their display names and the exclusions.
 */
package com.ixdaria.outlook;

import com.ixdaria.afc.util.NumberUtil;
import com.ixdaria.afc.util.SizeLimits;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

public interface SharePointListConstants
extends ServiceConstants
{
    /**
     * Math.max keeps the threshold at least 1, so a property of 0 or -3 yields 1; 1000 is handed
     * to NumberUtil.toInt as the default.
     */
    int SEPARATE_VERSION_META_THRESHOLD = Math.max(1, NumberUtil.toInt(System.getProperty("com.ixdaria.afc.cloud.office365.sharepoint.separateItemVersionMetaThreshold"), 1000));
    String LIST_COUNT_PROPERTY = System.getProperty("com.ixdaria.afc.cloud.office365.sharepoint.list.count");
    /**
     * An unset property gives 5000. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException while the interface is being initialized.
     */
    int LIST_COUNT = LIST_COUNT_PROPERTY != null ? Integer.parseInt(LIST_COUNT_PROPERTY) : 5000;

    /**
     * Holds every SiteType except UNKNOWN, in enum declaration order, since EnumSet iterates in
     * that order.
     */
    SiteType[] ALL_SITE_TYPES = EnumSet.complementOf(EnumSet.of(SiteType.UNKNOWN)).toArray(new SiteType[0]);
    /**
     * Arrays.asList gives a fixed-size view that shares the array's elements, so a set() on either
     * one shows in the other.
     */
    List ALL_SITE_TYPE_LIST = Arrays.asList(ALL_SITE_TYPES);

    SiteType[] SITE_TYPES = {SiteType.SITE_COLLECTION, SiteType.SITE};
    List SITE_TYPE_LIST = Arrays.asList(SITE_TYPES);

    long MAX_ITEM_SIZE = SizeLimits.MAX_ITEM_SIZE;
    long MAX_BATCH_BYTES = SizeLimits.MAX_BATCH_SIZE;

    /**
     * Maps each code of TEMPLATE_CODES to a display name; both hold the same 23 codes in the same
     * order.
     */
    HashMap SITE_TEMPLATE_NAMES = new SiteTemplateNameMap();

    String[] TEMPLATE_CODES = {
        "STS",
        "BLOG",
        "DEV",
        "PROJECTSITE",
        "COMMUNITY",
        "BDR",
        "EDISC",
        "OFFILE",
        "BICENTERSITE",
        "POLICYCTR",
        "SRCHCEN", // Search Center
        "SPSMSITEHOST",
        "COMMUNITYPORTAL",
        "SRCHCENTERLITE",
        "VISPRUS",
        "BLANKINTERNETCONTAINER",
        "ENTERWIKI",
        "APPCATALOG",
        "SITEPAGEPUBLISHING",
        "GROUP",
        "SPSPERS",
        "BLANKINTERNET",
        "TEAMCHANNEL"
    };

    /**
     * Excluded entries carry a '#' and number suffix, so they never equal a plain code from
     * TEMPLATE_CODES.
     */
    ArrayList EXCLUDED_TEMPLATES = new ExcludedTemplateList();
}
