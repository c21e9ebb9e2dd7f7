/*
 * Checks two manifest registrations by running them. The manifest's backup agent must cover the
 * preferences file where a bought wallpaper is flagged, and an install-referrer broadcast must
 * reach a receiver that reports it in a toast.
 */
package com.obmera.everythingfb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupAgent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class RegisteredComponentsTest {

    @Test
    public void manifestBackupAgentBacksUpThePurchaseFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).backupAgentName;
        BackupAgent agent = Robolectric.buildBackupAgent(Class.forName(name).asSubclass(BackupAgent.class)).create().get();
        // The agent's helper map is read by reflection to confirm that a helper is registered
        // under DataBackup.PREFS_BACKUP_KEY.
        Map<?, ?> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
        assertTrue(helpers.containsKey(DataBackup.PREFS_BACKUP_KEY));

        MainActivity activity = FactScreensTest.launch();
        BillingService.setBought("everythingfb.wallpaper", true);
        // BillingService's bought set is static, so it is reset in finally; this keeps later tests
        // seeing unpaid purchases.
        try {
            WallpaperTest.answerYes(activity);
        } finally {
            BillingService.setBought("everythingfb.wallpaper", false);
        }
        // The flag must land in the preferences file named by DataBackup, which ties the purchase
        // to what is backed up.
        assertTrue(app.getSharedPreferences(DataBackup.File_Name_Of_Prefrences, Context.MODE_PRIVATE)
                .getBoolean(WallpaperTest.FLAG, false));
    }

    @Test
    public void installReferrerReachesTheManifestReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        // The broadcast is delivered on the main looper, which must be idled before the toast
        // exists. The '=' inside the referrer value arrives percent-encoded as %3D.
        shadowOf(Looper.getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Action: com.android.vending.INSTALL_REFERRER\nURI: "));
        assertTrue(toast, toast.contains("referrer=utm_source%3Dtest"));
    }
}
