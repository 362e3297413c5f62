// Stand-in for the Cocos2d-x Lua bridge (org.cocos2dx.lib, native engine not served by any registry
// and not run here). There is no Lua state: a call to a Lua global finds no function and answers
// -1, as the engine does when the global is missing.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.w("Cocos2dxLuaJavaBridge", "no Lua engine, dropped call to " + luaFunctionName);
        return -1;
    }
}
