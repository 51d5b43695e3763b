package com.google.firebase.crashlytics.internal.persistence;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * The pass-through Crashlytics instance's file store: the library's layout, kept under its own
 * "pass" folder so its sessions, reports and settings stay apart from the app's own Crashlytics.
 */
public class PassFileStore extends FileStore {

  public PassFileStore(final Context context) {
    super(new ContextWrapper(context) {
      @Override
      public File getFilesDir() {
        return new File(context.getFilesDir(), "pass");
      }
    });
  }
}
