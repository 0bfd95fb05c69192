/*
 * Stand-in for the carrier-billing SDK's payment entry com.bx.pay.a_2 (a vendor jar no registry
 * serves). Billing is not rebuilt: every payment is answered as not paid ("fail"). Only a test's
 * own call to answerSuccess(true) makes it answer "success", with an order number.
 */
package com.bx.pay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

	/** Told the outcome of a payment: data "result" is fail/success/error/pass/cancel, "bookNo" the order number. */
	public interface a_3 {
		void pay(Map data);
	}

	private static boolean success = false;
	private static int orders = 0;

	private final Activity activity;

	public a_2(Activity activity) {
		this.activity = activity;
	}

	/** For tests only: makes the payments that follow answer "success" (true) or "fail" (false). */
	public static void answerSuccess(boolean paid) {
		success = paid;
	}

	/** Pays the item with the given pay code and tells the callback the outcome on the UI thread. */
	public void a(final String payCode, final a_3 callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Map data = new HashMap();
				if (success) {
					orders++;
					data.put("result", "success");
					data.put("bookNo", payCode + "-" + System.currentTimeMillis() + "-" + orders);
				} else {
					data.put("result", "fail");
				}
				callback.pay(data);
			}
		});
	}
}
