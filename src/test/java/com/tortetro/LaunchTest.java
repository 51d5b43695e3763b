package com.tortetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.GL2JNIView;
import com.snail.obbsdk.library.ObbDownloadActivity;
import com.vng.cuuam.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The launch example: Robolectric creates the manifest's Application, then this opens the launcher
 * activity, follows each activity it starts, saves a PNG of each screen under target/ and prints
 * which activities opened.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Opens the launcher and each activity it starts in turn; returns the activities opened. */
    public static List<Activity> launch() throws Exception {
        StandInServer.start();
        List<Activity> opened = new ArrayList<>();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (next != null && opened.size() < 10) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            opened.add(activity);
            System.out.println("opened " + type.getName());
            save(activity);
            do {
                // Only the app's own screens are followed (a permission request, say, is not).
                next = shadowOf(activity).getNextStartedActivity();
            } while (next != null && next.getComponent() == null);
        }
        return opened;
    }

    static void save(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + activity.getClass().getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The main expansion file as Play installs it: main.<versionCode>.<package>.obb of OBB_FILE_SIZE bytes. */
    public static void installObb() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getObbDir();
        dir.mkdirs();
        try (RandomAccessFile obb = new RandomAccessFile(new File(dir, "main.1701.com.vng.cuuam.obb"), "rw")) {
            obb.setLength(1024);
        }
    }

    @Test
    public void startReachesTheGameScreen() throws Exception {
        installObb();
        List<Activity> opened = launch();
        // The launcher opens the game screen (on a first SDK init, the SDK's permission screen follows).
        Activity game = opened.get(1);
        assertEquals(GL2JNIActivity.class, game.getClass());
        View content = game.findViewById(android.R.id.content);
        assertTrue(findView(content, GL2JNIView.class));
    }

    @Test
    public void missingObbOpensTheDownload() throws Exception {
        new File(RuntimeEnvironment.getApplication().getObbDir(), "main.1701.com.vng.cuuam.obb").delete();
        Activity logo = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(logo).getNextStartedActivityForResult().intent;
        assertEquals(ObbDownloadActivity.class.getName(), started.getComponent().getClassName());
    }

    static boolean findView(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findView(group.getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
