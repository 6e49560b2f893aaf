/*
 * Checks the order number's layout: the user is zero-padded to eight digits and the item to two,
 * then six more digits follow.
 */
package com.allerix.chongzhi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// the order number that billing (JOBS.md 16) sends
@RunWith(RobolectricTestRunner.class)
public class ChinaMobileSdkTest {
	@Test
	public void orderNumberPadsTheUserAndTheItem() {
		ChinaMobileSdk sdk = new ChinaMobileSdk(Robolectric.buildActivity(Activity.class).setup().get());
		String order = sdk.getOrderNum("123", 3);
		assertTrue(order, order.matches("0000012303\\d{6}"));
		// A nine-digit user is kept whole, not cut: user 123456789 with item 12 gives 12345678912
		// followed by six digits.
		assertTrue(sdk.getOrderNum("123456789", 12).matches("12345678912\\d{6}"));
	}
}
