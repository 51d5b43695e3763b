/*
 * Selects the language on a first run and then through the game's dialog. Before the launch, the
 * game_settings preferences are cleared and the default locale is set to vi_VN, so the first
 * choice is vietnamese. Popping the language dialog, checking its header and first grid entry and
 * clicking that entry closes the dialog. It also sends the game a select-language callback and
 * switches the stored choice to english. The default locale is restored after each test.
 */
package com.sdk.handle;

import static com.sdk.handle.NxGameSystemTest.async;
import static com.sdk.handle.NxGameSystemTest.sent;
import static com.sdk.handle.NxGameSystemTest.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.sdk.utils.CVarList;
import com.tortetro.LaunchTest;
import com.tortetro.message.CProjectInvokeMessage;
import com.tortetro.message.CProjectToAndroid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Language choice: the first run's pick from the locale, then the game's language dialog. */
@RunWith(RobolectricTestRunner.class)
public class NxPlatformTest {

    /**
     * Captured when the test instance is built, before the test changes it, so restoreLocale can
     * put it back.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void languageIsChosenAndReported() throws Exception {
        // Clearing these preferences makes the launch treat this as a first run, choosing the
        // language from the locale; commit writes synchronously, before the launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("game_settings", Context.MODE_PRIVATE).edit().clear().commit();
        Locale.setDefault(new Locale("vi", "VN"));
        LaunchTest.installObb();
        LaunchTest.launch();
        assertEquals("vietnamese", sync(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_SELECTED_LANGUAGE, new CVarList()).getString(0));

        async(CProjectToAndroid.PLATFORM_FUNC_POP_SELECT_LANGUAGE, new CVarList());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Resource ids are looked up by name in the com.vng.cuuam package.
        TextView header = dialog.findViewById(dialog.getContext().getResources().getIdentifier("language_header", "id", "com.vng.cuuam"));
        assertEquals("Chọn tiếng Việt làm ngôn ngữ trò chơi", header.getText().toString());
        GridView grid = dialog.findViewById(dialog.getContext().getResources().getIdentifier("language_gridview", "id", "com.vng.cuuam"));
        assertEquals("English", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        // Clicks grid position 0, English, with no view.
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // The exact text includes the print format's full-width colon, and the INT sent for
        // English is 1, not its grid position 0.
        assertEquals("{\nparamList:\n\n[0]=type:INT, data：1;}", sent("PLATFORM_CALLBACK_SELECT_LANGUAGE"));
        // The dialog's pick replaces the choice made from the locale.
        assertEquals("english", sync(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_SELECTED_LANGUAGE, new CVarList()).getString(0));
    }
}
