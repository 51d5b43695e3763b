/*
 * Declares the surface a game uses to drive an SDK layer. It covers registering one callback
 * receiver, forwarding Application and Activity lifecycle events, and reporting role and progress
 * data for collection. It also covers platform init, login, account and payment flows, and
 * reaching Facebook, Google, Kakao, VK and Twitter features. Most methods take the caller's
 * Activity, Context or Application. Every method returns void except GoogleGCMRegId, so results of
 * the other flows have to come back through the registered IAnySDKCallBack.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IAnySDK {

    /**
     * 注册监听事件(用于接收SDK回调数据)
     *
     * @param back
     */
    public void RegisterCallBack(IAnySDKCallBack back);

    /**
     * 退出游戏
     */
    public void GameCallExitApplication(Activity context);

    /**
     * Takes only the Activity, unlike the other Collect methods, which also take role and server
     * identifiers.
     */
    public void CollectInit(Activity context);

    public void CollectGameRoleCreate(Activity context, String roleName, String roleID, String serverID, String serverName);

    /**
     * Server ID arrives here as an int, while the other Collect methods take it as a String.
     * Screen width and height and the VIP level travel alongside the role and account data.
     */
    public void CollectGameEnterScene(Activity context, int servrID, String serverIP, String account, String roleName, int roleLevel, int width, int height, int roleVIP, String accountID, String serverName, String roleID);

    public void CollectGameRoleLevel(Activity context, int roleLevel, String roleName, String roleID, String serverID, String serverName);

    public void CollectGameRoleTaskCollect(Activity context, int taskID, String roleName, String roleID, String serverID, String serverName);

    public void CollectGameRoleCostCollect(Activity context, int costs, String roleName, String roleID, String serverID, String serverName);

    public void CollectGameRoleRank(Activity context, int roleRank, String roleName, String roleID, String serverID, String serverName);

    public void CollectGameRoleFriendCount(Activity context, int roleFriendCount, String roleName, String roleID, String serverID, String serverName);

    /**
     * VIP level-up takes the role level but no server fields, unlike the other role collect
     * methods.
     */
    public void CollectGameRoleVipLevelUp(Activity context, String roleName, String roleID, int roleLevel);

    /**
     * Application-level hooks take the Application itself, and AppOnAttachBaseContext also
     * receives the base Context.
     */
    public void AppOnCreate(Application app);

    public void AppOnTerminate(Application app);

    public void AppOnAttachBaseContext(Application app, Context base);

    /**
     * Activity-level hooks, each taking the Activity whose state changed.
     */
    public void ActivityOnCreate(Activity context);

    public void ActivityOnBackPressed(Activity context);

    public void ActivityOnStart(Activity context);

    public void ActivityOnRestart(Activity context);

    public void ActivityOnStop(Activity context);

    public void ActivityOnPause(Activity context);

    public void ActivityOnResume(Activity context);

    public void ActivityOnDestroy(Activity context);

    /**
     * Carries only the request and result codes and the Intent, without an Activity.
     */
    public void ActivityOnResult(int requestCode, int resultCode, Intent data);

    public void ActivityOnNewIntent(Intent data);

    /**
     * Carries the game, channel and partner identifiers, a language string and a flag for enabling
     * logging.
     */
    public void PlatformInit(Activity context, String gameID, String channelID, String channelName, String partnerID, String language, boolean logEnabled);

    public void PlatformLogin(Activity context);

    public void PlatformOpenUserCenter(Activity context);

    public void PlatformSwitchAccount(Activity context);

    public void PlatformOpenPayTypeSwitch(Activity context, Bundle extral);

    /**
     * Price and level are Strings here, while PlatformPayOrder takes count and price as ints.
     * Extra data travels in the Bundle.
     */
    public void PlatformCreateOrder(final Activity context, String roleID, String roleLevel, String roleName, String productID, String productName, String productPrice, Bundle extral);

    public void PlatformQuitAccount(final Activity context);


    /**
     * Takes the order ID with user, product, role and session data, two generic extras, a time
     * string, an extension string and a currency.
     */
    public void PlatformPayOrder(final Activity context, String orderID, String userID, int productCount, int price, String productName, String productID, String roleID, String roleName, String roleServiceName, String sessionID, String extra1, String extra2, String times, String paygoodsName, String ext, String currency);

    public void PlatformGameRoleLoginResult(Activity context, boolean isSuccess);

    /**
     * Accepts a plain Context rather than an Activity.
     */
    public void PlatformImprest(Context context, Bundle extral);

    /**
     * Passes a Bundle of parameters with no context argument.
     */
    public void platformParameter(Bundle bundle);

    public void FacebookInvite(Activity context, String title, String appname);

    public void FacebookPraise(Activity activity, String identify);

    public void FacebookShare(Activity activity, String title, String desc, String identify, String url);

    /**
     * Receives a Class object in addition to the Activity.
     */
    public void GoogleGCMStart(Activity activity, final Class<?> cls);

    public void GoogleGCMStop(Activity activity);

    public void GoogleShowAchievement(Activity activity);

    public void GoogleReportAchievement(Activity activity, String code);

    /**
     * The only method here that returns data directly: the registration ID comes back as a String.
     */
    public String GoogleGCMRegId(Activity activity);

    public void PlatformSiamOrder(final Activity context, String goodsId, String money, String orderId, String carrier, String goodsTypeName);

    public void KakaoInviteFriend(final Activity mActivity, String logoName, String pid, int reward, int jackpot, int hero);

    public void KakaoRequestInvitableFriendsList(final Activity mActivity);

    public void VkRequestVkFriendsList(final Activity context);

    public void VkRequestInstallFriendsList(final Activity context);

    public void VkApplyFriends(Activity context, String userName, String userID);

    public void VKShare(final Activity mActivity, String shareTitle, String downloadURL, String backImage, String description);

    public void VkDownLoadImgFile(final Activity mActivity, String filePath, final String imgurl);

    public void onTwitterShare(Activity activity, String shareTitle, String downLoadUrl, String imagePath);

    /**
     * The signature matches the arguments Android delivers to an Activity's permission-result
     * callback, so the host can pass them straight through.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public void unLink(Activity mActivity);

    public void destroyAccount(Activity mActivity);


}
