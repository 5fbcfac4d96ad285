package com.ixdaria.afc.shop.bean;

/**
 * One receipt date in the shop's answer to a subscription of the Go edition.
 */
public class ResponseCbkGoReceiptInfo extends ResponseReceiptInfo
{
	public ResponseCbkGoReceiptInfo()
	{
		// Its own class path keeps it apart from a plain ResponseReceiptInfo.
		super("com.ixdaria.afc.shop.bean.ResponseCbkGoReceiptInfo");
	}
}
