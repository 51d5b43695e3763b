/*
 * Application class that passes Application lifecycle events to AnySDKFactory.SDK_INSTANCE and, on
 * startup, relaunches the package's launch activity when a marker file exists. The constructor
 * registers the SDK callback before attachBaseContext and onCreate call into the SDK.
 * attachBaseContext installs MultiDex after the superclass call and before the SDK gets the
 * context.
 */
package com.tortetro;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.android.m6.guestlogin.MTOApplication;
import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.SnailApp;

import java.io.File;

public class GameApplication extends MTOApplication
{
    private final static Logger LOGGER = LoggerFactory.getLogger(GameApplication.class);

    public GameApplication()
    {
        // anysdk callback
        AnySDKFactory.SDK_INSTANCE.RegisterCallBack(AnySDKFactory.SDK_CALLBACK);
    }

    @Override
    public void onCreate()
    {
        LOGGER.debug("onCreate");

        // The context and platform data are set first because the marker check below reads the
        // context and package name through PlatFromDefine.
        SnailApp.setContext(this.getApplicationContext());

        // platform pakcage name & version
        PlatFromDefine.Init(this.getBaseContext());

        // When so.tmp exists in the disk directory, the launch activity is started with
        // FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TOP. The file is then deleted, so each
        // marker causes one relaunch.
        String tTagPath = SDCardScanner.getDiskDir() + "so.tmp";
        File tTagFile = new File(tTagPath);
        if (tTagFile.exists())
        {
            LOGGER.debug("onCreate", "check so tag true");
            Context tGameContext1 = PlatFromDefine.getContext();
            String tPakcage1 = PlatFromDefine.getPackageName();
            Intent tApp = tGameContext1.getPackageManager().getLaunchIntentForPackage(tPakcage1);
            tApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(tApp);
            tTagFile.delete();
            LOGGER.debug("onCreate", "delete tag");
        }
        else
        {
            LOGGER.debug("onCreate", "check so tag false");
        }

        // The superclass onCreate runs before AppOnCreate, so the SDK starts after the parent
        // application is set up.
        super.onCreate();

        // anysdk init
        AnySDKFactory.SDK_INSTANCE.AppOnCreate(this);
    }

    @Override
    public void onTerminate()
    {
        // anysdk exit
        AnySDKFactory.SDK_INSTANCE.AppOnTerminate(this);
        // super
        super.onTerminate();

    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
        // anysdk
        AnySDKFactory.SDK_INSTANCE.AppOnAttachBaseContext(this, base);
    }
}
