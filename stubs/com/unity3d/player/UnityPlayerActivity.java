// Stand-in for the Unity engine's main activity (the host program, which is not rebuilt here): a
// plain Activity that makes itself UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's, this activity starts no game.
        UnityPlayer.currentActivity = this;
    }
}
