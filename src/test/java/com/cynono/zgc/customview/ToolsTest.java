/*
 * Checks Tools.isMobileNO on eleven-digit numbers starting 13 and 19 and rejects the 12 prefix,
 * ten or twelve digits, a letter, and the empty string.
 */
package com.cynono.zgc.customview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolsTest {
	@Test
	public void mobileNumbersAreElevenDigitsFromThirteenOn() {
		assertTrue(Tools.isMobileNO("13912345678"));
		assertTrue(Tools.isMobileNO("19912345678"));
		assertFalse(Tools.isMobileNO("12912345678"));
		assertFalse(Tools.isMobileNO("1391234567"));
		assertFalse(Tools.isMobileNO("139123456789"));
		assertFalse(Tools.isMobileNO("1391234567a"));
		assertFalse(Tools.isMobileNO(""));
	}
}
