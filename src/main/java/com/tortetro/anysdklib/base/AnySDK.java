/*
 * Forwards each public SDK operation, by method name, to one lazily created instance of a class
 * loaded by name at runtime and cast to AnySDKSubBase. Overloads without parameters build a
 * default parameter object and delegate. Every dispatch goes through call, which needs the
 * instance to exist and its activity field to be set before DynamicExecutor invokes the named
 * method reflectively. init first hands the activity to the instance's initActivity method. A
 * separate map lets callers register one listener per event name, which emitListener invokes.
 */
package com.tortetro.anysdklib.base;

import android.app.Activity;
import android.util.Log;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PermissionParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.DynamicExecutor;
import com.tortetro.anysdklib.util.LogTool;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

/**
 * Snail SDK的入口类。
 * <p/>
 * <br/><br/>
 * 此类会把方法调用名称传给底层的实现类（AnySDKSubBase的子类）去动态调用。
 * <p/>
 * <br/><br/>
 * 所以，最终干活的是AnySDKSubBase的子类（动态调用）。
 */
@SuppressWarnings({"unused"})
public class AnySDK {

  private static final String TAG = "AnySDK";
  
  // getSnailAnySDKSub loads this class and creates it through its no-argument constructor. It must
  // extend AnySDKSubBase, or the cast there throws and is turned into a RuntimeException.
  private static final String CLASS_NAME =
      "com.tortetro.anysdksub.AnySDKSub";

  // Created on first access and reused by all later calls.
  private static AnySDKSubBase snailAnySDKSub; // AnySDKSub的实例

  // Holds at most one listener per event name; the concurrent map lets registration and emission
  // happen on different threads.
  private static Map<String, AnySDKListener> listeners =
      new ConcurrentHashMap<>();

  /**
   * SDK初始化
   *
   * @param activity activity
   * @param callback 回调
   */
  public static void init(Activity activity, InitCallback callback) {
      init(activity, new InitParam(), callback);
  }
  /**
   * SDK初始化
   *
   * @param activity activity
   * @param param 初始化参数
   * @param callback 回调
   */
  public static void init(Activity activity, InitParam param, InitCallback callback) {
    // replaceActivity runs first so the instance receives the activity before onInit is
    // dispatched; call does nothing while the instance's activity field is still null.
    replaceActivity(activity);
    call("onInit", param, callback);
  }

  /**
   * 登录
   *
   * @param callback 回调
   */
  public static void login(LoginCallback callback) {
    login(new LoginParam(), callback);
  }

  /**
   * 登录
   *
   * @param param 登录参数
   * @param callback 回调
   */
  public static void login(LoginParam param, LoginCallback callback) {
    call("onLogin", param, callback);
  }

  /**
   * 创建订单
   *
   * @param param 创建订单需要的参数集合
   * @param callback 回调
   */
  public static void createOrder(CreateOrderParam param,
                                 CreateOrderCallback callback) {
      call("onCreateOrder", param, callback);
  }

  /**
   * 支付
   *
   * @param param 支付参数
   * @param callback 回调
   */
  public static void pay(PayParam param, PayCallback callback) {
      call("onPay", param, callback);
  }

  /**
   * 注销
   *
   * @param callback 回调
   */
  public static void logout(LogoutCallback callback) {
      logout(new LogoutParam(), callback);
  }
  /**
   * 注销
   *
   * @param param 注销参数
   * @param callback 回调
   */
  public static void logout(LogoutParam param,LogoutCallback callback) {
      call("onLogout", param, callback);
  }

  /**
   * 进入用户中心
   */
  public static void enterUserCenter() {
    enterUserCenter(new EnterUserCenterParam());
  }
  /**
   * 进入用户中心
   *
   * @param param 用户中心参数
   */
  public static void enterUserCenter(EnterUserCenterParam param) {
    call("onEnterUserCenter", param);
  }

  /**
   * 退出游戏
   */
  public static void exitGame() {
    exitGame(new ExitGameParam());
  }
  /**
   * 退出游戏
   *
   * @param param 退出游戏参数
   */
  public static void exitGame(ExitGameParam param) {
    call("onExitGame", param);
  }

  /**
   * 切换账号
   */
  public static void switchAccount() {
    switchAccount(new SwitchAccountParam());
  }
  /**
   * 切换账号
   *
   * @param param 切换账号参数
   */
  public static void switchAccount(SwitchAccountParam param) {
    call("onSwitchAccount", param);
  }

  /**
   * 提交用户登陆信息
   *
   * @param param 需要用户登陆信息
   */
  public static void submitLoginInfo(SubmitLoginInfoParam param) {
    call("onSubmitLoginInfo", param);
  }

  /**
   * 创建角色
   *
   * @param param 创建角色需要的参数集合
   */
  public static void createRole(CreateRoleParam param) {
    call("onCreateRole", param);
  }

  /**
   * 角色升级
   *
   * @param param 角色升级需要的参数集合
   */
  public static void roleLevelUp(RoleLevelUpParam param) {
      call("onRoleLevelUp", param);
  }

  /**
   * 请求用户授权
   *
   * @param param 请求用户授权需要的参数集合
   */
  public static void requestPermissions(PermissionParam param) {
      call("onRequestPermissions", param);
  }

  /**
   * 设置sdk的debug模式。
   *
   * @param isOn 是否开启调试模式
   */
  public static void setDebugMode(boolean isOn) {
    // The flag is written to the static AnySDKSubBase.isDebugMode only when the implementation
    // class loads; otherwise the setting is dropped with a warning.
    Log.i(TAG, "setDebugMode: " + (isOn ? "true" : "false"));
    if (getSnailAnySDKSub() != null) {
      AnySDKSubBase.isDebugMode = isOn;
    } else {
      LogTool.w(TAG,
          "Unable to find " + CLASS_NAME + " class. "
              + "Make sure it's in your project, "
              + "or AnySDK won't be able to find setDebugMode() method "
              + "that you're calling.");
    }
  }

  /**
   * 替换(刷新)activity。 必须保证activity是可用的
   *
   * @param activity 需要替换的activity
   */
  public static void replaceActivity(Activity activity) {
    // Unlike call, this does not require the instance's activity to be set beforehand, so it can
    // run first. Failures from the dynamic call are logged, not rethrown.
    final AnySDKSubBase anySDKSubInstance = getSnailAnySDKSub();

    if (anySDKSubInstance != null) {
      try {
        DynamicExecutor.call(anySDKSubInstance, "initActivity", activity);
      } catch (Exception e) {
        LogTool.w(TAG, e);
      }
    } else {
      LogTool.w(TAG,
          "Unable to find " + CLASS_NAME + " class. "
              + "Make sure it's in your project, "
              + "or AnySDK won't be able to find replaceActivity() method "
              + "that you're calling.");
    }
  }

    /**
     * 动态调用 anysdk 里的某个方法。
     *
     * @param methodName 方法名
     * @param params 方法参数
     * @return 可能有返回值，统一用泛型
     */
    public static <T> T call(String methodName, Object... params) {
    // Returns null without invoking anything when the class is absent or its activity is null;
    // otherwise it returns the named method's result, or null if the invocation throws. The
    // unchecked generic return means a wrong T shows up as a ClassCastException at the caller's
    // assignment.
    AnySDKSubBase anySDKSubInstance = getSnailAnySDKSub();

    if (anySDKSubInstance != null) {
      if (anySDKSubInstance.activity == null) {
        LogTool.w(TAG, "In order to call " + TAG + "." + methodName + "() method. You have to call " + TAG + ".init() method first and pass a valid Activity instance.");
        return null;
      }

      return callDirectly(anySDKSubInstance, methodName, params);
    } else {
      LogTool.w(TAG,
              "Unable to find " + CLASS_NAME + " class. "
                      + "Make sure it's in your project, "
                      + "or AnySDK won't be able to find " + methodName
                      + "() method that you're calling.");
      return null;
    }
  }

  /**
   * 在主线程里调用，一些界面操作一定得放到主线程里执行。
   */
  private static <T> T callInMainThread(
      final AnySDKSubBase anySDKSubInstance,
      final String methodName, final Object... parameters) {
    // The UI thread runs the invocation while the calling thread waits in get. Called from the UI
    // thread, runOnUiThread runs the task at once, so get returns without waiting.
    FutureTask<T> futureTask =
        new FutureTask<T>(new Callable<T>() {
          @Override
          public T call() throws Exception {
            return callDirectly(anySDKSubInstance,
                methodName, parameters);
          }
        });

    anySDKSubInstance.activity.runOnUiThread(futureTask);

    try {
      // A failed or interrupted wait prints the trace and yields null.
      return futureTask.get(); //等待主线程执行完毕
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

  }

  /**
   * 直接调用
   */
  private static <T> T callDirectly(final AnySDKSubBase anySDKSubInstance,
                                    final String methodName, final Object... parameters) {
    try {
      // The cast to T is unchecked, so it cannot fail here. Any exception from the reflective call
      // is printed and becomes null, so callers cannot tell a failure from a null result.
      return (T) DynamicExecutor.call(anySDKSubInstance, methodName, parameters);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 缓存起来
   *
   * @return anysub实例
   */
  private synchronized static AnySDKSubBase getSnailAnySDKSub() {
    // synchronized keeps concurrent first calls from creating two instances. A missing class
    // returns null without caching, so the lookup repeats on every call. Any other failure,
    // including a failed cast or constructor, becomes a RuntimeException.
    if (AnySDK.snailAnySDKSub == null) {
      try {
        AnySDK.snailAnySDKSub = (AnySDKSubBase) Class.forName(CLASS_NAME)
            .newInstance();
      } catch (ClassNotFoundException e) {
        LogTool.w(TAG, e);
        return null;
      } catch (Exception e) { // 只要不是ClassNotFoundException都要向上抛。
        LogTool.e(TAG, e.getMessage(), e);
        throw new RuntimeException(e.getMessage());
      }
    }

    return AnySDK.snailAnySDKSub;
  }

  /**
   * 发射事件
   *
   * @param eventType 事件名
   * @param param 消息信息为内容
   */
  public static void emitListener(String eventType, AnySDKCallbackParam param) {
    // Events with no registered listener are ignored, and the listener runs on the emitting
    // thread.
    if (listeners.containsKey(eventType)) {
      listeners.get(eventType).onCallback(param);
    }
  }

  /**
   * 注册监听
   *
   * @param eventType 事件名
   * @param listener 事件监听
   */
  public static void registerListener(String eventType, AnySDKListener listener) {
    // Registering again under the same name replaces the earlier listener, and ConcurrentHashMap
    // rejects a null name or listener with NullPointerException.
    listeners.put(eventType, listener);
  }
}
