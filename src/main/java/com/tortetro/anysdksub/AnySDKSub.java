/*
 * Adapts a channel SDK to the AnySDKSubBase hooks: each override passes the game's request to
 * GTSDK, GTLoginManager or GTPaymentManager, and turns their listener results into the AnySDK
 * callback objects. onCreate shows a welcome dialog for three seconds after the base setup. The
 * only shared state is the server id that onCreateOrder saves and onPay reads, so an order must be
 * created before paying. Role, login-info and exit reports are accepted and ignored.
 */
package com.tortetro.anysdksub;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTPaymentManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;

public class AnySDKSub extends AnySDKSubBase {

  /**
   * One log tag for every Log.i call here, so all of this adapter's output can be filtered
   * together.
   */
  private final static String TAG = "AnySDKSub_yuenan";
  /**
   * Set only by onCreateOrder and read by onPay; it stays null until the first order is created,
   * then holds the id from the most recent order.
   */
  private String server_ID;

  /**
   * Starts the SDK with an empty package list; both listener branches only log, so the init
   * outcome is visible only in the log.
   */
  @Override protected void onInit(InitParam initParam, final InitCallback initCallback) {
    Log.i(TAG, "onInit");
    ArrayList<String> packages = new ArrayList<String>();
    GTSDK.INIT(activity, packages, new GTSDK.GTSDKListener() {

      @Override public void onComplete() {
        Log.i(TAG, "onInit success");
      }

      @Override public void onFail(int i, String s) {
        Log.i(TAG, "onInit failed：" + s);
      }
    });
  }

  @Override public void onCreate(Bundle savedInstanceState) {

    Log.i(TAG, "onCreate");

    super.onCreate(savedInstanceState);

    showWelDialog();
  }

  //Shows the channel welcome screen for three seconds
  private void showWelDialog() {
    Log.i(TAG, "showWelDialog: ");
    final Dialog mLogoDialog = new Dialog(activity, R.style.Channel_CustomDialog);
    mLogoDialog.setContentView(R.layout.channel_welcome_landscape);
    mLogoDialog.show();

    // The task runs on the Timer's own thread after 3000 ms; calling cancel() inside it ends that
    // thread, because nothing else is scheduled on this timer.
    final Timer tTimer = new java.util.Timer();
    tTimer.schedule(new java.util.TimerTask() {
      @Override public void run() {
        mLogoDialog.dismiss();
        tTimer.cancel();
      }
    }, 3000);
  }

  @Override protected void onLogin(LoginParam loginParam, final LoginCallback loginCallback) {
    Log.i(TAG, "onlogin");

    GTLoginManager.showLogin(activity, new LoginListener() {

      @Override public void onSuccess(UserInfo userInfo) {
        Log.i(TAG, "onlogin success");
        LoginSuccessParam loginSuccessParam = new LoginSuccessParam();
        String userId = userInfo.userId;
        String sessionId = userInfo.sessionId;
        // Fixed prefix, then session and user joined by a comma: session abc and user 42 give the
        // prefix followed by abc,42.
        String loginString = "#cack_gmid" + sessionId + "," + userId;
        Log.i(TAG, "uid = " + userId);
        loginCallback.onLoginSuccess(
            loginSuccessParam.userId(userId).token(sessionId).loginString(loginString));
      }

      // The SDK error text goes only to the log; the game always receives the fixed message login
      // failed.
      @Override public void onFail(Error error) {
        Log.i(TAG, "onlogin failed" + error.getMessage());
        loginCallback.onLoginFail(new FailedOrCancelParam().msg("login failed"));
      }
    });
  }

  /**
   * Each call overwrites the saved id, so a payment uses whichever order was created last.
   */
  @Override
  protected void onCreateOrder(CreateOrderParam createOrderParam, CreateOrderCallback addItemCallback) {
    Log.i(TAG, "onCreateOrder");
    // Remembered for the next onPay call
    server_ID = createOrderParam.serverId();
  }

  @Override protected void onPay(PayParam payParam, final PayCallback payCallback) {
    Log.i(TAG, "onPay");

    String userID = payParam.userId();
    // Null if onPay runs before any onCreateOrder; the null is then passed unchanged to
    // setServerID.
    String serverID = this.server_ID;
    // Multiplying by 1.0 gives a double before boxing to Double, so a price of 50 becomes 50.0.
    Double price = payParam.price() * 1.0;
    String orderNumber = payParam.orderNumber();
    String productId = payParam.productId();
    String productName = payParam.productName();

    Log.i(TAG, "userID=" + userID + " , serverID=" + serverID + ", price=" + price
        + ", orderNumber=" + orderNumber + ", productId=" + productId + ", productName="
        + productName);
    PaymentInfo paymentInfo = new PaymentInfo();
    paymentInfo.setUserID(userID);
    paymentInfo.setServerID(serverID);
    paymentInfo.setAmount(price);
    paymentInfo.setAppTransID(orderNumber);
    paymentInfo.setItemID(productId);
    paymentInfo.setItemDisplayName(productName);
    paymentInfo.setAddInfo("1");

    // Success, cancel and fail each forward to payCallback and then show a toast; processing only
    // shows a toast and leaves payCallback untouched.
    GTPaymentManager.pay(activity, paymentInfo, new PaymentListener() {
      @Override public void onSuccess() {
        Log.i(TAG, "onPay success");
        PaySuccessParam paySuccessParam = new PaySuccessParam().msg("Pay success");
        payCallback.onPaySuccess(paySuccessParam);
        Toast.makeText(activity, "onSuccess", Toast.LENGTH_SHORT).show();
      }

      @Override public void onProcessing() {
        Toast.makeText(activity, "onProcessing", Toast.LENGTH_SHORT).show();
      }

      @Override public void onCancel() {
        Log.i(TAG, "onPay cancel");
        payCallback.onPayCancel(new FailedOrCancelParam().msg("Pay cancel"));
        Toast.makeText(activity, "onCancel", Toast.LENGTH_SHORT).show();
      }

      @Override public void onFail(String s) {
        Log.i(TAG, "onPay failed: " + s);
        // The SDK reason s is logged and shown in the toast, but the callback gets only the fixed
        // text Pay failed.
        payCallback.onPayFailed(new FailedOrCancelParam().msg("Pay failed"));
        Toast.makeText(activity, "Fail : " + s, Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override protected void onLogout(LogoutParam logoutParam, LogoutCallback logoutCallback) {
    Log.i(TAG, "onLogout");
    // Success is reported as soon as logout returns, without waiting for any confirmation from the
    // SDK.
    GTLoginManager.logout(activity);
    logoutCallback.onLogoutSuccess(new LogoutSuccessParam());
  }

  @Override protected void onSubmitLoginInfo(SubmitLoginInfoParam submitLoginInfoParam) {

  }

  @Override protected void onCreateRole(CreateRoleParam createRoleParam) {

  }

  @Override protected void onExitGame(ExitGameParam exitGameParam) {

  }

  @Override protected void onRoleLevelUp(RoleLevelUpParam roleLevelUpParam) {

  }
}
