// Stand-in for the Unity engine's proxy activity: a plain activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerProxyActivity extends Activity {
}
