/*
 * Mutable holder for one logged-in account: the user object, the player and open ids, the pub and
 * launcher ids, and two info strings. The only constructor sets every field. Each setter replaces
 * one field afterwards, without any checks.
 */
package com.netease.nusdk.helper;

public class NEOnlineCurrentAccount {
    private NEOnlineUser onlineUser;
    /**
     * The -1 and empty-string defaults never survive construction, because the only constructor
     * assigns every field. So these values do not mark an unset account.
     */
    private long playerId = -1;
    private long openId = -1;
    private int pubId = -1;
    private int launcherId = -1;
    private String playerInfo = "";
    private String openInfo = "";

    /**
     * Arguments are stored exactly as passed. A null user or null info strings are accepted and
     * later returned by the getters.
     */
    public NEOnlineCurrentAccount(NEOnlineUser user, long playerId, long openId, int pubId, int launcherId, String playerInfo, String openInfo){
        this.onlineUser = user;
        this.playerId = playerId;
        this.openId  = openId;
        this.pubId = pubId;
        this.launcherId = launcherId;
        this.playerInfo = playerInfo;
        this.openInfo = openInfo;
    }

    public NEOnlineUser getOnlineUser() {
        return onlineUser;
    }

    public void setOnlineUser(NEOnlineUser onlineUser) {
        this.onlineUser = onlineUser;
    }

    public long getPlayerId() {
        return playerId;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    public long getOpenId() {
        return openId;
    }

    public void setOpenId(long openId) {
        this.openId = openId;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public int getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(int launcherId) {
        this.launcherId = launcherId;
    }

    public String getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(String playerInfo) {
        this.playerInfo = playerInfo;
    }

    public String getOpenInfo() {
        return openInfo;
    }

    public void setOpenInfo(String openInfo) {
        this.openInfo = openInfo;
    }
}
