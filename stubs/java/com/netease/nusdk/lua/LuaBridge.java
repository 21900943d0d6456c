// Stand-in for the Lua engine's Java bridge (the Lua host program is not rebuilt), reached by NELuaAdaper
// through reflection: records, and prints, each call the SDK makes to a Lua function.
package com.netease.nusdk.lua;

import java.util.ArrayList;
import java.util.List;

public class LuaBridge {
    /** Every call, as {method, Lua function id, value} (value null for a release). */
    public static final List<String[]> calls = new ArrayList<>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        record("callLuaFunctionWithString", luaFunctionId, value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        record("releaseLuaFunction", luaFunctionId, null);
        return 0;
    }

    private static void record(String method, int luaFunctionId, String value) {
        synchronized (calls) {
            calls.add(new String[]{method, String.valueOf(luaFunctionId), value});
        }
        System.out.println(method + "(" + luaFunctionId + (value != null ? ", " + value : "") + ")");
    }
}
