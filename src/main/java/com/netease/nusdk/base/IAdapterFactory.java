package com.netease.nusdk.base;

/**
 * The channel adapter: one implementation of each part, created by the class the config class
 * names.
 */
public interface IAdapterFactory {
    ICharger charger();

    IActivityStub activityStub();

    IExiter exiter();

    IUserManager userManager();

    IExtend extend();
}
