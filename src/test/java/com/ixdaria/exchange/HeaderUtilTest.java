package com.ixdaria.exchange;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The header-value rule: only the custom X-RSW header values go out as Base64 of UTF-8. */
class HeaderUtilTest
{
	@Test
	void encodesOnlyCustomHeaders()
	{
		assertEquals("w6lsw6h2ZQ==", HeaderUtil.encodeHeaderValue("X-RSW-custom-encode-Name", "\u00e9l\u00e8ve"));
		// Every X-RSW header shown is encoded, not only the custom-encode ones.
		assertEquals("YQ==", HeaderUtil.encodeHeaderValue("X-RSW-Request-Id", "a"));
		assertEquals("YQ==", HeaderUtil.encodeHeaderValue("X-RSW-Statistic-Files", "a"));
		// Any other header keeps its value as given, with no Base64 and with non-ASCII characters
		// included.
		assertEquals("\u00e9l\u00e8ve", HeaderUtil.encodeHeaderValue("Content-Type", "\u00e9l\u00e8ve"));
	}
}
