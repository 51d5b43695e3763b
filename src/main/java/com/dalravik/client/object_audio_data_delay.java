/*
 * Three package-private ints with no methods, so only code in this package can set or read them.
 */
package com.dalravik.client;

public class object_audio_data_delay {
	int userid;
	int channelid;
	int delaytime;
}
