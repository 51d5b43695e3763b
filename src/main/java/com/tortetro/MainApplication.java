/*
 * Application class that registers the SDK callback at construction and forwards the attach,
 * create and terminate events to the SDK singleton. In onCreate it also restarts the launcher
 * activity once if a tag file is found on disk.
 */
package com.tortetro;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SDCardScanner;
import com.snail.SnailApp;
import com.tortetro.anysdklib.sub.AnySDKApplication;

import java.io.File;

public class MainApplication extends AnySDKApplication {
    public MainApplication() {
        // Registration happens in the constructor, so it comes before attachBaseContext and
        // onCreate.
        AnySDKFactory.SDK_INSTANCE.RegisterCallBack(AnySDKFactory.SDK_CALLBACK);
    }

    @Override
    public void onCreate() {
        Log.i("jy_oversea", "onCreate");
        SnailApp.setContext(getApplicationContext());
        PlatFromDefine.Init(getBaseContext());

        // Path of the tag file, whose presence is a one-time signal consumed below.
        String diskTagPath = SDCardScanner.getDiskDir() + "so.tmp";

        File fileSoTag = new File(diskTagPath);

        // When the tag exists, the app relaunches its launch activity on a cleared stack and then
        // deletes the tag, so the next process start does not repeat this.
        if (fileSoTag.exists()) {
            Log.i("jy_oversea", "onCreate check so tag true");
            Intent intent = PlatFromDefine.getContext().getPackageManager()
                    .getLaunchIntentForPackage(PlatFromDefine.getPackageName());
            //非Activity上下文中启动，必须加入new task标识
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);

            fileSoTag.delete();
            Log.i("jy_oversea", "onCreate: delete tag");
        } else {
            Log.i("jy_oversea", "onCreate: check so tag false");
        }
        // super.onCreate runs after the tag check, and the SDK's onCreate hook runs after that.
        super.onCreate();
        AnySDKFactory.SDK_INSTANCE.AppOnCreate(this);
    }

    @Override
    public void onTerminate() {
        AnySDKFactory.SDK_INSTANCE.AppOnTerminate(this);
        super.onTerminate();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AnySDKFactory.SDK_INSTANCE.AppOnAttachBaseContext(this, base);

    }


}
