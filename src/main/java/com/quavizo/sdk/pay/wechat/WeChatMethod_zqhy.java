/*
 * Starts a WeChat payment through a plugin once the WeChat app is confirmed installed. startPay
 * stores the Activity and shows a toast and stops if the check fails. Otherwise it passes the
 * plugin names, order, price and URL to a freshly created ZqhyWXpay.
 */
package com.quavizo.sdk.pay.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.List;

/**
 * 支付方法
 * 
 */
public class WeChatMethod_zqhy {
	private static WeChatMethod_zqhy mMethod = null;
	Activity mContext;
	/**
	 * Lazy singleton without locking; the instance holds no state except the Activity from the
	 * last startPay.
	 */
	public static WeChatMethod_zqhy getMethod() {
		if (mMethod == null) {
			mMethod = new WeChatMethod_zqhy();
		}
		return mMethod;
	}

	private WeChatMethod_zqhy() {
	}

	/**
	 * 开始支付
	 * 
	 * @param mContext 上下文
	 * @param plugInPackageName 插件包名
	 * @param plugInClassName  插件的pay入口类名
	 * @param order  订单号
	 * @param price  价格
	 * @param wxUrl 微信支付地址
	 */
	public void startPay(Activity mContext,String plugInPackageName,String plugInClassName,String order,String price,String wxUrl) {
		this.mContext=mContext;
		if(!isWeixinAvailable(mContext))
		{
			Toast.makeText(mContext, "您还未安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		ZqhyWXpay mWXpay=ZqhyWXpay.getWxpay(mContext);
		mWXpay.Start(plugInPackageName, plugInClassName, order, price, wxUrl);
	}
	
	public boolean isWeixinAvailable(Context context) {
		return isAppAvailable(context, "com.tencent.mm");
	}
	/**
	 * Compares every installed package name with the given name for an exact match; a null list
	 * counts as not installed.
	 */
	public  boolean isAppAvailable(Context context, String packageName) {
		   final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		   List<PackageInfo> pinfo = packageManager
		    .getInstalledPackages(0);// 获取所有已安装程序的包信息
		   if (pinfo != null) {
		    for (int i = 0; i < pinfo.size(); i++) {
		     String pn = pinfo.get(i).packageName;
		     if (pn.equals(packageName))
		      return true;
		    }
		   }
		   return false;
		  }
}
