/*
 * Robolectric tests of the app list screen opened from each home tile. setUp installs two
 * non-system apps, Alpha with a 2048-byte APK and Beta, plus one system app, Gamma, so each list's
 * split and Alpha's row values are known. Tests cover which apps each list shows, the name search,
 * the clicks that open details with their request codes, the offline toast, and the whole
 * uninstall round trip from details back to the list.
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
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import zenvenex.softwareupdate.Activity2.DownLoadAppDetails;
import zenvenex.softwareupdate.Activity2.UpdateForDownLoadedApp;

@RunWith(RobolectricTestRunner.class)
public class UpdateForDownLoadedAppTest {

    /**
     * Kept to recompute Alpha's expected date from the APK's modification time.
     */
    private String apkPath;

    @Before
    public void setUp() throws Exception {
        apkPath = install("com.example.alpha", "Alpha", false, 2048).applicationInfo.sourceDir;
        install("com.example.beta", "Beta", false, 10);
        install("com.example.gamma", "Gamma", true, 10);
    }

    @Test
    public void eachListShowsItsAppsWithNameSizeDateAndIcon() {
        UpdateForDownLoadedApp downloaded = openList(R.id.download_app);
        // The title is the KEY_DATA label the tile sent.
        assertEquals("Downloaded Apps", downloaded.getTitle());
        List<String> names = names(downloaded);
        // The list may hold other non-system packages as well, so only presence and absence are
        // checked, never the exact list.
        assertTrue(names.containsAll(Arrays.asList("Alpha", "Beta")));
        assertFalse(names.contains("Gamma"));

        View alpha = row(downloaded, "Alpha");
        // 2048 bytes shows as "2 KB".
        assertEquals("2 KB", text(alpha, R.id.listViewApkSize));
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(new File(apkPath).lastModified()));
        assertEquals(date, text(alpha, R.id.listViewInstallationDate));
        assertNotNull(((ImageView) alpha.findViewById(R.id.iconList)).getDrawable());

        List<String> system = names(openList(R.id.system_app));
        assertTrue(system.contains("Gamma"));
        assertFalse(system.contains("Alpha"));

        UpdateForDownLoadedApp updateFound = openList(R.id.app_update);
        assertTrue(names(updateFound).containsAll(Arrays.asList("Alpha", "Beta")));
        // On the Update Found list, the listViewClickUpdate view reads "UPDATE NOW".
        assertEquals("UPDATE NOW", text(row(updateFound, "Alpha"), R.id.listViewClickUpdate));
    }

    @Test
    public void searchFiltersByNamePrefixIgnoringCase() throws Exception {
        UpdateForDownLoadedApp list = openList(R.id.download_app);
        int all = listView(list).getAdapter().getCount();
        EditText search = (EditText) list.findViewById(R.id.searchApp);

        // "aL" matches "Alpha" despite case. "lpha" then matches nothing, because only name
        // prefixes count. Empty text brings back the count taken before searching.
        search.setText("aL");
        awaitCount(list, 1);
        assertEquals(Arrays.asList("Alpha"), names(list));

        search.setText("lpha");
        awaitCount(list, 0);
        assertEquals(0, listView(list).getAdapter().getCount());

        search.setText("");
        awaitCount(list, all);
        assertEquals(all, listView(list).getAdapter().getCount());
    }

    @Test
    public void rowAndButtonOpenDetailsForThatPackage() {
        UpdateForDownLoadedApp list = openList(R.id.download_app);
        View alpha = row(list, "Alpha");

        alpha.findViewById(R.id.holeLayoutClick).performClick();
        // A row click starts DownLoadAppDetails for a result with code 75 and the package in
        // "PackageName". The update button uses code 74.
        ShadowActivity.IntentForResult rowClick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(DownLoadAppDetails.class.getName(), rowClick.intent.getComponent().getClassName());
        assertEquals("com.example.alpha", rowClick.intent.getStringExtra("PackageName"));
        assertEquals(75, rowClick.requestCode);

        alpha.findViewById(R.id.listViewClickUpdate).performClick();
        ShadowActivity.IntentForResult buttonClick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("com.example.alpha", buttonClick.intent.getStringExtra("PackageName"));
        assertEquals(74, buttonClick.requestCode);

        // Clears earlier intents so they cannot hide that the offline click starts nothing.
        shadowOf(list).clearNextStartedActivities();
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, the row click shows the internetConnetion toast instead of opening details.
        alpha.findViewById(R.id.holeLayoutClick).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.internetConnetion), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appUninstalledFromDetailsLeavesTheList() throws Exception {
        UpdateForDownLoadedApp list = openList(R.id.download_app);
        int all = listView(list).getAdapter().getCount();
        DownLoadAppDetails details = openDetails(list, "Alpha");

        details.findViewById(R.id.buttonUninstall).performClick();
        Intent delete = shadowOf(details).getNextStartedActivity();
        // Removing the package before delivering the delete result plays a completed uninstall, so
        // the details screen finishes with RESULT_OK.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.alpha");
        shadowOf(details).receiveResult(delete, Activity.RESULT_CANCELED, null);

        // Hands the details screen's result code and intent to the list's onActivityResult. The
        // package name to drop reaches the list through Preference, not through this intent.
        shadowOf(list).receiveResult(new Intent(list, DownLoadAppDetails.class), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // One row fewer: Alpha is gone while Beta stays.
        awaitCount(list, all - 1);
        assertFalse(names(list).contains("Alpha"));
        assertTrue(names(list).contains("Beta"));
    }
}
