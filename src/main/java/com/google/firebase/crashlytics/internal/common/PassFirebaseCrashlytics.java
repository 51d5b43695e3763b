package com.google.firebase.crashlytics.internal.common;

import android.content.Context;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.DevelopmentPlatformProvider;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.network.HttpRequestFactory;
import com.google.firebase.crashlytics.internal.persistence.PassFileStore;
import com.google.firebase.crashlytics.internal.settings.SettingsController;
import com.google.firebase.inject.Deferred;
import com.google.firebase.installations.FirebaseInstallationsApi;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.Log;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.GameInfo;
import vng.com.gtsdk.core.model.UserInfo;

/**
 * Process-wide singleton; crashlytics and core stay null until init succeeds, so recordException
 * is a no-op before then.
 */
public class PassFirebaseCrashlytics {

  private FirebaseCrashlytics crashlytics;
  private static final PassFirebaseCrashlytics instance = new PassFirebaseCrashlytics();
  private CrashlyticsCore core;

  private PassFirebaseCrashlytics() {
  }

  public static PassFirebaseCrashlytics getInstance() {
    return instance;
  }

  static PassFirebaseCrashlytics init(
      FirebaseApp firebaseApp,
      FirebaseInstallationsApi firebaseInstallationsApi,
      Deferred<CrashlyticsNativeComponent> nativeComponent,
      Deferred<AnalyticsConnector> analyticsConnector) {
    Context context = firebaseApp.getApplicationContext();
    String appIdentifier = context.getPackageName();
    Logger.getLogger()
        .i(
            "Initializing Firebase Crashlytics "
                + CrashlyticsCore.getVersion()
                + " for "
                + appIdentifier);

    PassFileStore fileStore = new PassFileStore(context);

    DataCollectionArbiter dataCollectionArbiter = new DataCollectionArbiter(firebaseApp);

    IdManager idManager =
        new IdManager(context, appIdentifier, firebaseInstallationsApi, dataCollectionArbiter);

    CrashlyticsNativeComponent nativeComponentDeferredProxy =
        new CrashlyticsNativeComponentDeferredProxy(nativeComponent);

    // Deferred Analytics dependencies that we need to give to the Core.
    AnalyticsDeferredProxy analyticsDeferredProxy = new AnalyticsDeferredProxy(analyticsConnector);

    ExecutorService crashHandlerExecutor =
        ExecutorUtils.buildSingleThreadExecutorService("Crashlytics Exception Handler");

    CrashlyticsCore core =
        new CrashlyticsCore(
            firebaseApp,
            idManager,
            nativeComponentDeferredProxy,
            dataCollectionArbiter,
            analyticsDeferredProxy.getDeferredBreadcrumbSource(),
            analyticsDeferredProxy.getAnalyticsEventLogger(),
            fileStore,
            crashHandlerExecutor,
            new CrashlyticsAppQualitySessionsSubscriber(dataCollectionArbiter, fileStore));

    String googleAppId = firebaseApp.getOptions().getApplicationId();
    String mappingFileId = CommonUtils.getMappingFileId(context);
    List<BuildIdInfo> buildIdInfoList = CommonUtils.getBuildIdInfo(context);

    Logger.getLogger().d("Mapping file ID is: " + mappingFileId);

    for (BuildIdInfo buildIdInfo : buildIdInfoList) {
      Logger.getLogger()
          .d(
              String.format(
                  "Build id for %s on %s: %s",
                  buildIdInfo.getLibraryName(), buildIdInfo.getArch(), buildIdInfo.getBuildId()));
    }
    DevelopmentPlatformProvider devPlatformProvider = new DevelopmentPlatformProvider(context);
    GameInfo gameInfo = new GameInfo(Utils.assetReadJson(context, "GTSDK.json"));
    // A missing gameID becomes an empty string so AppData never gets null here.
    String gameId = gameInfo.gameID != null ? gameInfo.gameID : "";
    final AppData appData =
        new AppData(
            googleAppId,
            mappingFileId,
            buildIdInfoList,
            idManager.getInstallerPackageName(),
            "vng.com.gtsdk",
            gameId,
            "2.3.48",
            devPlatformProvider);

    Logger.getLogger().v("Installer package name is: " + appData.installerPackageName);

    final ExecutorService executorService =
        ExecutorUtils.buildSingleThreadExecutorService("com.google.firebase.crashlytics.startup");

    final SettingsController settingsController =
        SettingsController.create(
            context,
            googleAppId,
            idManager,
            new HttpRequestFactory(),
            appData.versionCode,
            appData.versionName,
            fileStore,
            dataCollectionArbiter);

    settingsController
        .loadSettingsData(executorService)
        .continueWith(
            executorService,
            new Continuation<Void, Object>() {
              @Override
              public Object then(Task<Void> task) throws Exception {
                if (!task.isSuccessful()) {
                  Logger.getLogger()
                      .e("Error fetching settings.", task.getException());
                }
                return null;
              }
            });
    // Captured before installing our handler so it can be chained to; if it were read afterwards
    // it would point to itself.
    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    boolean finishCoreInBackground = core.onPreExecute(appData, settingsController);
    // A null CrashListener is passed, so the parent handler's own listener path is not used.
    PassCrashlyticsUncaughtExceptionHandler uncaughtExceptionHandler = new PassCrashlyticsUncaughtExceptionHandler(
        null,
        settingsController,
        defaultHandler,
        nativeComponentDeferredProxy);
    Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    // Replaces the controller's crash handler by reflection so it matches the installed default;
    // if the field name differs, getValue returns null and setValue then throws
    // NullPointerException.
    setValue(getValue(core, "controller"), "crashHandler", uncaughtExceptionHandler);

    if (Log.IS_LOG_ENABLE) {
      // Level 0 lets every log message through while SDK logging is enabled.
      setValue(Logger.getLogger(), "logLevel", 0);
    }

    Tasks.call(
        executorService,
        new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            if (finishCoreInBackground) {
              core.doBackgroundInitializationAsync(settingsController);
            }
            return null;
          }
        });
    try {
      // Takes the first declared constructor, assuming it accepts a single CrashlyticsCore; any
      // other shape fails here with an exception that is printed and swallowed, leaving
      // crashlytics null.
      Constructor<?> constructors = FirebaseCrashlytics.class.getDeclaredConstructors()[0];
      constructors.setAccessible(true);
      PassFirebaseCrashlytics firebaseCrashlytics = PassFirebaseCrashlytics.getInstance();
      firebaseCrashlytics.setCrashlytics(
          (FirebaseCrashlytics) constructors.newInstance(core));
      firebaseCrashlytics.setCore(core);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }

    return PassFirebaseCrashlytics.getInstance();
  }

  /**
   * Does nothing when the field is absent; a null object throws NullPointerException.
   */
  private static void setValue(Object object, String fieldName, Object value) {
    Field field = null;
    try {
      field = getField(object, fieldName);
      if (field != null) {
        field.set(object, value);
      }

    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads only fields declared on the runtime class itself, not inherited ones; returns null on
   * failure.
   */
  private static Object getValue(Object object, String fieldName) {
    Field field;
    try {
      field = object.getClass().getDeclaredField(fieldName);
      field.setAccessible(true);
      return field.get(object);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }

  private static Field getField(Object object, String fieldName) {
    Field field;
    try {
      field = object.getClass().getDeclaredField(fieldName);
      field.setAccessible(true);
      return field;
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    }
    return null;
  }

  public void setCrashlytics(FirebaseCrashlytics crashlytics) {
    this.crashlytics = crashlytics;
  }

  public void setCore(CrashlyticsCore core) {
    this.core = core;
  }

  public void recordException(Throwable throwable) {
    if (crashlytics == null) {
      return;
    }
    // Metadata is refreshed at each record so it reflects the user and game at crash time.
    crashlytics.setCustomKeys(getLogMetadata());
    // Logged as fatal, reached only from the uncaught-exception handler.
    core.logFatalException(throwable);
  }

  private CustomKeysAndValues getLogMetadata() {
    UserInfo user = UserInfo.currentUser();
    String userId = "";
    int loginType = 0;
    if (user != null) {
      userId = user.userId;
      loginType = user.type;
      // Sets the user id only when someone is logged in; otherwise the previous id stays.
      crashlytics.setUserId(userId);
    }
    String gameId = "";
    String gameVersion = "";
    if (GTSDK.shared != null && GTSDK.shared.gameInfo != null) {
      // Either field may be null here, unlike the init path which substitutes an empty gameID.
      gameId = GTSDK.shared.gameInfo.gameID;
      gameVersion = GTSDK.shared.gameInfo.gameVersion;
    }
    String sdkVersion = "2.3.48";
    return new CustomKeysAndValues.Builder()
        .putString("userId", userId)
        .putInt("loginType", loginType)
        .putString("gameId", gameId)
        .putString("sdkVersion", sdkVersion)
        .putString("gameVersion", gameVersion)
        .build();
  }
}
