/*
 * Jackson reads a Graph answer's "value" array into the organizations list.
 */
package com.ixdaria.sharepoint;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/** The organizations Graph answers (one: the tenant). */
public class OrganizationPage
{
	/**
	 * Starts empty, so an answer lacking "value" gives an empty list, not null.
	 */
	@JsonProperty("value")
	private List<Organization> organizations = new ArrayList<>();

	public List<Organization> getOrganizations()
	{
		return organizations;
	}
}
