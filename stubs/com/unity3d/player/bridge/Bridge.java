// Stand-in for com.unity3d.player.bridge.Bridge (the Unity export's Android bridge, not served here): one side
// of the channel between the app and the Unity player; an event is a code and a string.
package com.unity3d.player.bridge;

public interface Bridge {
    boolean onEvent(int code, String data);
}
