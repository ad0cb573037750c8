// Stand-in for the Cocos2d-x engine's Java-to-script bridge: there is no script engine here, so the
// script that would be evaluated is written to the log (tag "Cocos2dxJavascriptJavaBridge").
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}
