/*
 * Helpers shared by the Robolectric tests. install writes a real temporary APK of a chosen size
 * and registers a PackageInfo pointing to it, so the size and date code reads a file that exists.
 * openList and openDetails click, then build the next activity from the recorded intent, because
 * Robolectric only records it. row, names and text read the list through its adapter, and
 * awaitCount polls because filter results arrive later.
 */
package zenvenex.softwareupdate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import zenvenex.softwareupdate.Activity2.DownLoadAppDetails;
import zenvenex.softwareupdate.Activity2.UpdateForDownLoadedApp;

/**
 * Test helpers: installs apps into Robolectric's package manager, and walks the screens from the
 * app's start as a user would. AsyncTasks run at once, so the screens are complete when shown.
 */
final class TestApps {

    static PackageInfo install(String packageName, String label, boolean system, int apkBytes) throws IOException {
        // Set on every install, before any screen exists. A test can replace it afterwards, as the
        // paused-permission test does.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        // apkBytes zero bytes. For example, 2048 shows as "2 KB"; the file's real modification
        // time is the date the screens show.
        Files.write(apk.toPath(), new byte[apkBytes]);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        // Fixed times: installed at 0 ms and updated one day (86,400,000 ms) later, for the
        // uninstall adapter's date checks.
        info.firstInstallTime = 0;
        info.lastUpdateTime = 86_400_000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // Both fields point at the same file, because the list reads the size from one path and
        // the date from the other.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /** Starts the home screen, taps a tile and opens the list screen that it asks for. */
    static UpdateForDownLoadedApp openList(int tileId) {
        MainActivity1 home = Robolectric.setupActivity(MainActivity1.class);
        home.findViewById(tileId).performClick();
        // Only recorded, not started; the list screen must be built from this intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(UpdateForDownLoadedApp.class, intent).setup().get();
    }

    /** Taps the row of an app on the list screen and opens the details screen that it asks for. */
    static DownLoadAppDetails openDetails(UpdateForDownLoadedApp list, String label) {
        row(list, label).findViewById(R.id.holeLayoutClick).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(DownLoadAppDetails.class, intent).setup().get();
    }

    static ListView listView(UpdateForDownLoadedApp list) {
        return (ListView) list.findViewById(R.id.listViewApp);
    }

    static View row(UpdateForDownLoadedApp list, String label) {
        ListView listView = listView(list);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // A fresh view is built for each position rather than reading the ListView's children,
            // so rows off screen are found too. The first row whose name matches wins.
            View row = listView.getAdapter().getView(i, null, listView);
            if (label.equals(text(row, R.id.listViewAppDisplay))) {
                return row;
            }
        }
        // Fails the test, naming the label that was not found.
        throw new AssertionError("no row " + label);
    }

    static List<String> names(UpdateForDownLoadedApp list) {
        ListView listView = listView(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            names.add(text(listView.getAdapter().getView(i, null, listView), R.id.listViewAppDisplay));
        }
        return names;
    }

    /** Waits for the list's filter, which runs on a thread of its own, to show count rows. */
    static void awaitCount(UpdateForDownLoadedApp list, int count) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. Each round gives the filter thread
        // time, then idles the main looper so its result reaches the adapter. On timeout it
        // returns quietly, and the caller's next assertion reports the failure.
        for (int i = 0; i < 500 && listView(list).getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
