/*
 * Supplies the channel's adapters: each accessor builds its implementation on the first call and
 * returns that same object afterwards. Constructing the factory registers it with
 * AdapterFatoryHolder, so other code can reach it there.
 */
package com.netease.nusdk.npsdk.stub;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.ICharger;
import com.netease.nusdk.base.IExiter;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.base.IUserManager;

public class AdapterFactory implements IAdapterFactory{
	
	public AdapterFactory(){
		// Registration runs in the constructor, so the most recently built factory replaces any
		// earlier one in the holder.
		AdapterFatoryHolder.get().attach(this);
	}
	
	private ChargerImpl chargerImpl;
	
	private ActivityStubImpl activityStubImpl;
	
	private ExiterImpl exiterImpl;
	
	private UserManagerImpl userManagerImpl;
	
	private Extend extend;

	@Override
	public ICharger charger() {
		if(chargerImpl == null){
			chargerImpl = new ChargerImpl();
		}
		return chargerImpl;
	}

	@Override
	public IActivityStub activityStub() {
		if(activityStubImpl == null){
			activityStubImpl = new ActivityStubImpl();
		}
		return activityStubImpl;
	}

	@Override
	public IExiter exiter() {
		if(exiterImpl == null){
			exiterImpl = new ExiterImpl();
		}
		return exiterImpl;
	}

	@Override
	public IUserManager userManager() {
		if(userManagerImpl == null){
			userManagerImpl = new UserManagerImpl();
		}
		return userManagerImpl;
	}

	@Override
	public IExtend extend() {
		if(extend == null){
			extend = new Extend();
		}
		return extend;
	}
}
