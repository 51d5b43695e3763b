/*
 * Stores the current game scene id in a static field and passes each new value to the Breakpad
 * uploader as the 'sceneid' parameter.
 */
package com.snail.mobilesdk.collect;

import com.pelverel.googlebreakpad.GoogleBreakpad;

/**
 * 用于崩溃信息采集，记录当前游戏场景。
 */
public class GameScene {

    private static String sceneId = null;

    public static String getSceneId() {
        // Returns an empty string while no scene is set or after null is set.
        return (sceneId != null) ? sceneId : "";
    }

    public static void setSceneId(String sceneId) {
        GameScene.sceneId = sceneId;
        GoogleBreakpad.addUploadParameter("sceneid", sceneId);
    }

}
