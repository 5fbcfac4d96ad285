package com.ixdaria.codes;

import java.util.List;

/**
 * A named, labelled value set that an entry carries.
 */
public interface ItemStamp {
	public String getName();

	public String getLabel();

	public String getPath();

	public int getKind();

	/**
	 * A List, so the values keep an order and may repeat.
	 */
	public List<String> getValues();

	public boolean isEnabled();
}
