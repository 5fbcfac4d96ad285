/*
 * A Key node, named by its own class name, that holds ResponseItem sub-keys, which are added and
 * read through the base Key methods.
 */
package com.ixdaria.afc.shop.bean;

import com.ixdaria.afc.cxp.Key;

import java.util.List;

public class ResponsePaymentInstruction extends Key {
	public ResponsePaymentInstruction() {
		super("com.ixdaria.afc.shop.bean.ResponsePaymentInstruction", false, true);
	}

	public List<ResponseItem> getResponseItems() {
		return getSubKeys(ResponseItem.class);
	}

	public void addResponseItem(ResponseItem item) {
		addSubKey(item);
	}
}
