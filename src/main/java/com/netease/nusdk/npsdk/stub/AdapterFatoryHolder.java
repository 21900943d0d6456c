/*
 * Holds the adapter factory for the whole process in an instance created with double-checked
 * locking; getAdapterFactory returns whatever attach last stored, or null before any attach.
 */
package com.netease.nusdk.npsdk.stub;

import com.netease.nusdk.base.IAdapterFactory;

public class AdapterFatoryHolder {
	
	static AdapterFatoryHolder instance;
	
	IAdapterFactory mAdapterFactory;
	
	public static AdapterFatoryHolder get(){
		
		if(instance == null){
			synchronized (AdapterFatoryHolder.class) {
				
				if(instance == null){
					
					instance = new AdapterFatoryHolder();
				}
			}
		}
		
		return instance;
	}
	
	public void attach(IAdapterFactory mAdapterFactory){
		
		this.mAdapterFactory = mAdapterFactory;

	}
	
	public IAdapterFactory getAdapterFactory() {
		return mAdapterFactory;
	}

}
