/*
 * Keeps one lazily created shared object whose notifyURL field starts empty and is sent by the
 * charger as each payment's callback address.
 */
package com.netease.nusdk.npsdk.resource;

public class NpSDKData {
	private static NpSDKData instance = null;
	
	public static NpSDKData instance()
    {
            if (instance == null)
            {
                    instance = new NpSDKData();
                    try
                    {
                            instance = new NpSDKData();

                    }
                    catch (Throwable t)
                    {
                            t.printStackTrace();
                    }
            }
            return instance;
    }
	
	public String notifyURL = "";

	
}
