/*
 * Stand-in for the SO6 wallet SDK's result listener (vn.com.vng.so6wallet). No wallet is linked;
 * com.tortetro.anysdk.third.PlatformSDKCallback implements these four outcomes.
 */
package vn.com.vng.so6wallet;

public interface SO6WalletListener {
    void onWalletSuccess();

    void onWalletFailure();

    void onWalletCancelled();

    void onWalletProcessing();
}
