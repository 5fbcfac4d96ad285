/*
 * Fills a HashMap from template code to human-readable site template name, all in its constructor.
 * It covers the same 23 codes as SharePointListConstants.TEMPLATE_CODES. SITE_TEMPLATE_NAMES holds
 * the single instance created there, and because a HashMap stays mutable, any later put or remove
 * changes it for every user of that constant.
 */
package com.ixdaria.outlook;

import java.util.HashMap;

class SiteTemplateNameMap extends HashMap
{
    /**
     * get returns null for any code outside these 23.
     */
    SiteTemplateNameMap()
    {
        put("STS", "Team Site (classic experience)");
        put("BLOG", "Blog");
        put("DEV", "Developer Site");
        put("PROJECTSITE", "Project Site");
        put("COMMUNITY", "Community site");
        put("BDR", "Document Center");
        put("EDISC", "eDiscovery Center");
        put("OFFILE", " Records Center");
        put("BICENTERSITE", "Business Intelligence Center");
        put("POLICYCTR", "Compliance Policy Center");
        put("SRCHCEN", "Enterprise Search Center");
        put("SPSMSITEHOST", "My Site Host");
        put("COMMUNITYPORTAL", "Community Portal");
        put("SRCHCENTERLITE", "Basic Search Center");
        put("VISPRUS", "Visio Process Repository");
        put("BLANKINTERNETCONTAINER", "Publishing Portal");
        put("ENTERWIKI", "Enterprise Wiki");
        put("APPCATALOG", "App Catalog Site");
        put("SITEPAGEPUBLISHING", "Communication Site");
        put("GROUP", "Group");
        put("SPSPERS", "SharePoint Portal Server Personal Space (Personal Site)");
        put("BLANKINTERNET", "Publishing Site");
        put("TEAMCHANNEL", "Team Channel");
    }
}
