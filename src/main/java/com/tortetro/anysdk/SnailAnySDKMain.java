/*
 * Implements the SDK interface as a thin dispatcher. Most calls are routed to one of five static
 * handler objects, for lifecycle, platform, data collection, Google and Facebook work, with
 * arguments passed on unchanged or lightly converted. A few calls fan out to two handlers in a
 * fixed order: Activity creation and activity results reach lifecycle and then Facebook, and scene
 * entry and role login reach platform and then collection. The handlers and the registered
 * callback are static, so every instance of this class shares them.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortetro.anysdk.handler.NxCollect;
import com.tortetro.anysdk.handler.NxFacebook;
import com.tortetro.anysdk.handler.NxGoogle;
import com.tortetro.anysdk.handler.NxLifecycle;
import com.tortetro.anysdk.handler.NxPlatform;

public class SnailAnySDKMain implements IAnySDK {

    /**
     * Holds the receiver set by RegisterCallBack. Because it is public and static, it is one slot
     * shared across all instances, and each registration replaces the previous receiver. It stays
     * null until RegisterCallBack runs.
     */
    public static IAnySDKCallBack _back;
    /**
     * Handlers are created once when the class loads and are shared by all instances, so any state
     * they keep persists across calls and across instances.
     */
    private static final NxLifecycle _lifecycle = new NxLifecycle();
    /**
     * The platform handler receives init, login, account, order and payment calls, plus the
     * scene-entry and role-login reports.
     */
    private static final NxPlatform _platform = new NxPlatform();
    /**
     * The collection handler receives role events, and gets scene entry and role login only after
     * the platform handler has.
     */
    private static final NxCollect _collect = new NxCollect();
    /**
     * The Google handler covers achievements and the GCM start, stop and registration-ID calls.
     */
    private static final NxGoogle _google = new NxGoogle();
    /**
     * The Facebook handler receives invite, praise and share calls and also sees Activity creation
     * and activity results.
     */
    private static final NxFacebook _facebook = new NxFacebook();

    @Override
    public void RegisterCallBack(IAnySDKCallBack back) {
        // Overwrites any earlier receiver, and passing null clears it.
        _back = back;
    }

    @Override
    public void GameCallExitApplication(Activity context) {
        _lifecycle.GameCallExitApplication(context);
    }

    @Override
    public void AppOnCreate(Application app) {
        _lifecycle.AppOnCreate(app);
    }

    @Override
    public void AppOnTerminate(Application app) {
        _lifecycle.AppOnTerminate(app);
    }

    @Override
    public void AppOnAttachBaseContext(Application app, Context base) {
        _lifecycle.AppOnAttachBaseContext(app, base);
    }

    @Override
    public void ActivityOnCreate(Activity context) {
        // Lifecycle handling runs before the Facebook handler sees the same Activity.
        _lifecycle.ActivityOnCreate(context);
        _facebook.ActivityOnCreate(context);
    }

    @Override
    public void ActivityOnBackPressed(Activity context) {
        _lifecycle.ActivityOnBackPressed(context);
    }

    @Override
    public void ActivityOnStart(Activity context) {
        _lifecycle.ActivityOnStart(context);
    }

    @Override
    public void ActivityOnRestart(Activity context) {
        _lifecycle.ActivityOnRestart(context);
    }

    @Override
    public void ActivityOnStop(Activity context) {
        _lifecycle.ActivityOnStop(context);

    }

    @Override
    public void ActivityOnPause(Activity context) {
        _lifecycle.ActivityOnPause(context);
    }

    @Override
    public void ActivityOnResume(Activity context) {
        _lifecycle.ActivityOnResume(context);
    }

    @Override
    public void ActivityOnDestroy(Activity context) {
        _lifecycle.ActivityOnDestroy(context);
    }

    @Override
    public void ActivityOnResult(int requestCode, int resultCode, Intent data) {
        // Both handlers get the identical request code, result code and Intent, with the lifecycle
        // handler first.
        _lifecycle.ActivityOnResult(requestCode, resultCode, data);
        _facebook.ActivityOnResult(requestCode, resultCode, data);
    }

    @Override
    public void ActivityOnNewIntent(Intent intent) {
        _lifecycle.ActivityOnNewIntent(intent);
    }

    @Override
    public void CollectGameRoleCreate(Activity context, String roleName, String roleID, String serverID, String serverName) {
        _collect.CollectGameRoleCreate(context, roleName, roleID, serverID, serverName);
    }

    @Override
    public void CollectGameEnterScene(Activity context, int servrID, String serverIP, String account, String roleName, int roleLevel, int width, int height, int roleVIP, String accountID, String serverName, String roleID) {
        // Server ID is converted from int to String (12 becomes "12") to match the String IDs the
        // handlers take. The platform handler also receives the account ID and account name.
        _platform.PlatformGameEnterScene(context, roleLevel, roleName, roleID, String.valueOf(servrID), serverName, accountID, account);
        // Collection is called after the platform handler, with role level, name and ID and the
        // server ID and name.
        _collect.CollectGameEnterScene(context, roleLevel, roleName, roleID, String.valueOf(servrID), serverName);
    }

    @Override
    public void CollectGameRoleLevel(Activity context, int roleLevel, String roleName, String roleID, String serverID, String serverName) {
        _collect.CollectGameRoleLevel(context, roleLevel, roleName, roleID, serverID, serverName);
    }

    @Override
    public void CollectGameRoleTaskCollect(Activity context, int taskID, String roleName, String roleID, String serverID, String serverName) {
        _collect.CollectGameRoleTaskCollect(context, taskID, roleName, roleID, serverID, serverName);
    }

    @Override
    public void CollectGameRoleCostCollect(Activity context, int costs, String roleName, String roleID, String serverID, String serverName) {
        _collect.CollectGameRoleCostCollect(context, costs, roleName, roleID, serverID, serverName);
    }

    @Override
    public void CollectGameRoleRank(Activity context, int roleRank, String roleName, String roleID, String serverID, String serverName) {
        _collect.CollectGameRoleRank(context, roleRank, roleName, roleID, serverID, serverName);
    }

    @Override
    public void CollectGameRoleFriendCount(Activity context, int roleFriendCount, String roleName, String roleID, String serverID, String serverName) {
        _collect.CollectGameRoleFriendCount(context, roleFriendCount, roleName, roleID, serverID, serverName);
    }

    @Override
    public void PlatformInit(Activity context, String gameID, String channelID, String channelName, String partnerID, String language, boolean logEnabled) {
        _platform.PlatformInit(context, gameID, channelID, channelName, partnerID, language, logEnabled);
    }

    @Override
    public void PlatformLogin(Activity context) {
        _platform.PlatformLogin(context);
    }

    @Override
    public void PlatformOpenUserCenter(Activity context) {
        _platform.PlatformOpenUserCenter(context);
    }

    @Override
    public void PlatformSwitchAccount(Activity context) {
        _platform.PlatformSwitchAccount(context);
    }

    @Override
    public void PlatformQuitAccount(Activity context) {
        _platform.PlatformQuitAccount(context);
    }

    @Override
    public void PlatformOpenPayTypeSwitch(Activity context, Bundle extral) {
        _platform.PlatformOpenPayTypeSwitch(context, extral);
    }

    @Override
    public void PlatformCreateOrder(Activity context, String serverID, String account, String productID, String productPrice, String productName, String productCurrency, Bundle extral) {
        // Arguments are forwarded positionally in the order they arrive, with the Bundle last.
        _platform.PlatformCreateOrder(context, serverID, account, productID, productPrice, productName, productCurrency, extral);
    }

    @Override
    public void PlatformPayOrder(final Activity context, String orderID, String userID, int productCount,
                                 int price, String productName, String productID, String roleID, String roleName,
                                 String roleServiceName, String sessionID, String extra1, String extra2,
                                 String times, String paygoodsName, String ext, String currency) {
        // All seventeen arguments are forwarded positionally in the order received.
        _platform.PlatformPayOrder(context, orderID, userID, productCount, price, productName, productID,
                roleID, roleName, roleServiceName, sessionID, extra1, extra2, times, paygoodsName, ext, currency);
    }

    //Facebook相关
    @Override
    public void FacebookInvite(Activity context, String title, String appname) {
        _facebook.FacebookInvite(context, title, appname);
    }

    @Override
    public void FacebookPraise(Activity activity, String identify) {
        _facebook.FacebookPraise(activity, identify);
    }

    @Override
    public void FacebookShare(Activity activity, String title, String desc, String identify, String url) {
        _facebook.FacebookShare(activity, title, desc, identify, url);
    }

    //Google相关
    @Override
    public void GoogleShowAchievement(Activity context) {
        _google.GoogleShowAchievement(context);
    }

    @Override
    public void GoogleReportAchievement(Activity context, String code) {
        _google.GoogleReportAchievement(context, code);
    }

    @Override
    public void CollectGameRoleVipLevelUp(Activity context, String roleName, String roleID, int roleLevel) {
        // Forwards to the collection handler's CollectRoleVipLevelUp, keeping role name, ID and
        // level in order.
        _collect.CollectRoleVipLevelUp(context, roleName, roleID, roleLevel);
    }

    @Override
    public void PlatformGameRoleLoginResult(Activity context, boolean isSuccess){
        // The platform handler receives the role login outcome before it is passed to the
        // collection handler.
        _platform.PlatformGameRoleLoginResult(context, isSuccess);
        _collect.CollectGameRoleLoginResult(context, isSuccess);
    }

    @Override
    public void platformParameter(Bundle parameter) {
        // The parameter Bundle goes to the platform handler as received.
        _platform.platformParameter(parameter);
    }

    @Override
    public void CollectInit(Activity activity) {

    }

    @Override
    public void GoogleGCMStart(Activity activity, Class<?> cls) {
        // The interface's GCM start, stop and registration-ID calls map to startGCM, stopGCM and
        // regIdGCM on the Google handler.
        _google.startGCM(activity, cls);
    }

    @Override
    public void GoogleGCMStop(Activity activity) {
        _google.stopGCM(activity);
    }

    @Override
    public String GoogleGCMRegId(Activity activity) {
      // Returns whatever the Google handler returns, unchanged.
      return _google.regIdGCM(activity);
    }

    @Override
    public void PlatformImprest(Context context, Bundle extral) {
        // Routed to the platform handler's imprestCoin with the plain Context and the Bundle.
        _platform.imprestCoin(context, extral);
    }

    @Override
    public void PlatformSiamOrder(Activity context, String goodsName, String amount, String transID, String carrier, String dest_addr) {
        // Forwards the five order strings positionally to SiamCreateOrder, in the order received.
        _platform.SiamCreateOrder(context,goodsName,amount,transID,carrier,dest_addr);
    }

    @Override
    public void KakaoInviteFriend(Activity mActivity, String logoName, String pid, int reward, int jackpot, int hero) {

    }

    @Override
    public void KakaoRequestInvitableFriendsList(Activity mActivity) {

    }

    @Override
    public void VkRequestInstallFriendsList(Activity context) {

    }

    @Override
    public void VkRequestVkFriendsList(Activity context) {

    }

    @Override
    public void VkApplyFriends(Activity context, String userName, String userID) {

    }

    @Override
    public void VKShare(Activity mActivity, String shareTitle, String downloadURL, String backImage, String description) {

    }

    @Override
    public void VkDownLoadImgFile(Activity mActivity, String filePath, final String imgurl) {

    }

    @Override
    public void unLink(Activity mActivity) {

    }

    @Override
    public void destroyAccount(Activity mActivity) {

    }

    @Override
    public void onTwitterShare(Activity activity, String shareTitle, String downLoadUrl, String imagePath) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

}
