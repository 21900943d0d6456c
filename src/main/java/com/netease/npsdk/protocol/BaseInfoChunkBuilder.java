/*
 * Builds the BASE_INFO request chunk, writing its whole payload in the constructor. The payload is
 * a leading byte 2, then the app id, channel id and user id as u64, then the session id, SDK
 * version, language, package id and region as length-prefixed UTF-8 strings.
 */
package com.netease.npsdk.protocol;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class BaseInfoChunkBuilder extends PacketWriterChunkBuilder {
	
	private static final int TAG = NPSdkProtocol.BASE_INFO;
	
	public BaseInfoChunkBuilder() {
		super(TAG);
		
		String region = SDKConfig.instance().getGlobalRegion();
		LogHelper.log("BaseInfoChunkBuilder region:"+region);
		
		PacketWriter w = getPacketWriter();
		w.writeU8(2); 
		w.writeU64(IUtils.getMiddleAppid());		//APP_ID	
		w.writeU64(IUtils.getMiddleChannelId());
		w.writeU64(UserInfo.getUserId());
		w.writeUTF8WithULEB128Length(UserInfo.getSessionId());
		w.writeUTF8WithULEB128Length(NPConst.NPSDK_VERSION);	//SDK_VERSION
		w.writeUTF8WithULEB128Length(NPConst.LANG);	//LANG
		w.writeUTF8WithULEB128Length(NPConst.PACKAGE_ID);
		w.writeUTF8WithULEB128Length(region);
	}
	
	/**
	 * The content is already written by the constructor, so nothing is added here.
	 */
	@Override
	public void buildContent() {
	}
}
