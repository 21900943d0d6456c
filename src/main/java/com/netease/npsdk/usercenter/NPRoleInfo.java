package com.netease.npsdk.usercenter;

/**
 * The game role reported by submitRoleInfo: the same role data the engine bridges pass
 * (role id, name and level, zone id and name).
 */
public class NPRoleInfo {
    public String roleId = "";
    public String roleName = "";
    public String roleLevel = "";
    public String zoneId = "";
    public String zoneName = "";
}
