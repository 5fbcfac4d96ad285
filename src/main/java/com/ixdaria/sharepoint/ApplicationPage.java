/*
 * Holds one page of app registrations read from the JSON "value" array; with no such key the list
 * stays empty.
 */
package com.ixdaria.sharepoint;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/** The app registrations a search found. */
public class ApplicationPage
{
	@JsonProperty("value")
	private List<Application> applications = new ArrayList<>();

	public List<Application> getApplications()
	{
		return applications;
	}
}
