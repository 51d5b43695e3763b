/*
 * Holds the result of parsing ping output. Every text field starts as "unknown", alive starts
 * false and times starts empty, so no field is null before parsing fills it in.
 */
package vng.com.gtsdk.core.model;

import java.util.ArrayList;

public class PingParserInfo {
	public String host = "unknown",
			numbericHost = "unknown",
			output = "unknown",
			time = "unknown",
			min = "unknown",
			max = "unknown",
			avg = "unknown",
			stddev = "unknown",
			packetLoss = "unknown";
	public boolean alive = false;
	public ArrayList<String> times = new ArrayList<String>();
}
