// Stand-in for the Unity player's lifecycle callback interface: the engine is not here.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
