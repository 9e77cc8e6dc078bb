/*
 * Robolectric tests of the home screen MainActivity1: it must be the launcher activity with four
 * image tiles, and each tile's click must start the right screen or settings page. A fresh home
 * screen is set up before each test. The offline cases clear the active network in
 * ConnectivityManager's shadow and expect the internetConnetion toast instead of a new screen.
 */
package zenvenex.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zenvenex.softwareupdate.Activity.Adaapter.UpdateUtils;
import zenvenex.softwareupdate.Activity2.UpdateForDownLoadedApp;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

    private MainActivity1 home;

    @Before
    public void setUp() {
        home = Robolectric.setupActivity(MainActivity1.class);
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so each tap reads its own result, and a
     * tap that starts nothing gives null.
     */
    private Intent tap(int tileId) {
        home.findViewById(tileId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void launcherStartsOnHomeScreenWithFourTiles() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity1.class.getName(), launch.getComponent().getClassName());
        // Each of the four tiles is an ImageView that must have an image set.
        for (int id : new int[]{R.id.app_update, R.id.download_app, R.id.system_app, R.id.phone_update}) {
            assertNotNull(((ImageView) home.findViewById(id)).getDrawable());
        }
    }

    @Test
    public void appUpdateOpensUpdateFoundListWhenOnline() {
        Intent intent = tap(R.id.app_update);
        assertEquals(UpdateForDownLoadedApp.class.getName(), intent.getComponent().getClassName());
        assertEquals(UpdateUtils.KEY_UPDATE_FOUND, intent.getStringExtra(UpdateUtils.KEY_DATA));
    }

    @Test
    public void appUpdateShowsToastAndOpensNothingOffline() {
        // The online test changes nothing, so the shadow's default network counts as online; only
        // clearing it makes the tile refuse.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(tap(R.id.app_update));
        assertEquals(home.getString(R.string.internetConnetion), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedAndSystemAppsOpenTheirLists() {
        // Both taps open UpdateForDownLoadedApp; only the KEY_DATA extra differs, and it decides
        // which apps the list holds.
        assertEquals(UpdateUtils.KEY_DOWNLOAD_APP, tap(R.id.download_app).getStringExtra(UpdateUtils.KEY_DATA));
        assertEquals(UpdateUtils.KEY_SYSTEM_APP, tap(R.id.system_app).getStringExtra(UpdateUtils.KEY_DATA));
    }

    @Test
    public void phoneUpdateOpensDeviceInfoSettings() {
        // The phone tile opens the system device-info settings by action string instead of a
        // screen of this app.
        assertEquals("android.settings.DEVICE_INFO_SETTINGS", tap(R.id.phone_update).getAction());
    }
}
