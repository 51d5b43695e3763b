package com.tortetro.anysdklib.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tortetro.anysdklib.callback.ActivityLifecycle;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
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
import com.tortetro.anysdklib.util.LogTool;

import java.util.Arrays;
import java.util.Map;

/**
 * Base for channel SDK bridges: subclasses implement the abstract SDK calls, and the lifecycle
 * hooks default to doing nothing.
 */
public abstract class AnySDKSubBase implements ActivityLifecycle {

	private static final String TAG = "AnySDKSubBase";


	/**
	 * 由{@link AnySDKApplication#attachBaseContext(Context)} 进行赋值，在这之前请不要使用。
	 * 最好获取AnySDKUtil中的相关函数。
	 */
	public static Context appContext;
	/**
	 * Null until onSetDebugMode runs; while null, AnySDKUtil.isDebugMode falls back to the
	 * manifest meta-data.
	 */
	public static Boolean isDebugMode;
	public Activity activity;

	private SharedPreferences sp;
	private int requestCode=0;

	/**
	 * 下一次发起申请的权限
	 */
	private String[] nextPermission;

	/**
	 * 临时权限，用于申请上次被拒绝的权限
	 */
	private String[] tmpPermission;

	/**
	 * A null activity is only logged, but onRequestPermissions and the result handler dereference
	 * it afterwards.
	 */
	private void initActivity(Activity activity) {
		this.activity = activity;
		if(activity == null) {
			LogTool.w(TAG, "initActivity gameActivity is null");
		} else {
			appContext = activity.getApplicationContext();
		}
	}

	private void onSetDebugMode(boolean isDebugMode) {
		AnySDKSubBase.isDebugMode = isDebugMode;
	}

	/**
	 * 申请权限
	 * @param permissionParam
	 */
	public void onRequestPermissions(PermissionParam permissionParam) {
		Log.i(TAG,"onRequestPermissions: xxxxxx");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Log.i(TAG,"onRequestPermissions: >= Build.VERSION_CODES.M");
			// Kept so that onRequestPermissionsResult ignores results carrying any other request
			// code.
			requestCode=permissionParam.requestCode();
			// The "permission" store maps each refused permission name to the epoch millis of its
			// refusal, as written by saveRefusedPermission.
			sp=activity.getSharedPreferences("permission", Context.MODE_PRIVATE);
			Map<String, ?> spMap=sp.getAll();
			int spSize=spMap.size();
			Log.i(TAG,"onRequestPermissions: spSize=" + spSize);
			// With no recorded refusals, the caller's list is requested as given; otherwise only
			// stored names are re-requested and the caller's list is not used.
			if (spSize>0){
				/**
				 * 遍历所有被拒绝的权限，判断是否在冷却期，如果不在冷却期，则该权限可以尝试重新申请
				 * 如果没有在冷却期的权限，则重新发起请求，否则不做处理
                 */
				boolean applyAll=true;
				// The array is reused between calls when its size still matches, so slots not
				// filled in this pass keep earlier names.
				if (nextPermission==null || nextPermission.length!=spSize){
					nextPermission=new String[spSize];
				}
				int i=0;
				long curTime=System.currentTimeMillis();
				for (Map.Entry<String, ?> entry : spMap.entrySet()){
					String name= entry.getKey();
					// Every value in the store is assumed to be a Long; any other type makes this
					// cast throw.
					long time= (Long) entry.getValue();
					Log.i(TAG,"onRequestPermissions name=" + name + ",curTime=" + curTime + ",time="+ time);
					// coldTime is in hours, e.g. 24 gives 24*60*60*1000 = 86,400,000 ms. The
					// product is computed as a long.
					if (curTime-time>(permissionParam.coldTime()*60L*60*1000)){
						nextPermission[i]=name;
						i++;
					} else {
						Log.i(TAG, name + " in cold time");
						applyAll=false;
					}
				}
				// One permission still in cold time blocks the whole request, including those
				// already past it.
				if (applyAll){
					activity.requestPermissions(nextPermission,requestCode);
				}

			} else {
				activity.requestPermissions(permissionParam.permissions(),requestCode);
			}
		}
	}

	/**
	 * 申请权限结果回调
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults){
		Log.i(TAG,"onRequestPermissionsResult: requestResultCode=" + requestCode);
		Log.i(TAG,"onRequestPermissionsResult: requestCode=" + this.requestCode);
		// Permissions that were asked again in the previous round.
		String[] lastAgain=tmpPermission;
		// Sized to the full result; only the first againCount entries are filled.
		tmpPermission=new String[permissions.length];
		int againCount=0;

		// Results for other request codes are skipped entirely, so the store is not updated for
		// them.
		if (requestCode==this.requestCode){
			int permissionsize=grantResults.length;
			Log.i(TAG,"permissionsize=" + permissionsize);
			boolean hasApplyAgain=false;
			for (int i = 0; i < permissionsize; i++) {
				String permissionName=permissions[i];
				int result=grantResults[i];
				Log.i(TAG,"onRequestPermissionsResult: permissionName="+permissionName+",result="+result);
				if (result!=PackageManager.PERMISSION_GRANTED){
					// 判断该权限在之前的请求中是否曾经被拒绝并且保存在sp中
					// 如果存在，则该权限需要重新申请，否则保存该权限入sp
					// A permission already asked again in the previous round is stored with a new time.
					if (sp==null) {
						Log.i(TAG,"onRequestPermissionsResult: sp is null");
					} else if (sp.getAll().containsKey(permissionName)
							&& (lastAgain==null || !Arrays.asList(lastAgain).contains(permissionName))){
						Log.i(TAG,"onRequestPermissionsResult: apply again permission="+permissionName);
						tmpPermission[againCount++]=permissionName;
						hasApplyAgain=true;
					} else {
						saveRefusedPermission(permissionName);
					}
				} else {
					Log.i(TAG,"onRequestPermissionsResult: sp");
					// sp is only set by onRequestPermissions on M and above, so without a prior
					// call it is null here. The denied branch above checks it the same way.
					if (sp!=null) {
						Log.i(TAG,"onRequestPermissionsResult: sp not null");
						// A granted permission leaves the store, so it no longer counts toward
						// cold time.
						SharedPreferences.Editor editor=sp.edit();
						editor.remove(permissionName);
						editor.commit();
						Log.i(TAG, "onRequestPermissionsResult: remove permission=" + permissionName);
					} else {
						Log.i(TAG,"onRequestPermissionsResult: sp is null");
					}
				}
			}
			if (hasApplyAgain){
				activity.requestPermissions(Arrays.copyOf(tmpPermission,againCount),this.requestCode);
			}
		}
	}

	/**
	 * 保存被拒绝的权限
	 *
	 * @param name
	 */
	private void saveRefusedPermission(String name){
		Log.i(TAG,"saveRefusedPermission: permissionName="+name);
		SharedPreferences.Editor editor=sp.edit();
		editor.putLong(name,System.currentTimeMillis());
		editor.commit();
	}


	/**
	 * 初始化
	 */
	protected abstract void onInit(InitParam initParam, InitCallback initCallback);

	/**
	 * 登陆
	 */
	protected abstract void onLogin(LoginParam loginParam, LoginCallback loginCallback);

	/**
	 * 进入用户中心
	 */
	protected void onEnterUserCenter(EnterUserCenterParam enterUserCenterParam) {
		// for subclass to implementation
	}

	/**
	 * 创建订单
	 */
	protected abstract void onCreateOrder(CreateOrderParam createOrderParam, CreateOrderCallback paramsCallback);

	/**
	 * 日志提交
	 * 角色登录
	 */
	protected abstract void onSubmitLoginInfo(SubmitLoginInfoParam submitLoginInfoParam);

	/**
	 * 支付
	 */
	protected abstract void onPay(PayParam payParam, PayCallback payCallback);

	/**
	 * 注销
	 */
	protected abstract void onLogout(LogoutParam logoutParam, LogoutCallback callback);

	/**
	 * 切换账号
	 */
	protected void onSwitchAccount(SwitchAccountParam switchAccountParam) {
	}

	/**
	 * 退出游戏
	 */
	protected abstract void onExitGame(ExitGameParam exitGameParam);


	/**
	 * 创建角色
	 */
	protected abstract void onCreateRole(CreateRoleParam createRoleParam);

	/**
	 * 角色升级
	 */
	protected abstract void onRoleLevelUp(RoleLevelUpParam roleLevelUpParam);

	@Override
	public void onNewIntent(Intent intent) {
		// for subclass to implementation
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// for subclass to implementation
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// for subclass to implementation
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// for subclass to implementation
	}

	@Override
	public void onStart() {
		// for subclass to implementation
	}

	@Override
	public void onResume() {
		// for subclass to implementation
	}

	@Override
	public void onPause() {
		// for subclass to implementation
	}

	@Override
	public void onStop() {
		// for subclass to implementation
	}

	@Override
	public void onDestroy() {
		// for subclass to implementation
	}

	@Override
	public void onRestart() {
		// for subclass to implementation
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// for subclass to implementation
	}

}
