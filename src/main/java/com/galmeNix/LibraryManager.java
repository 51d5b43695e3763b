/*
 * Static helpers that load native libraries into the process: by absolute path, by system library
 * name, from a file staged at a given path, or by a name read from the app's manifest meta-data. A
 * last helper reads the class loader's list of loaded libraries by reflection and calls finalize
 * on each entry.
 */
package com.galmeNix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

public class LibraryManager {
	/**
	 * Throwing here keeps the class non-instantiable, even when the constructor is reached through
	 * reflection.
	 */
	private LibraryManager() {
		throw new AssertionError();
	}

	public static void load(String pathName) {
		System.load(pathName);
	}

	public static void loadLibrary(String libName) {
		System.loadLibrary(libName);
	}

	public static void loadFromSdCard(Context context, String libFullPath,
			String libFullName, String libShortName) {
		// getDir returns an app-private directory and creates it if absent; a staged library is
		// moved here so it can be loaded by absolute path.
		File appDir = context.getDir("libs", Context.MODE_PRIVATE);
		File libFile = new File(appDir, libFullName);
		File fileSDLibFile = new File(libFullPath);

		// Order of preference: a file at libFullPath wins and replaces any earlier copy in the
		// private directory; otherwise a copy left by an earlier call is loaded; otherwise the
		// packaged library is loaded by its short name.
		if (fileSDLibFile.exists()) {
			FileUtils.deleteFile(appDir.getAbsolutePath() + "/" + libFullName);
			FileUtils.copyFile(libFullPath, libFile.getAbsolutePath());
			FileUtils.deleteFile(libFullPath);
			load(libFile.getAbsolutePath());
		} else if (libFile.exists()) {
			load(libFile.getAbsolutePath());
		} else {
			loadLibrary(libShortName);
		}
	}

	public static void loadLibraryFormMetaData(Context context,
			String metaDataName) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// The value is passed to System.loadLibrary, so it is a bare name without the lib
			// prefix or .so suffix; only NameNotFoundException is caught, and load errors reach
			// the caller.
			String libName = bundle.getString(metaDataName);
			loadLibrary(libName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public static void unloadNativeLibs(Context context) throws Throwable {
		ClassLoader classLoader = context.getClass().getClassLoader();
		// getDeclaredField throws NoSuchFieldException on runtimes whose ClassLoader has no such
		// field, and it propagates through the throws clause.
		Field nativeLibrariesFiled = ClassLoader.class
				.getDeclaredField("nativeLibraries");
		nativeLibrariesFiled.setAccessible(true);
		Vector<Object> loadedLibraries = (Vector<Object>) nativeLibrariesFiled
				.get(classLoader);

		for (Object lib : loadedLibraries) {
			Method finalizeMethod = lib.getClass()
					.getDeclaredMethod("finalize");
			finalizeMethod.setAccessible(true);
			finalizeMethod.invoke(lib);
		}
	}
}
