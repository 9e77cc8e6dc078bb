/*
 * Robolectric tests for ShareApk_Adapter and ApkAdapter_Uninstall, which both take a list of
 * PackageInfo and a PackageManager. Each test sets a ListView holding the adapter as a plain
 * Activity's content, idles the main looper so it lays out, and reads the row views that were
 * created. The packages come from TestApps.install with version "1.0" and fixed install and update
 * times, so every expected text is known in advance.
 */
package zenvenex.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static zenvenex.softwareupdate.TestApps.install;
import static zenvenex.softwareupdate.TestApps.text;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import zenvenex.softwareupdate.Adapter.ApkAdapter_Uninstall;
import zenvenex.softwareupdate.Adapter.ShareApk_Adapter;

@RunWith(RobolectricTestRunner.class)
public class PackageAdaptersTest {

    private Activity activity;
    private List<PackageInfo> packages;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        // Both are non-system apps with 10-byte APKs; only the package names and labels differ.
        packages = Arrays.asList(install("com.example.alpha", "Alpha", false, 10), install("com.example.beta", "Beta", false, 10));
    }

    private ListView show(BaseAdapter adapter) {
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        activity.setContentView(listView);
        // Lets the pending layout run, which is what creates the row views checked below.
        shadowOf(Looper.getMainLooper()).idle();
        // Two packages must give two created rows.
        assertEquals(packages.size(), listView.getChildCount());
        return listView;
    }

    @Test
    public void shareApkAdapterShowsIconNameAndVersion() {
        ListView listView = show(new ShareApk_Adapter(activity, packages, activity.getPackageManager()));
        View beta = listView.getChildAt(1);
        assertNotNull(((ImageView) beta.findViewById(R.id.icon_iv)).getDrawable());
        assertEquals("Beta", text(beta, R.id.apkName));
        assertEquals("1.0", text(beta, R.id.version_tv));
    }

    @Test
    public void apkAdapterUninstallShowsDatesAndPackageNameToo() {
        ListView listView = show(new ApkAdapter_Uninstall(activity, packages, activity.getPackageManager()));
        View alpha = listView.getChildAt(0);
        // Uses the default time zone, as the adapter's text is expected to. install_tv comes from
        // firstInstallTime 0 and lastmodify from lastUpdateTime 86,400,000 ms, exactly one day
        // later.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertNotNull(((ImageView) alpha.findViewById(R.id.icon_iv)).getDrawable());
        assertEquals("Alpha", text(alpha, R.id.apkName));
        assertEquals("1.0", text(alpha, R.id.version_tv));
        assertEquals(format.format(new Date(0)), text(alpha, R.id.install_tv));
        assertEquals(format.format(new Date(86_400_000L)), text(alpha, R.id.lastmodify));
        assertEquals("com.example.alpha", text(alpha, R.id.package_tv));
    }
}
