/*
 * Routes platform requests from the native game side to the shared SDK object and sends some
 * results back the same way. The constructor registers one handler per message name with
 * JNISupport. Each handler reads its arguments from the CVarList by position, then either calls an
 * IPlatform method of this class or calls _sdk directly, and always returns null. Init and login
 * check PlatFromDefine.getIsLoginByPlatForm(): when it is false they skip the SDK and at once send
 * a success callback message to the native side. Login can also wait until the network accelerator
 * reports it has finished.
 */
package com.sdk.handle;

import android.os.Bundle;
import android.util.Log;

import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.GameLoginType;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.PlatformInitResult;
import com.sdk.define.PlatformLoginResult;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.ILanguage;
import com.sdk.modules.IPlatform;
import com.sdk.utils.CVarList;
import com.sdk.utils.MobileDeviceInfo;
import com.sdk.utils.SharedPrefsUtil;
import com.sdk.utils.SnailAlertDialog;
import com.sdk.utils.subao.NetworkAccelerator;
import com.sdk.utils.subao.SubaoSDKUtil;
import com.tortetro.anysdk.IAnySDK;

public class NxPlatform implements IPlatform {

	/**
	 * One SDK object taken from AnySDKFactory; it is static, so every NxPlatform instance and
	 * every handler below use the same object.
	 */
	private final static IAnySDK _sdk = AnySDKFactory.SDK_INSTANCE;
	/**
	 * Static Bundle shared by all instances; onPlatFormParameter writes into it and hands it to
	 * the SDK, so each call replaces the earlier "menoFunopen" value instead of building a new
	 * bundle.
	 */
	private final static Bundle _bundle = new Bundle();
	
	/**
	 * Registers every message handler as a side effect of construction. The message name strings
	 * must match the names the native side sends, character for character.
	 */
	public NxPlatform() {
		
		Log.i("jy_oversea", "NxPlatform: Create");

		//用户中心
		JNISupport.addMessageListener("PLATFORM_FUNC_ENTER_USER_CENTER", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				onEnterPlatFormUserCenter();
				return null;
			}
		});
		//平台初始化
		JNISupport.addMessageListener("PLATFORM_FUNC_INIT", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				onPlatFormInit();
				return null;
			}
		});
		//登录
		JNISupport.addMessageListener("PLATFORM_FUNC_LOGIN", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				// Argument positions: 0 is the account, 1 the server IP used to start the
				// accelerator, 2 the server ID saved before login.
				onLoginPlatForm(parems.getString(0), parems.getString(1) ,parems.getString(2));
				return null;
			}
		});
		//切换账号
		JNISupport.addMessageListener("PLATFORM_FUNC_SWITCHACCOUNT", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				onSwitchAccount();
				return null;
			}
		});
		//登出
		JNISupport.addMessageListener("PLATFORM_FUNC_LOGOUT", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				onLogoutPlatForm();
				return null;
			}
		});
		//海外下单
		JNISupport.addMessageListener("PLATFORM_FUNC_CREATE_ORDER_ABROAD", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				// Seven strings in declaration order. They go to the seven-argument
				// CreateOrderAbroad overload, which builds the order with PlatformCreateOrder.
				CreateOrderAbroad(parems.getString(0), parems.getString(1), parems.getString(2), parems.getString(3), parems.getString(4), parems.getString(5), parems.getString(6));
				return null;
			}
		});
        JNISupport.addMessageListener("PLATFORM_FUNC_TRACE_ORDER_REQUEST",new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList parems) {
                // Five strings with no price or currency; CreateOrder sends null for both.
                CreateOrder(parems.getString(0),parems.getString(1),parems.getString(2),parems.getString(3),parems.getString(4));
                return null;
            }
        });
		//显示选择代运营商页面

		JNISupport.addMessageListener("PLATFORM_FUNC_SHOW_SELECT_PLATFORM", new JNIMessageHandler() {
			
			@Override
			public CVarList OnMessage(CVarList parems) {
				ShowPayTypeSelectPage();
				return null;
			}
		});
		//支付
		JNISupport.addMessageListener("PLATFORM_FUNC_PAY", new JNIMessageHandler() {
			
			@Override
			public CVarList OnMessage(CVarList parems) {
				
				// Sixteen values. Only positions 2 and 3 (amount and price) are read as ints; all
				// the rest are strings, passed in PayOrder's parameter order.
				PayOrder(parems.getString(0), parems.getString(1), 
						parems.getInt(2), parems.getInt(3), 
						parems.getString(4), parems.getString(5), 
						parems.getString(6), parems.getString(7), 
						parems.getString(8), parems.getString(9),
						parems.getString(10), parems.getString(11), 
						parems.getString(12), parems.getString(13), 
						parems.getString(14), parems.getString(15));
				return null;
			}
		});
		
		// 游戏登录成功结果通知平台
		JNISupport.addMessageListener("PLATFORM_FUNC_ANDROID_LOGIN_RES", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				// The native side's login status; onGameLoginResult treats 0 as success and any
				// other value as failure.
				onGameLoginResult(parems.getInt(0));
				return null;
			}
		});
		// 保存平台参数
		JNISupport.addMessageListener("PLATFORM_FUNC_SAVESNAILOFFICALLOGININFO", new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						onPlatFormParameter(parems.getString(0));
						return null;
					}
				});

		// Callback name handled here only by logging; nothing is forwarded.
		JNISupport.addMessageListener("PLATFORM_CALLBACK_VK_SHARE",new JNIMessageHandler() {

			@Override
			public CVarList OnMessage(CVarList parems) {
				Log.w("appstore","PLATFORM_CALLBACK_VK_SHARE");
				return null;
			}
		});

		JNISupport.addMessageListener("PLATFORM_FUNC_POP_SELECT_LANGUAGE", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				onShowLanguageSelectPage();
				return null;
			}
		});

		// vk分享
		JNISupport.addMessageListener("PLATFORM_FUNC_VK_SHARE",new JNIMessageHandler() {

			@Override
			public CVarList OnMessage(CVarList parems) {
				Log.w("appstore","PLATFORM_FUNC_VK_SHARE");
				// Four strings passed to the SDK unchanged, with the game activity placed first.
				_sdk.VKShare(PlatFromDefine.getmGameActivity(),parems.getString(0),parems.getString(1),parems.getString(2),parems.getString(3));
				return null;
			}
		});
		// 充值按钮
		JNISupport.addMessageListener("PLATFORM_FUNC_SNAIL_RECHARGE",new JNIMessageHandler() {

			@Override
			public CVarList OnMessage(CVarList parems) {
				Log.w("appstore","PLATFORM_FUNC_SNAIL_RECHARGE");
				// The second argument to PlatformImprest is always null here.
				_sdk.PlatformImprest(PlatFromDefine.getmGameActivity(),null);
				return null;
			}
		});

		JNISupport.addMessageListener("PLATFORM_FUNC_SNAIL_TRACE_ORDER_REQUEST",new JNIMessageHandler() {

			@Override
			public CVarList OnMessage(CVarList parems) {
				Log.w("appstore","PLATFORM_FUNC_SNAIL_TRACE_ORDER_REQUEST");
				// Passes five strings, so Java picks the five-argument CreateOrderAbroad overload,
				// which calls PlatformSiamOrder and not PlatformCreateOrder like the seven-string
				// message above.
				CreateOrderAbroad(parems.getString(0), parems.getString(1), parems.getString(2), parems.getString(3), parems.getString(4));
				return null;
			}
		});

		// 获取所有朋友
		JNISupport.addMessageListener("PLATFORM_FUNC_VK_ALL_FRIEND", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				Log.w("appstore","PLATFORM_FUNC_VK_ALL_FRIENDT");
				_sdk.VkRequestVkFriendsList(PlatFromDefine.getmGameActivity());
				return null;
			}
		});

		// 根据包名称获取应用的朋友
		JNISupport.addMessageListener("PLATFORM_FUNC_VK_INSTALL_FRIEND", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				Log.w("appstore","PLATFORM_FUNC_VK_INSTALL_FRIEND");
				_sdk.VkRequestInstallFriendsList(PlatFromDefine.getmGameActivity());
				return null;
			}
		});

		// 邀请好友
		JNISupport.addMessageListener("PLATFORM_FUNC_VK_INVITE", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				Log.w("appstore","PLATFORM_FUNC_VK_INVITE");
				_sdk.VkApplyFriends(PlatFromDefine.getmGameActivity(),parems.getString(0),parems.getString(1));
				return null;
			}
		});

		JNISupport.addMessageListener("PLATFORM_CALLBACK_VK_ALL_FRIEND", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				Log.w("appstore","PLATFORM_CALLBACK_VK_ALL_FRIEND");
				return null;
			}
		});

		JNISupport.addMessageListener("PLATFORM_FUNC_DOWNLOAD_FILE", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				Log.w("appstore","PLATFORM_FUNC_DOWNLOAD_FILE");
				_sdk.VkDownLoadImgFile(PlatFromDefine.getmGameActivity(),parems.getString(0),parems.getString(1));
				return null;
			}
		});

		// 获取可邀请的朋友(kakao)
		JNISupport.addMessageListener("PLATFORM_FUNC_KAKAO_INVITABLE_FRIEND", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				Log.w("appstore","PLATFORM_FUNC_KAKAO_INVITABLE_FRIEND");
				_sdk.KakaoRequestInvitableFriendsList(PlatFromDefine.getmGameActivity());
				return null;
			}
		});

		// 邀请好友(kakao)
		JNISupport.addMessageListener("PLATFORM_FUNC_KAKAO_INVITE", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				Log.w("appstore","PLATFORM_FUNC_KAKAO_INVITE");
				// Two strings followed by three ints, read at positions 2, 3 and 4.
				_sdk.KakaoInviteFriend(PlatFromDefine.getmGameActivity(),parems.getString(0),parems.getString(1),parems.getInt(2),parems.getInt(3),parems.getInt(4));
				return null;
			}
		});

		// kakao delete
		JNISupport.addMessageListener("PLATFORM_FUNC_KAKAO_REQUEST_LOGOFF", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				Log.w("appstore","PLATFORM_FUNC_KAKAO_REQUEST_LOGOFF");
				// This message calls destroyAccount, while the _NOT_UNDO message below calls
				// unLink instead.
				_sdk.destroyAccount(PlatFromDefine.getmGameActivity());
				return null;
			}
		});

		JNISupport.addMessageListener("PLATFORM_FUNC_KAKAO_REQUEST_LOGOFF_NOT_UNDO", new JNIMessageHandler() {
			@Override
			public CVarList OnMessage(CVarList parems) {
				Log.w("appstore", "PLATFORM_FUNC_KAKAO_REQUEST_LOGOFF_NOT_UNDO");
				_sdk.unLink(PlatFromDefine.getmGameActivity());
				return null;
			}
		});

	}

	/* (non-Javadoc)
	 * @see com.sdk.modules.IPlatform#onEnterPlatFormUserCenter()
	 */
	@Override
	public void onEnterPlatFormUserCenter() {
		// Opens the SDK user center on top of the current game activity.
		_sdk.PlatformOpenUserCenter(PlatFromDefine.getmGameActivity());
	}

	/* (non-Javadoc)
	 * @see com.sdk.modules.IPlatform#onPlatFormInit()
	 */
	@Override
	public void onPlatFormInit() {
		Log.i("jy_oversea", "onPlatFormInit: 平台初始化");
		// The platform-login flag decides whether the SDK runs at all.
		if (PlatFromDefine.getIsLoginByPlatForm()) { // 是否是通过平台登录的
			String strappid = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
			String strSnailAppID = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID);
			String languageIndex = SharedPrefsUtil.getValue(PlatFromDefine.getmGameActivity(),"languageIndex","chineses");
			// Reads the channel name and ID from metadata and the saved language from shared
			// preferences. When no language has been saved, "chineses" is used. After
			// PlatformInit, CollectInit runs on the same activity.
			_sdk.PlatformInit(PlatFromDefine.getmGameActivity(), "54" /* 平台ID */, strSnailAppID, strappid, "007", languageIndex, PlatFromDefine.getPlatformIsdebug());
			_sdk.CollectInit(PlatFromDefine.getmGameActivity());
		} else {
			// Without platform login, init success is reported at once. The message holds one int,
			// the ordinal of PlatformInitResult.SUCCEED.
			CVarList params = new CVarList();
			params.addInt(PlatformInitResult.SUCCEED.ordinal());
			JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_INIT", params);
		}
		// Runs after either branch, so screen brightness is set whether or not the SDK was
		// initialised.
		MobileDeviceInfo.setScreenBrightness();
	}

	/* (non-Javadoc)
	 * @see com.sdk.modules.IPlatform#onLoginPlatForm(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void onLoginPlatForm(final String tccount, String serverIP, String serverID) {
		Log.i("jy_oversea", "onLoginPlatForm: 平台登录");
		// The server ID is saved before either login path starts, so it is already set even when
		// login waits for the accelerator callback.
		PlatFromDefine.setStrTempServerID(serverID);
		MobileDeviceInfo.hideNavbar();
		if (PlatFromDefine.is_suBaoSDKIsOpend()) {
			// The listener is registered before Start is called. doLogin runs only when
			// onAccelerateFinished fires, which is why tccount is final and can be captured.
			SubaoSDKUtil.getInstance().Init(PlatFromDefine.getmGameActivity(), new NetworkAccelerator.NetworkAcceleratorListener() {
				@Override
				public void onAccelerateFinished() {
					doLogin(tccount);
				}
			});
			SubaoSDKUtil.getInstance().Start(serverIP);
		}else {
			// With the accelerator off, login starts at once on this call.
			doLogin(tccount);
		}
	}

	private void doLogin(String strAccount) {
		// Platform login hands control to the SDK, and its result does not come back through this
		// method.
		if (PlatFromDefine.getIsLoginByPlatForm()) { // 是否是通过平台登录的
			Log.i("jy_oversea", "doLogin:" + PlatFromDefine.getIsLoginByPlatForm());
			_sdk.PlatformLogin(PlatFromDefine.getmGameActivity());
		} else {
			Log.i("jy_oversea", "SNAIL_LOGIN_STATUS_SUCCESS strAccount" + strAccount);
			CVarList params = new CVarList();
			// Field order the native login callback reads: status ordinal, account, empty
			// password, empty channel ID, then the LOGIN_BY_PASSWORD ordinal.
			params.addInt(PlatformLoginResult.SNAIL_LOGIN_STATUS_SUCCESS.ordinal());
			params.addString(strAccount);//strAccount
			params.addString("");//strPasswd
			params.addString("");//strChannelID
			params.addInt(GameLoginType.LOGIN_BY_PASSWORD.ordinal());
			JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_LOGIN", params);
		}
	}

	/* (non-Javadoc)
	 * @see com.sdk.modules.IPlatform#onSwitchAccount()
	 */
	@Override
	public void onSwitchAccount() {
		Log.i("jy_oversea", "onSwitchAccount");
		// Without platform login this does nothing and sends no callback.
		if (PlatFromDefine.getIsLoginByPlatForm()) { // 是否是通过平台登录的
			_sdk.PlatformSwitchAccount(PlatFromDefine.getmGameActivity());
		}
	}

	/* (non-Javadoc)
	 * @see com.sdk.modules.IPlatform#onLogoutPlatForm()
	 */
	@Override
	public void onLogoutPlatForm() {
		Log.i("jy_oversea", "onLogoutPlatForm");
		// Same rule as switch account: the SDK is called only in platform-login mode, otherwise
		// nothing happens.
		if (PlatFromDefine.getIsLoginByPlatForm()) { // 是否是通过平台登录的
			_sdk.PlatformQuitAccount(PlatFromDefine.getmGameActivity());
		}
	}

	/* (non-Javadoc)
	 * @see com.sdk.modules.IPlatform#CreateOrderAbroad(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void CreateOrderAbroad(String gameID, String serverID, String accountID,
			String productID, String productPrice, String productName, String productCurrency) {
		Log.i("jy_oversea", "CreateOrderAbroad");
		// gameID is not passed on; the SDK gets the server, account and product fields, followed
		// by a trailing null.
		_sdk.PlatformCreateOrder(PlatFromDefine.getmGameActivity(), serverID, accountID, productID, productPrice, productName, productCurrency, null);
	}

	@Override
	public void CreateOrder(String gameID, String serverID, String account, String productID, String productName) {
		Log.i("jy_oversea", "CreateOrder");
		// Price and currency are sent as null, since this message carries neither of them.
		_sdk.PlatformCreateOrder(PlatFromDefine.getmGameActivity(), serverID, account, productID, null, productName, null, null);
	}

    /* (non-Javadoc)
				 * @see com.sdk.modules.IPlatform#ShowPayTypeSelectPage()
				 */
	@Override
	public void ShowPayTypeSelectPage() {
		
		// The second argument is always null.
		_sdk.PlatformOpenPayTypeSwitch(PlatFromDefine.getmGameActivity(), null);
	}


	/* (non-Javadoc)
	 * @see com.sdk.modules.IPlatform#PayOrder(java.lang.String, java.lang.String, int, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void PayOrder(final String orderNum, String productID, int amount, int price,
			String productName, String desc, String accountID,
			String fontURL, String backURL, String token, String extendInfo, String extendInfo2, String strPrice, String roleName, String roleID, String serverID) {
		// Every one of the sixteen values goes to the SDK in the same order, with the game
		// activity added at the front.
		_sdk.PlatformPayOrder(PlatFromDefine.getmGameActivity(), orderNum, productID, amount, price, productName, desc, accountID, fontURL, backURL, token, extendInfo, extendInfo2, strPrice, roleName, roleID, serverID);
	}

	/* (non-Javadoc)
	 * @see com.sdk.modules.IPlatform#onGameLoginResult(int)
	 */
	@Override
	public void onGameLoginResult(int res) {
		Log.i("jy_oversea", "onGameLoginResult 登陆成功");
		// Turns the int status into a boolean. For example, res 0 gives true and res 1 gives
		// false. The log line above prints the same text in both cases.
		_sdk.PlatformGameRoleLoginResult(PlatFromDefine.getmGameActivity(), res == 0);
	}

	/* (non-Javadoc)
	 * @see com.sdk.modules.IPlatform#onPlatFormParameter(java.lang.String)
	 */
	@Override
	public void onPlatFormParameter(String menoFunopen) {
		// Writes into the shared static bundle and then passes that same bundle to the SDK.
		_bundle.putString("menoFunopen",menoFunopen);
		_sdk.platformParameter(_bundle);
	}

	/* (non-Javadoc)
	 * @see com.sdk.modules.IPlatform#onShowLanguageSelectPage()
	 */
	@Override
	public void onShowLanguageSelectPage() {
		SnailAlertDialog.showLanguage(PlatFromDefine.getmGameActivity(), PlatFromDefine.getLocalLanguages());

		// The listener is set right after the dialog is shown. When a language is chosen it sends
		// PLATFORM_CALLBACK_SELECT_LANGUAGE with the single int 1.
		SnailAlertDialog.setOnLanguageListener(new ILanguage() {
			@Override
			public void onLanguageListener() {
				CVarList params = new CVarList();
				params.addInt(1);
				JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_SELECT_LANGUAGE",params);
			}
		});
	}

	@Override
	public void CreateOrderAbroad(String productID,String productPrice,String productName,String productPoint,String extra) {
		// Five-string overload, reached from PLATFORM_FUNC_SNAIL_TRACE_ORDER_REQUEST; it passes
		// the arguments unchanged to PlatformSiamOrder.
		_sdk.PlatformSiamOrder(PlatFromDefine.getmGameActivity(),productID,productPrice,productName,productPoint,extra);
	}
}
