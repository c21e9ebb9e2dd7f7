package com.obmera.everythingfb;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Backs up the shared-preferences file File_Name_Of_Prefrences under PREFS_BACKUP_KEY; the name
 * must match the file the app writes.
 */
public class DataBackup extends BackupAgentHelper {
    // A key to uniquely identify the set of backup data
    static final String PREFS_BACKUP_KEY = "YOUR_BACKUP_SERVICE_KEY";

    // The default SharedPreferences file, where the app keeps its purchase flag.
    static final String File_Name_Of_Prefrences = "com.obmera.everythingfb_preferences";

    // Allocate a helper and add it to the backup agent
    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this,
                File_Name_Of_Prefrences);
        addHelper(PREFS_BACKUP_KEY, helper);
    }
}
