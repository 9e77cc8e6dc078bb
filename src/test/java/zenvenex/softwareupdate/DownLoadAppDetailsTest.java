/*
 * Robolectric tests of the app details screen, reached the way a user would: the downloaded-apps
 * tile, then the "Alpha" row, through TestApps. setUp installs one non-system 1536-byte app that
 * requests a single permission, and registers that permission's group with the label "Camera", so
 * the expected size, date and permission text are known in advance. The tests cover the header
 * fields, toggling the permission list, the launch and uninstall buttons, both states of the
 * update button, and the up arrow.
 */
package zenvenex.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvenex.softwareupdate.TestApps.*;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import zenvenex.softwareupdate.Activity2.DownLoadAppDetails;
import zenvenex.softwareupdate.Activity2.UpdateForDownLoadedApp;

@RunWith(RobolectricTestRunner.class)
public class DownLoadAppDetailsTest {

    /**
     * Shadow of the application's package manager. Tests use it to add and remove packages,
     * activities and permission data.
     */
    private ShadowPackageManager packageManager;
    private PackageInfo alpha;

    @Before
    public void setUp() throws Exception {
        packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // install has already registered the package; registering it again after setting
        // requestedPermissions gives the package manager a record that includes the permission.
        alpha = install("com.example.alpha", "Alpha", false, 1536);
        alpha.requestedPermissions = new String[]{"com.example.permission.SHOOT"};
        packageManager.installPackage(alpha);
        // The permission names the CAMERA group, and the group carries the label that the
        // permission list is expected to show.
        PermissionInfo permission = new PermissionInfo();
        permission.name = "com.example.permission.SHOOT";
        permission.group = "com.example.group.CAMERA";
        packageManager.addPermissionInfo(permission);
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = "com.example.group.CAMERA";
        group.nonLocalizedLabel = "Camera";
        packageManager.addPermissionGroupInfo(group);
    }

    /**
     * All tests except the one that pauses tasks reach the details screen through this path.
     */
    private DownLoadAppDetails open() {
        return openDetails(openList(R.id.download_app), "Alpha");
    }

    @Test
    public void showsIconNameVersionDateAndSize() {
        // 1536 bytes gives "1.5 KB" and the version comes from install's "1.0". The date is
        // recomputed from the APK file's modification time with the same day/month/year pattern.
        View details = open().findViewById(R.id.scrollView);
        assertNotNull(((ImageView) details.findViewById(R.id.appImageIcon1)).getDrawable());
        assertEquals("Alpha", text(details, R.id.appName));
        assertEquals("1.0", text(details, R.id.appCurrentVersion));
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(new File(alpha.applicationInfo.sourceDir).lastModified()));
        assertEquals(date, text(details, R.id.installationDate));
        assertEquals("1.5 KB", text(details, R.id.apksize));
    }

    @Test
    public void permissionsShowGroupLabelsAndHideAgain() {
        DownLoadAppDetails details = open();
        ListView permissions = (ListView) details.findViewById(R.id.listViewPerimssion);
        // The list starts hidden; each click on relativeLayout toggles it.
        assertEquals(View.GONE, permissions.getVisibility());

        details.findViewById(R.id.relativeLayout).performClick();
        assertEquals(View.VISIBLE, permissions.getVisibility());
        // One requested permission gives one row, labelled by its group rather than by the
        // permission name.
        assertEquals(1, permissions.getAdapter().getCount());
        assertEquals("Camera", ((TextView) permissions.getAdapter().getView(0, null, permissions)).getText().toString());

        details.findViewById(R.id.relativeLayout).performClick();
        assertEquals(View.GONE, permissions.getVisibility());
    }

    @Test
    public void permissionHeaderTappedBeforeThePermissionsAreLoadedOpensTheList() {
        UpdateForDownLoadedApp list = openList(R.id.download_app);
        // From here on AsyncTasks are dropped, so the details screen opens with its permissions
        // never loaded. It is set after openList, so only work started by the details screen is
        // affected. Clicking the header must still open the list.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        DownLoadAppDetails details = openDetails(list, "Alpha");
        details.findViewById(R.id.relativeLayout).performClick();
        // Runs anything the click posted to the main looper before the visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, details.findViewById(R.id.listViewPerimssion).getVisibility());
    }

    @Test
    public void launchStartsTheLaunchIntentAndNothingWithoutOne() {
        DownLoadAppDetails details = open();
        // Alpha has no launcher activity yet, so the click starts nothing.
        details.findViewById(R.id.buttonLaunch).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());

        // Adding an activity with a MAIN/LAUNCHER filter gives the package a launch intent, which
        // the second click then starts.
        ComponentName main = new ComponentName("com.example.alpha", "com.example.alpha.Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
        details.findViewById(R.id.buttonLaunch).performClick();
        assertEquals(main, shadowOf(details).getNextStartedActivity().getComponent());
    }

    @Test
    public void uninstallClosesWithResultOnlyOnceThePackageIsGone() {
        DownLoadAppDetails details = open();
        details.findViewById(R.id.buttonUninstall).performClick();
        Intent delete = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.alpha", delete.getDataString());

        // While the package is still installed, the screen stays open even on a result. It checks
        // whether the package is gone rather than going by the result code.
        shadowOf(details).receiveResult(delete, Activity.RESULT_CANCELED, null);
        assertFalse(details.isFinishing());

        packageManager.removePackage("com.example.alpha");
        // The same canceled result, now with the package removed, finishes the screen with
        // RESULT_OK and "data" true, the result UpdateForDownLoadedApp.onActivityResult acts on.
        shadowOf(details).receiveResult(delete, Activity.RESULT_CANCELED, null);
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(shadowOf(details).getResultIntent().getBooleanExtra("data", false));
    }

    @Test
    public void storeWithoutAnswerShowsNoUpdateAndOpensNothing() {
        // With no answer from the store, the button keeps "NoUpdate" on border_1, and clicking it
        // starts nothing.
        DownLoadAppDetails details = open();
        Button update = (Button) details.findViewById(R.id.updateLunchButton);
        assertEquals("NoUpdate", update.getText().toString());
        assertEquals(R.drawable.border_1, shadowOf(update.getBackground()).getCreatedFromResId());
        update.performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void storeWithAnotherVersionShowsUpdateThatOpensTheStore() throws Exception {
        DownLoadAppDetails details = open();
        // GetVersionCode is a nested class that cannot be reached directly, so reflection is used.
        // Its constructor takes the enclosing DownLoadAppDetails, as a non-static inner class's
        // constructor does. onPostExecute is then called with "2.0", which differs from the
        // installed "1.0".
        Class<?> task = Class.forName(DownLoadAppDetails.class.getName() + "$GetVersionCode");
        Constructor<?> constructor = task.getDeclaredConstructor(DownLoadAppDetails.class);
        constructor.setAccessible(true);
        Method onPostExecute = task.getDeclaredMethod("onPostExecute", String.class);
        onPostExecute.setAccessible(true);
        onPostExecute.invoke(constructor.newInstance(details), "2.0");

        Button update = (Button) details.findViewById(R.id.updateLunchButton);
        // A differing version switches the button to "Update" on border_2 and turns
        // checklunchingtext green. Clicking then opens the package's page through a market: URI.
        assertEquals("Update", update.getText().toString());
        assertEquals(R.drawable.border_2, shadowOf(update.getBackground()).getCreatedFromResId());
        assertEquals(details.getResources().getColor(R.color.green), ((TextView) details.findViewById(R.id.checklunchingtext)).getCurrentTextColor());
        update.performClick();
        assertEquals("market://details?id=com.example.alpha", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void upArrowClosesTheScreen() {
        DownLoadAppDetails details = open();
        // Home-as-up must be set in the action bar's options, and selecting android.R.id.home must
        // finish the screen.
        ActionBar actionBar = details.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }
}
