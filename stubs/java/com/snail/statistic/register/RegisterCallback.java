/*
 * Stand-in for the snail statistic SDK's registration callback (not on any registry): the two
 * results SnailShortReg receives from RegWebServiceNewClient.
 */
package com.snail.statistic.register;

public interface RegisterCallback {
	void onError(String error);

	void onFinish(String result);
}
