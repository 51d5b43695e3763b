package com.snail.mobilesdk.core.util;

/**
 * Permission request listener. 设定权限请求结果监听
 */
public interface PermissionListener {
    /**
     * when request the permission is allowed by user. 权限申请被允许
     * @param permission 被允许的权限
     */
    public void onGranted(String permission);

    /**
     * when request the permission is denied by user.  权限申请被拒绝
     * @param permission 被拒绝的权限
     */
    public void onDenied(String permission);

}
