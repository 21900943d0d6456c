package com.netease.nusdk.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extend callback of the Lua bridge. All slots share one Lua function, so each result carries its
 * slot index, e.g. {"index":"0","msg":"..."}.
 */
public class SFLuaExpandListener implements NECallback {
    private final int index;
    private final int luaFunc;

    public SFLuaExpandListener(int index, int luaFunc) {
        this.index = index;
        this.luaFunc = luaFunc;
    }

    @Override
    public void execute(String result) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("index", String.valueOf(index));
            jsonobj.put("msg", NELuaAdaper.getLuaStr(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NELuaAdaper.runGLThreadCallBack(luaFunc, jsonobj.toString(), false);
    }
}
