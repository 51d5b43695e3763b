/*
 * Receives the events that VPNJni's static methods forward; the implementation registered through
 * VPNJni.SetCallback gets each call on the calling thread, with arguments passed unchanged.
 */
package com.subao.vpn;

public interface VPNJniCallback {

    void onGameDelayDetectResult(int time_ms);

    void saveToFile(String filename, String content);

    void updateState(int state);

    void onRepairConnection(int type, int s, boolean is_connected, int error_num);

    void onGameConnected(int gameIp, int gamePort);

    void onGameLog(String log);

    void onNodeDetect(int node, int ip, boolean status);

    void onNode2GameServerDelay(int node, int delay);
}
