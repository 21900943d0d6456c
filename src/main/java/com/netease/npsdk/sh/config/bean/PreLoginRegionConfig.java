/*
 * Plain region configuration with no additions; PostLoginRegionConfig reads its overridden
 * settings from an instance of it.
 */
package com.netease.npsdk.sh.config.bean;

public class PreLoginRegionConfig extends RegionConfig {
}
