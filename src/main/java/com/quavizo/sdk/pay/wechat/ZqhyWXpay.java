/*
 * Supplies the plugin APK file name to the AbstractWxPay base class and creates instances bound to
 * a given Activity.
 */
package com.quavizo.sdk.pay.wechat;

import android.app.Activity;

import com.quavizo.sdk.pay.AbstractWxPay;

public class ZqhyWXpay extends AbstractWxPay{

	private static ZqhyWXpay mWXpay;
	public static final String pakeageName="com.quavizo.safepay";
	
	private ZqhyWXpay(Activity context) {
		super(context);
	}
	/**
	 * Builds a new instance on every call and overwrites the static field, so each caller gets a
	 * wrapper for the Activity it passes.
	 */
	public static ZqhyWXpay getWxpay(Activity context) {
		mWXpay=new ZqhyWXpay(context);
		return mWXpay;
	}
	
	@Override
	protected String getPlugInFileName() {
		// The file name the base class asks for through this override.
		return "ZqhySafePay.apk";
	}

}
