/*
 * Presents a plain map of parameters as a Tomcat request facade with no wrapped request, so
 * getParameter answers from that map alone.
 */
package com.ixdaria.obs.api;

import java.util.HashMap;

import org.apache.catalina.connector.RequestFacade;

public class ApiStructsAction$InfoRequest extends RequestFacade {
	public HashMap<String, String> hmParam;

	public ApiStructsAction$InfoRequest(HashMap<String, String> params) {
		super(null);
		hmParam = params;
	}

	public String getParameter(String key) {
		return hmParam.get(key);
	}
}
