/*
 * Holds one payment method from the server reply: its type, display name, icon and JSON
 * parameters. It also holds a separate bit mask, payTypeFlag, whose bits are the constants below;
 * the enable methods switch bits on and the matching is...Enabled methods test them.
 */
package com.netease.npsdk.sh.login.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 服务器返回的可用支付方式
 */
public class PayType implements Serializable {

	private static final long serialVersionUID = -5589579011976710539L;

	//支付方式标识
	public int payTypeFlag;

	/**
	 * Each constant is a distinct single bit, so several can be combined in payTypeFlag without
	 * overlapping.
	 */
	public static final int YIJIE = 0x0001;

	public static final int APLIPAY_WEB = 0x0002;

	public static final int WX_WEB = 0x0004;

	public static final int WX_PLUGIN = 0x0010;

	public static final int UPPAY_APP = 0x0040;

	public static final int UPPAY_JAR = 0x0020;

	public static final int APLIPAY_APP = 0x0008;

	public static final int SAMSUNG_PAY = 0x0400;

	public static final int CURRENCY_PAY = 0x0080;

	public static final int GASH_PAY = 0x0100;

	public static final int MYCARD_PAY = 0x0800;

	public static final int WEB_PAY = 0x0200;

	public static final int TRANSSION_PAY = 0x1000;

	public static final int GOOGLE_PAY = 0x2000;

	public static final int ONESTORE_PAY = 0x4000;

	//当前支付类型
	private int mType;

	//展示出来供用户点选的支付方式名称
	private String mName;

	//展示出来供用户点选的支付方式图标
	private String mIcon;

	//支付方式参数
	private JSONObject mParam;

	public String getmIcon() {
		return mIcon;
	}

	public void setIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public int getType() {
		return mType;
	}

	/**
	 * Changes only mType; payTypeFlag is kept separately and is not affected.
	 */
	public void setType(int type) {
		this.mType = type;
	}

	public void setParam(JSONObject param){
		mParam = param;
	}

	public JSONObject getParam(){
		return mParam;
	}

	/**
	 * Tests by masking. With payTypeFlag = 0x0100 | 0x0800 = 0x0900, 0x0900 & 0x0100 is 0x0100,
	 * which is > 0, so this returns true. isWebPayEnabled gives 0x0900 & 0x0200 = 0, so it returns
	 * false.
	 */
	public boolean isGashPayEnabled(){
		return (payTypeFlag & GASH_PAY) > 0;
	}

	/**
	 * ORing is idempotent: enabling twice leaves the mask unchanged, and bits already set stay
	 * set.
	 */
	public void enableGashPay(){
		payTypeFlag |= GASH_PAY;
	}

	public boolean isMycardPayEnabled(){
		return (payTypeFlag & MYCARD_PAY) > 0;
	}

	public void enableMycardPay(){
		payTypeFlag |= MYCARD_PAY;
	}

	public boolean isWebPayEnabled(){
		return (payTypeFlag & WEB_PAY) > 0;
	}

	public void enableWebPay(){
		payTypeFlag |= WEB_PAY;
	}

	public boolean isSamsungPayEnabled(){
		return (payTypeFlag & SAMSUNG_PAY) > 0;
	}

	public void enableSamsungPay(){
		payTypeFlag |= SAMSUNG_PAY;
	}
}
