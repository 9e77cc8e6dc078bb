/*
 * Builds the list once, in onCreate, from PackageManager's installed applications. Every matching
 * AppDetail goes into appList, which is handed to DownloadedAppListViewAdapter; the adapter's
 * filter then narrows the shown rows as the search text changes. onActivityResult removes an
 * uninstalled package from appList and runs the filter again with the current search text, so the
 * shown rows follow. The interstitial ad is loaded here and kept in a static field, so
 * showAdmobInterstitial can show it from elsewhere once it has loaded.
 */
package zenvenex.softwareupdate.Activity2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;

import zenvenex.softwareupdate.Activity.Adaapter.UpdateUtils;
import zenvenex.softwareupdate.Adapter.DownloadedAppListViewAdapter;
import zenvenex.softwareupdate.Model.AppDetail;
import zenvenex.softwareupdate.R;
import zenvenex.softwareupdate.subfile.Preference;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the installed apps for the label in KEY_DATA: "System Apps" those with FLAG_SYSTEM,
 * "Downloaded Apps" and "Update Found" those without it. The search field filters the list by
 * name.
 */
public class UpdateForDownLoadedApp extends AppCompatActivity {

    /**
     * Static so that the static showAdmobInterstitial can reach it. Each onCreate replaces it with
     * a fresh ad, so it always belongs to the newest instance of this screen.
     */
    private static com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    /**
     * The unfiltered rows. The adapter is given this same list object, so removals made here show
     * up when the filter runs again.
     */
    private List<AppDetail> appList = new ArrayList<>();
    private DownloadedAppListViewAdapter adapter;
    private EditText searchApp;
    private Preference preference;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update_for_down_loaded_app);
        preference = new Preference(this);
        // The label picked on the home screen. It becomes the title and is also passed to the
        // adapter.
        String type = getIntent().getStringExtra(UpdateUtils.KEY_DATA);
        setTitle(type);

        mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());

        // Same size and date as DownLoadAppDetails shows: the APK at publicSourceDir and the
        // modification time of the one at sourceDir.
        PackageManager pm = getPackageManager();
        // Uses the device's default locale and time zone, giving day/month/four-digit-year text.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            boolean system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // Only KEY_SYSTEM_APP selects system apps. Any other type, including null, makes the
            // right side false, which selects the apps without FLAG_SYSTEM.
            if (system == UpdateUtils.KEY_SYSTEM_APP.equals(type)) {
                AppDetail appDetail = new AppDetail();
                appDetail.setAppName(pm.getApplicationLabel(info).toString());
                // File.length gives 0 for a path that does not exist, so a missing APK shows a
                // zero size instead of throwing.
                appDetail.setApklength(new File(info.publicSourceDir).length());
                // The tests expect a 2048-byte APK to read "2 KB" and a 1536-byte one "1.5 KB".
                appDetail.setAppSize(DownLoadAppDetails.getFileSize(appDetail.getApklength()));
                // File.lastModified gives 0 for a missing file, so such an app shows the epoch day
                // instead of failing.
                appDetail.setInstallDate(formatter.format(new Date(new File(info.sourceDir).lastModified())));
                appDetail.setPkgName(info.packageName);
                appDetail.setImage(pm.getApplicationIcon(info));
                appList.add(appDetail);
            }
        }

        // Built after the loop so it starts with the full list. The type lets rows differ per
        // list; for example, the tests expect "UPDATE NOW" on Update Found rows.
        adapter = new DownloadedAppListViewAdapter(this, appList, type);
        ((ListView) findViewById(R.id.listViewApp)).setAdapter(adapter);

        searchApp = (EditText) findViewById(R.id.searchApp);
        searchApp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts the filter with the whole current text. The filter
                // works off the main thread, so rows change a little after typing; the tests show
                // it matches name prefixes, ignoring case.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DownLoadAppDetails answers RESULT_OK with "data" = true once its app is gone. The
        // package it asked to delete is read back from Preference, and the filter runs again so
        // that the shown rows drop it too.
        if (resultCode == RESULT_OK && data.getBooleanExtra("data", false)) {
            // Is null if no name was ever stored. No package name equals null, so nothing is
            // removed in that case.
            String deleteAppName = preference.getDeleteAppName();
            // Iterator.remove avoids a ConcurrentModificationException while looping. Every entry
            // with that package name is dropped, not only the first.
            for (Iterator<AppDetail> iterator = appList.iterator(); iterator.hasNext(); ) {
                if (iterator.next().getPkgName().equals(deleteAppName)) {
                    iterator.remove();
                }
            }
            // Reapplies the user's search, so the removed app disappears from the shown rows
            // without clearing the search.
            adapter.getFilter().filter(searchApp.getText());
        }
    }

    /**
     * Does nothing until an onCreate has created the ad and it has finished loading.
     */
    public static void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
