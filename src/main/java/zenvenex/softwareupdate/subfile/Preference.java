/*
 * Wraps a private SharedPreferences file named "Preference" that holds one string, written by
 * setDeleteAppName and read by getDeleteAppName.
 */
package zenvenex.softwareupdate.subfile;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the package that DownLoadAppDetails asked to uninstall, so that the app list can drop it.
 */
public class Preference {
    private static final String KEY_DELETE_APP_NAME = "deleteAppName";
    private SharedPreferences sharedPreferences;

    public Preference(Context context) {
        sharedPreferences = context.getSharedPreferences("Preference", Context.MODE_PRIVATE);
    }

    public void setDeleteAppName(String deleteAppName) {
        // apply writes to disk later but updates the in-memory value at once, so a later get in
        // the same process sees the new name.
        sharedPreferences.edit().putString(KEY_DELETE_APP_NAME, deleteAppName).apply();
    }

    public String getDeleteAppName() {
        // Null until a name has been stored.
        return sharedPreferences.getString(KEY_DELETE_APP_NAME, null);
    }
}
