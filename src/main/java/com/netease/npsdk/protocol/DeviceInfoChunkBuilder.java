/*
 * Builds the DEVICE_INFO request chunk. The constructor writes a 4-byte count placeholder, appends
 * a fixed sequence of 18 device and SDK properties, then overwrites the placeholder with
 * attrCount. Each property starts with its SLEB128 attribute id. It is followed either by a UTF-8
 * string with a ULEB128 length, or by a u16 byte length and a fixed-width value. Every addProperty
 * variant increments attrCount exactly when it writes, which keeps the patched count equal to the
 * properties present.
 */
package com.netease.npsdk.protocol;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * Builds the device info chunk sent along with requests: a count of attributes
 * followed by tagged device and SDK properties.
 */
public class DeviceInfoChunkBuilder extends PacketWriterChunkBuilder{
	
	private static final int TAG = NPSdkProtocol.DEVICE_INFO;
	
	public static final int APP_ID = 1;
	public static final int CHANNEL_ID = 2;
	public static final int PACKAGE_NAME = 3;
	public static final int MAC = 5;
	public static final int MODEL = 6;
	public static final int SCREEN_WIDTH = 7;
	public static final int SCREEN_HEIGHT = 8;
	public static final int MEMORY = 9;
	public static final int MANUFACTURER = 10;
	public static final int IMEI = 4;
	public static final int SDK_VERSION = 17;
	public static final int SDK_ID = 12;
	public static final int UI_SIM_IMSI = 13;
	public static final int UI_SIM_PLMN = 14;
	public static final int UI_SIM_SCADDR = 15;
	/**
	 * These ids identify properties on the wire; LANG through REGION are non-final, so reassigning
	 * them changes the ids written by later builders.
	 */
	public static int LANG = 18;
	public static int DEVICE_ID = 19;
	public static int PACKAGE_ID = 20;
	public static int REGION = 21;
	
    public static final int MAGIC = 303692378;
    
    /**
     * Bit 12, which is 4096.
     */
    public static final int UI_SIM_CARD_2 = 1 << 12;

    public static final int MAX_SIM_CARDS = 2;

    public static final int PLATFORM = 16;

    public static final int ANDROID_VERSION = 11;
	
	/**
	 * Counts the properties written since construction; endAddProperty writes it into the
	 * placeholder.
	 */
	private int attrCount = 0;
	
	public DeviceInfoChunkBuilder() {
		
		super(TAG);
		
		attrCount=0;
		
		endAddProperty();
	}
    
	/**
	 * Called once from the constructor; all 18 calls use string or fixed-width variants, which
	 * always count, so the patched count is 18.
	 */
	public void endAddProperty()
	{
		PacketWriter w = getPacketWriter();
		// The position is saved before the placeholder, so writeI32At overwrites exactly those
		// four bytes.
		int pos = w.getPos();
		// placeholder for the attribute count, filled in at the end
		w.writeI32(0);
		
        addPropertyU64(APP_ID, IUtils.getMiddleAppid());		//APP_ID
        addPropertyU64(CHANNEL_ID, IUtils.getMiddleChannelId());		//渠道号

        addProperty(PACKAGE_NAME, DeviceInfo.getPackageName());
        addProperty(IMEI, DeviceInfo.getIMEI());
        addProperty(MAC, DeviceInfo.getMacAddress());
        addProperty(MODEL, DeviceInfo.getModel());
        addPropertyU16(SCREEN_WIDTH, DeviceInfo.getScreenWidth());
        addPropertyU16(SCREEN_HEIGHT, DeviceInfo.getScreenHeight());
        addPropertyU64(MEMORY, DeviceInfo.getMemory());
        addProperty(MANUFACTURER, DeviceInfo.getManufacturer());

        addProperty(ANDROID_VERSION, String.valueOf(DeviceInfo.getAndroidVersion()));
        addProperty(SDK_ID, IUtils.getChannelId());
        addProperty(LANG, NPConst.LANG);
        addPropertyU8(PLATFORM, 2);
        addProperty(SDK_VERSION, NPConst.NPSDK_VERSION);

        String deviceId = GetDeviceId.getDeviceId();
		LogHelper.log("DeviceInfoChunk DeviceId: "+deviceId);
		addProperty(DEVICE_ID, deviceId);
		
	    addProperty(PACKAGE_ID, NPConst.PACKAGE_ID);
	    
	    addProperty(REGION, SDKConfig.instance().getGlobalRegion());

        // Back-patches the count now that every property has been written.
        w.writeI32At(attrCount, pos);
    }
	
    /**
     * A null array is skipped without counting. The length field is the element count times 4, so
     * three elements give 12, while each element is written as ULEB128.
     */
    public void addProperty(int attrId, int[] attr) {
        if (attr == null) {
            return;
        }
        attrCount++;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(attrId);
        w.writeU16(attr.length * 4);
        for (int i = 0; i < attr.length; i++) {
            w.writeULEB128(attr[i]);
        }
    }
	
    public void addProperty(int attrId, long[] attr) {
        if (attr == null) {
            return;
        }
        attrCount++;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(attrId);
        w.writeU16(attr.length * 4);
        for (int i = 0; i < attr.length; i++) {
            w.writeULEB128(attr[i]);
        }
    }

    /**
     * Null becomes an empty string and is still counted, so every string property always appears.
     */
    public void addProperty(int attrId, String attr) {
        attrCount++;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(attrId);
        w.writeUTF8WithULEB128Length(attr == null ? "" : attr);
    }
    
    /**
     * Fixed-width variants write their byte size (1, 2, 4 or 8) as the u16 length, then the value.
     */
    public void addPropertyU8(int id, int value) {
        attrCount++;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(id);
        w.writeU16(1);
        w.writeU8(value);
    }

    public void addPropertyU16(int id, int value) {
        attrCount++;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(id);
        w.writeU16(2);
        w.writeU16(value);
    }

    public void addPropertyU32(int id, int value) {
        attrCount++;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(id);
        w.writeU16(4);
        w.writeU32(value);
    }

    public void addPropertyU64(int id, long value) {
        attrCount++;
        PacketWriter w = getPacketWriter();
        w.writeSLEB128(id);
        w.writeU16(8);
        w.writeU64(value);
    }

}
