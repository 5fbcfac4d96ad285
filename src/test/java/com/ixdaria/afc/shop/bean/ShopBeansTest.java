package com.ixdaria.afc.shop.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import com.ixdaria.afc.cxp.IKey;
import com.ixdaria.afc.cxp.Setting;

/** The shop's request and answer beans, written as settings XML and read back into their own classes. */
class ShopBeansTest
{
	private static IKey roundTrip(IKey key) throws Exception
	{
		Setting out = new Setting();
		out.addRootKey(key);
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		out.write(xml);
		Setting in = new Setting();
		in.read(new ByteArrayInputStream(xml.toByteArray()));
		return in.getKeys().get(0);
	}

	@Test
	void aPaymentRequestAndTheReceiptDatesComeBackAsWritten() throws Exception
	{
		RequestCbkGoPayment request = new RequestCbkGoPayment("token", "agent.example", "dev1", "127.0.0.1", "en", new byte[] { 1 }, 0, 0,
				"Basic", "Yearly", true);
		request.setEmail("a@b.c");
		request.addBillingAddress(new RequestBillingAddress());
		RequestCbkGoPayment read = (RequestCbkGoPayment) roundTrip(request);
		assertEquals("Basic", read.getPackage());
		assertEquals("Yearly", read.getPlan());
		assertTrue(read.hasStorage());
		assertEquals("a@b.c", read.getEmail());
		assertEquals("", read.getCompanyName());
		assertEquals(1, read.getBillingAddresses().size());

		// the Go receipt dates list only the Go receipts
		ResponseCbkGoReceiptDates dates = new ResponseCbkGoReceiptDates("1", "unpaid", 0, 0);
		dates.addResponseDate(new ResponseReceiptInfo());
		dates.addResponseDate(new ResponseCbkGoReceiptInfo());
		ResponseCbkGoReceiptDates readDates = (ResponseCbkGoReceiptDates) roundTrip(dates);
		assertEquals(1, readDates.getResponseDates().size());
		assertTrue(readDates.getResponseDates().get(0) instanceof ResponseCbkGoReceiptInfo);
	}
}
