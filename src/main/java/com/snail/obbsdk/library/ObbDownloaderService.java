/*
 * Supplies the expansion-file downloader base service with its licensing key, salt and alarm
 * receiver class; the key lives in a static field shared by every instance, so setPublicKey must
 * run before the service asks for it.
 */
package com.snail.obbsdk.library;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * 下载Obb文件的服务，公钥在启动服务之前由ObbDownloadActivity设置
 */
public class ObbDownloaderService extends DownloaderService {

    private static String sPublicKey;

    private static final byte[] SALT = new byte[]{
            7, -42, 18, 93, -5, 64, -111, 27, 50, -88, 3, 119, -17, 36, -74, 101, 12, -59, 81, -30
    };

    public static void setPublicKey(String publicKey) {
        sPublicKey = publicKey;
    }

    @Override
    public String getPublicKey() {
        // Null until setPublicKey has run in this process, since the static field starts unset.
        return sPublicKey;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return ObbAlarmReceiver.class.getName();
    }
}
