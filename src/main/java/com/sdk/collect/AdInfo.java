package com.sdk.collect;

/**
 * 全局的广告信息
 *
 */
class AdInfo {
    /**
     * 账号
     */
    String mStrAccount;
    /**
     * 分辨率
     */
    String mStrFenbianlv;
}
