package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.inject.Deferred;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import vng.com.gtsdk.core.helper.Utils;

/**
 * Registers a second, separately named Crashlytics instance, only when the standard Crashlytics
 * registrar class is on the classpath.
 */
public class PassCrashlyticsRegistrar
    implements ComponentRegistrar {

  private static final String LIBRARY_NAME = "pass-fire-cls";

  /**
   * These placeholders are used as is unless remote config supplies non-empty values before
   * initPassCrashlytics runs.
   */
  private String appId = "1:987654321098:android:fedcba9876543210";

  private String projectId = "pass-standin";

  private String apiKey = "AIzaSyPassStandInPlaceholderKey00000000";

  private boolean enableCollectCrash = true;

  @Override
  public List<Component<?>> getComponents() {
    if (!Utils.isClass("com.google.firebase.crashlytics.CrashlyticsRegistrar")) {
      // Returning an empty list rather than failing keeps app startup working when Crashlytics is
      // absent.
      return new ArrayList<>();
    }
    return Arrays.asList(
        Component
            .builder(PassFirebaseCrashlytics.class)
            .name(LIBRARY_NAME)
            .add(Dependency.required(FirebaseApp.class))
            .add(Dependency.required(FirebaseInstallationsApi.class))
            .add(Dependency.deferred(CrashlyticsNativeComponent.class))
            .add(Dependency.deferred(AnalyticsConnector.class))
            .factory(container -> buildCrashlytics(container))
            .eagerInDefaultApp()
            .build(),
        LibraryVersionComponent.create(LIBRARY_NAME, "18.3.6"));
  }


  private PassFirebaseCrashlytics buildCrashlytics(ComponentContainer container) {
    Deferred<CrashlyticsNativeComponent> nativeComponent = container.getDeferred(
        CrashlyticsNativeComponent.class);
    Deferred<AnalyticsConnector> analyticsConnector = container.getDeferred(
        AnalyticsConnector.class);
    // With Remote Config present, init waits for the fetch so the fetched ids and flag apply;
    // until then the returned singleton has no crashlytics set and recordException does nothing.
    if (Utils.isClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig")) {
      FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
      FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
          .setMinimumFetchIntervalInSeconds(0)
          .build();
      mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

      mFirebaseRemoteConfig.fetchAndActivate()
          .addOnCompleteListener(
              new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                  // Runs on success and on failure; after a failed fetch getAll() still returns
                  // whatever values were last activated, or defaults.
                  setupRemoteConfig(mFirebaseRemoteConfig.getAll());
                  if (enableCollectCrash) {
                    initPassCrashlytics(container, nativeComponent, analyticsConnector);
                  }
                }
              });
      return PassFirebaseCrashlytics.getInstance();
    }
    // Without Remote Config, initialisation is synchronous and uses the placeholder credentials.
    return initPassCrashlytics(container, nativeComponent, analyticsConnector);
  }

  private PassFirebaseCrashlytics initPassCrashlytics(ComponentContainer container,
      Deferred<CrashlyticsNativeComponent> nativeComponent,
      Deferred<AnalyticsConnector> analyticsConnector) {
    FirebaseApp firebaseApp = container.get(FirebaseApp.class);
    FirebaseApp app = FirebaseApp
        .initializeApp(firebaseApp.getApplicationContext(), new FirebaseOptions.Builder()
            .setApplicationId(appId)
            .setProjectId(projectId)
            .setApiKey(apiKey)
            .build(), "PASSSDK");
    FirebaseInstallationsApi installationsApi = app.get(FirebaseInstallationsApi.class);

    return PassFirebaseCrashlytics
        .init(app, installationsApi, nativeComponent, analyticsConnector);
  }

  /**
   * Each field keeps its current value when its key is missing, empty or fails to convert.
   */
  void setupRemoteConfig(Map<String, FirebaseRemoteConfigValue> remoteConfig) {
    enableCollectCrash = getValue(remoteConfig, enableCollectCrash, "pass_enableCollectCrash");

    appId = getValue(remoteConfig, appId, "pass_crash_appId");
    projectId = getValue(remoteConfig, projectId, "pass_crash_projectId");
    apiKey = getValue(remoteConfig, apiKey, "pass_crash_apiKey");
  }

  private <T> T getValue(Map<String, FirebaseRemoteConfigValue> remoteConfig, T value,
      String key) {
    FirebaseRemoteConfigValue configValue = remoteConfig.get(key);
    if (configValue == null) {
      return value;
    }
    try {
      // Only String and Boolean defaults are handled; any other type returns the default
      // unchanged.
      if (value instanceof String) {
        String stringValue = configValue.asString();
        return (T) (Utils.isTextEmpty(stringValue) ? value : stringValue);
      } else if (value instanceof Boolean) {
        return (T) (Boolean) configValue.asBoolean();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return value;
  }
}
