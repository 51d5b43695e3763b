/*
 * Plain record of one ping target: its id, name, ping value, packet count, packet size and period.
 */
package vng.com.gtsdk.core.model;

public class PingInfo {
	public int mID, ping, packet, packetSize;
	public long period;
	public String mName;

}
