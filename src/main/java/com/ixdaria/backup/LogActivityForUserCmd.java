/*
 * A LogActivityCmd for a home user profile. It adds the profile's password to the request, uses
 * the path "/cbh/LogActivity", and builds an HTTPS client from the profile's proxy settings.
 */
package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.HomeUserProfile;
import com.ixdaria.http.HttpClient;

import org.json.JSONObject;

public class LogActivityForUserCmd extends LogActivityCmd
{
  private HomeUserProfile profile;

  public LogActivityForUserCmd(HomeUserProfile profile)
  {
    // The profile's CBF user ID goes in the second position, and the URL and user ID are null.
    super(null, profile.getCbfUserId(), null);
    this.profile = profile;
  }

  @Override
  protected void addParams(JSONObject pCmd)
  {
    pCmd.put("Password", profile.getCbfPassword());
  }

  @Override
  protected String getUrlPath()
  {
    return "/cbh/" + getCommandName();
  }

  @Override
  protected HttpClient getHttpClient()
  {
    return HttpClientFactory.create("https", profile.getProxySettings());
  }
}
