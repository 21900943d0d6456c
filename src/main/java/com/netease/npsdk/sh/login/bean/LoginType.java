package com.netease.npsdk.sh.login.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A login method offered by the server config: its type code, the name and icon shown for it and
 * its parameters (type 9 carries the Google client id in param.appId).
 */
public class LoginType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mType;

	private String mName;

	private String mIcon;

	private JSONObject mParam;

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setIcon(String icon) {
		this.mIcon = icon;
	}

	public void setParam(JSONObject param) {
		this.mParam = param;
	}

	@Override
	public String toString() {
		return "LoginType{type=" + mType + ", name='" + mName + "', icon='" + mIcon + "', param=" + mParam + "}";
	}
}
