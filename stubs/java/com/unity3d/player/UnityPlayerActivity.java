// Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity that makes itself the engine's
// current activity, as the real one does before the game's scripts run.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
