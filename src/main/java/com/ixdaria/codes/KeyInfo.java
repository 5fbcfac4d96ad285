package com.ixdaria.codes;

import java.util.Map;

/**
 * An encryption key and how it is applied.
 */
public interface KeyInfo {
	public String getName();

	public String getAlgorithm();

	public String getKey();

	/**
	 * Options as a Map, so each option name appears at most once.
	 */
	public Map<String, String> getOptions();

	public String getDescription();
}
