/*
 * Holds string and int constants used across screens: extra keys, the list labels sent as an
 * extra's value, and request codes for starting activities.
 */
package zenvenex.softwareupdate.Activity.Adaapter;

/**
 * Shared keys and values. KEY_DATA and the app-list labels match the literals MainActivity1
 * passes.
 */
public class UpdateUtils {
    public static final String INAPP_Text = "inapps";
    public static final String KEY_DATA = "_data";
    public static final String KEY_DOWNLOAD = "_key_download";
    public static final String KEY_DOWNLOAD_APP = "Downloaded Apps";
    public static final String KEY_NOTIFICATION = "_key_notification";
    public static final String KEY_SYSTEM = "_key_system";
    public static final String KEY_SYSTEM_APP = "System Apps";
    public static final String KEY_UPDATE_FOUND = "Update Found";
    /**
     * REQUEST_CODE_ONE (73) is the code MainActivity1 passes when it starts the update and
     * downloaded-app screens for a result.
     */
    public static final int REQUEST_CODE_ONE = 73;
    public static final int REQUEST_CODE_THREE = 75;
    public static final int REQUEST_CODE_TWO = 74;
}
