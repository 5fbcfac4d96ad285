/*
 * Carries the site URL used when creating site collection term sets.
 */
package com.ixdaria.sharepoint;

public class SiteUrlRef extends RestoreOptions {
  String url;
  
  public SiteUrlRef(String siteUrl) {
    this.url = siteUrl;
  }
  
}
