/*
 * Shows details for the installed package named by the "PackageName" intent extra, and offers to
 * launch it, uninstall it or open its store listing. onCreate reads the icon, label, version name,
 * APK file date and APK size from the PackageManager on the main thread, then starts two
 * background tasks. PermissionTask fills data and grp_name_list with the package's permission
 * groups, then builds the permission list on the main thread. GetVersionCode scrapes the Play
 * Store page for a version string and, by comparing it with the installed version name, sets the
 * update button and status texts. After the system uninstall screen returns, onActivityResult
 * finishes this screen with RESULT_OK only if the package is gone.
 */
package zenvenex.softwareupdate.Activity2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import zenvenex.softwareupdate.Activity.Adaapter.UpdateUtils;
import zenvenex.softwareupdate.Adapter.ExpandablePermissionAdapter;
import zenvenex.softwareupdate.Adapter.PermissionAdapter;
import zenvenex.softwareupdate.R;
import zenvenex.softwareupdate.subfile.Preference;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DownLoadAppDetails extends AppCompatActivity {

    ImageView imageView;
    Toolbar toolbar;
    TextView name;
    Button uninstall;
    Button update, launch;
    TextView version;
    TextView installDate;
    TextView apkSize;
    TextView checkLunch;
    ExpandableListView expListView;
    ExpandablePermissionAdapter listAdapter;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    TextView findVersion;
    private String pkg_name;
    private RelativeLayout relativeLayout;
    private ListView list;
    private ListView listViewPerimssion;
    ProgressDialog progressDialog;
    private PermissionAdapter permissionAdapter;
    /**
     * True while listViewPerimssion is visible; only the relativeLayout click handler reads or
     * flips it.
     */
    private boolean permissionListShown;
    private ScrollView scrollView;
    private Preference preference;
    private Button startApp, infoApp;
    /**
     * Starts null and is set by refreshList; refreshList stops early while it is null or lists no
     * requested permissions.
     */
    private PackageInfo pkgInfo = null;
    /**
     * Maps a permission group name to its group info; refreshList also uses it as a seen-set so
     * each group is added once.
     */
    Map<String, PermissionGroupInfo> data = new HashMap<String, PermissionGroupInfo>();
    /**
     * Group names in first-seen order, filled by refreshList on the background thread;
     * PermissionTask hands this same list instance to the adapter only after the fill is complete.
     */
    List<String> grp_name_list = new ArrayList<>();
    /**
     * Application-context PackageManager; it must be assigned in onCreate before
     * getListOfPermission starts PermissionTask, because refreshList uses it.
     */
    private PackageManager pm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or those lookups would
        // find no views.
        setContentView(R.layout.activity_down_load_app_details);
        preference = new Preference(DownLoadAppDetails.this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        listViewPerimssion = (ListView) findViewById(R.id.listViewPerimssion);

        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                System.out.println("here is the click");
                // permissionListShown starts false, so the first click opens the list.
                if (permissionListShown == true) {
                    listViewPerimssion.setVisibility(View.GONE);
                    permissionListShown = false;
                } else {
                    listViewPerimssion.setVisibility(View.VISIBLE);
                    // Posted so the scroll runs after the list has become visible and been laid
                    // out. permissionAdapter is assigned only when PermissionTask finishes, so
                    // before that the list has no row to scroll to.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            if (permissionAdapter != null) {
                                System.out.println("here is adapter check out " + (permissionAdapter.getCount() - 1));
                                listViewPerimssion.smoothScrollToPosition(permissionAdapter.getCount() - 1);
                            }
                        }
                    });

                    permissionListShown = true;
                }

            }
        });
        expListView = (ExpandableListView) findViewById(R.id.ExpandableList);
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                int count = expListView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = expListView.getChildAt(i);
                    int h = v.getMeasuredHeight();
                    int divider = expListView.getDividerHeight();
                }

                ViewGroup.LayoutParams ex = expListView.getLayoutParams();
                ex.height = count;

            }
        });
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

                ViewGroup.LayoutParams ex = expListView.getLayoutParams();
                ex.height = 61;


            }
        });

        imageView = (ImageView) findViewById(R.id.appImageIcon1);
        name = (TextView) findViewById(R.id.appName);
        version = (TextView) findViewById(R.id.appCurrentVersion);
        installDate = (TextView) findViewById(R.id.installationDate);
        apkSize = (TextView) findViewById(R.id.apksize);
        checkLunch = (TextView) findViewById(R.id.checklunchingtext);
        update = (Button) findViewById(R.id.updateLunchButton);
        uninstall = (Button) findViewById(R.id.buttonUninstall);
        launch = (Button) findViewById(R.id.buttonLaunch);
        findVersion = (TextView) findViewById(R.id.textStatus);


        pm = getApplicationContext().getPackageManager();

        // Every lookup below and both background tasks use this name.
        pkg_name = getIntent().getStringExtra("PackageName");
        System.out.println("this is package " + pkg_name);

        // Each helper returns null when the package is not found, so the icon is cleared and the
        // text views show empty text.
        imageView.setImageDrawable(getIcon(pkg_name));
        name.setText(getPackageDetail(pkg_name));
        version.setText(getVersion(pkg_name));
        installDate.setText(getAppInstallationDate(pkg_name));
        apkSize.setText(getApkSize(pkg_name));
        // Starts PermissionTask; the permission list stays without an adapter until that task
        // finishes.
        getListOfPermission(pkg_name);
        // The network fetch runs off the main thread; its result decides the update button's text
        // and style.
        new GetVersionCode().execute();

        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Stores the package name before asking the system to uninstall it. Request code
                // REQUEST_CODE_THREE is matched in onActivityResult.
                preference.setDeleteAppName(pkg_name);
                System.out.println("here is uninstall  " + pkg_name);
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + pkg_name));
                startActivityForResult(intent, UpdateUtils.REQUEST_CODE_THREE);
            }
        });

        launch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A package with no launcher activity gives a null intent; turning it into
                    // NameNotFoundException sends it to the same catch, so the click then has no
                    // effect.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(pkg_name);
                    if (null == intent) {
                        throw new PackageManager.NameNotFoundException();
                    }
                    startActivity(intent);
                    System.out.println("Button ready to lunch");
                } catch (PackageManager.NameNotFoundException e) {
                }

            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the button's current text. Only the exact text "Update" opens the
                // store; "NoUpdate", "null" and any other text do nothing.
                if (update.getText().equals("NoUpdate")) {
                } else if (!update.getText().equals("null")) {
                    if (update.getText().equals("Update")) {
                        try {
                            // The market: URI needs an installed store app to handle it; if none
                            // does, ActivityNotFoundException falls back to the store's web page.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg_name)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg_name)));
                        }
                    }


                }
            }
        });

    }


    @SuppressLint("WrongConstant")
    private String getPackageDetail(String packageName) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        String name = null;
        try {
            name = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
            System.out.println("this is package name " + name);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }
        return name;
    }

    @SuppressLint("WrongConstant")
    private Drawable getIcon(String packageName) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationIcon(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
            System.out.println("this is package name " + icon);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }
        return icon;
    }

    /**
     * Returns the installed versionName, or null when the package is not found; GetVersionCode
     * also calls this to compare with the online version.
     */
    private String getVersion(String packageName) {
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
            System.out.println("this is package version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }
        return versionName;
    }

    /**
     * The date is the last-modified time of the APK file at sourceDir, formatted as
     * day/month/year, so it reflects when that file was last written. Returns null when the
     * package is missing.
     */
    private String getAppInstallationDate(String packageName) {
        String dateTo = null;
        long packDate = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            packDate = new File(getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0).sourceDir).lastModified();
            dateTo = formatter.format(new Date(packDate));
            System.out.println("this is package name " + dateTo);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }
        return dateTo;
    }

    /**
     * Measures the file at publicSourceDir and formats its byte length with getFileSize; returns
     * null when the package is missing.
     */
    private String getApkSize(String packageName) {
        String apkfile = null;
        try {
            apkfile = getFileSize(new File(getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0).publicSourceDir).length());
            System.out.println("this is package name " + apkfile);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println(e);
        }
        return apkfile;
    }


    // Getting list of permissions used by the package..
    @SuppressLint("WrongConstant")
    private void getListOfPermission(String packageName) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new PermissionTask().execute();
    }

    @SuppressLint("WrongConstant")
    private void refreshList(String packageName) {

        System.out.println("size of array refresh " + packageName);
        data.clear();
        grp_name_list.clear();
        try {
            // If this lookup fails, pkgInfo keeps its earlier value, which is null on the first
            // call, and the check below returns.
            pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pkgInfo == null
                || pkgInfo.requestedPermissions == null) {
            return;
        }

        for (String pName : pkgInfo.requestedPermissions) {
            try {
                // A requested permission that is not declared on the device throws here; the catch
                // is inside the loop, so the other permissions are still processed.
                PermissionInfo pInfo = pm.getPermissionInfo(pName,
                        PackageManager.GET_META_DATA);
                PermissionGroupInfo pgInfo = pm.getPermissionGroupInfo(
                        pInfo.group, PackageManager.GET_META_DATA);
                if (pgInfo != null) {
                    if (!data.containsKey(pInfo.group)) {
                        String lable = pgInfo.loadLabel(pm).toString();
                        // Groups whose label contains a dot go into neither collection.
                        if (!lable.contains(".")) {
                            data.put(pInfo.group, pgInfo);
                            grp_name_list.add(pInfo.group);

                        }

                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        System.out.println("size of arrayList refresh " + grp_name_list.size());


    }

    /**
     * Builds a single header "Permission:" whose child list is the grp_name_list instance itself,
     * so later refreshes of that list show through it.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        listDataHeader.add("Permission:");
        // Adding child data
        listDataChild.put(listDataHeader.get(0), grp_name_list); // Header, Child data


    }

    /**
     * Chooses the unit from floor(log base 1024 of size) and prints at most one decimal. For
     * example, 1,572,864 bytes gives log ≈ 2.06, which is group 2, and 1,572,864 / 1024² = 1.5, so
     * the result is "1.5 MB". 500 gives "500 B", and zero or a negative size gives "0".
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Measures each row unconstrained, since a spec of 0 is MeasureSpec.UNSPECIFIED, and sums the
     * heights plus one divider between each pair of rows. It sets that total as a fixed height so
     * the whole list lays out inside the enclosing scrollView. For example, 3 rows of 48 px with a
     * 2 px divider give 144 + 2 × 2 = 148. It does nothing while the list has no adapter.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.out.println("here is backpressed 123 ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UpdateUtils.REQUEST_CODE_THREE:
                if (isAppPresent(pkg_name, DownLoadAppDetails.this)) {
                    System.out.println("chcking inside if");
                } else {
                    System.out.println("chcking inside else");
                    Intent intent = new Intent();
                    intent.putExtra("data", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * True exactly when getApplicationInfo finds the package; the thrown NameNotFoundException is
     * the only false path.
     */
    public boolean isAppPresent(String packageName, Context context) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fetches the Play Store page on a background thread and returns the scraped version text. It
     * returns null on an IOException or when nothing matches.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                // Waits up to 30 seconds for the page; a timeout surfaces as an IOException and
                // leaves the result null.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + pkg_name + "&hl=en").timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get();
                if (document != null) {


                    // Matches elements whose own text contains "Current Version" and takes their
                    // siblings' text. newVersion is overwritten on each pass, so the last sibling
                    // of the last match wins. For example, a label element followed by one value
                    // element yields that value's text.
                    Elements elements = document.getElementsContainingOwnText("Current Version");
                    for (Element element : elements) {
                        if (element.siblingElements() != null) {
                            Elements siblings = element.siblingElements();

                            for (Element sibling : siblings) {
                                newVersion = sibling.text();

                            }
                        }
                    }

                }


            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;
        }


        @Override
        @TargetApi(16)
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            System.out.println("Button online " + onlineVersion);
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                System.out.println("Button old version " + getVersion(pkg_name));
                getVersion(onlineVersion);
                System.out.println("Button new Version " + onlineVersion);
                try {
                    // Plain string equality decides the state: the same text means up to date, and
                    // any difference, even in format, shows the update state while leaving the
                    // button clickable for the store link.
                    if (getVersion(pkg_name).equals(onlineVersion)) {
                        update.setText(getApplicationContext().getResources().getString(R.string.buttonUpdatechange));
                        findVersion.setText(onlineVersion);
                        update.setClickable(false);
                        update.setBackground(getResources().getDrawable(R.drawable.border_1));
                        checkLunch.setText(getApplicationContext().getResources().getString(R.string.updateversionText));
                        checkLunch.setTextColor(getResources().getColor(R.color.black));
                        System.out.println("Button lunch .....");
                    } else {
                        update.setText(getApplicationContext().getResources().getString(R.string.buttonUpdate));
                        findVersion.setText(onlineVersion);
                        checkLunch.setText(getApplicationContext().getResources().getString(R.string.updateversionText));
                        checkLunch.setTextColor(getResources().getColor(R.color.green));
                        update.setBackground(getResources().getDrawable(R.drawable.border_2));
                        System.out.println("Button update  .....");
                    }
                } catch (Exception e) {
                    update.setText(getApplicationContext().getResources().getString(R.string.buttonUpdatechange));
                    findVersion.setText(onlineVersion);
                    update.setClickable(false);
                    update.setBackground(getResources().getDrawable(R.drawable.border_1));
                    checkLunch.setText(getApplicationContext().getResources().getString(R.string.updateversionText));
                    checkLunch.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                update.setText(getApplicationContext().getResources().getString(R.string.buttonUpdatechange));
                checkLunch.setText(getApplicationContext().getResources().getString(R.string.updateversionText));
                checkLunch.setTextColor(getResources().getColor(R.color.black));
                update.setBackground(getResources().getDrawable(R.drawable.border_1));
                update.setClickable(false);

            }
            Log.d("update", "Current version " + pkg_name + "playstore version " + onlineVersion);
        }


    }

    /**
     * Collects the permission groups off the main thread, then builds the adapter and sizes the
     * list on the main thread.
     */
    private class PermissionTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {

            refreshList(pkg_name);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Once assigned, the relativeLayout click handler can scroll to the last row; the
            // adapter is given the same grp_name_list that refreshList filled.
            permissionAdapter = new PermissionAdapter(DownLoadAppDetails.this, grp_name_list);
            listViewPerimssion.setAdapter(permissionAdapter);

            // This must come after setAdapter, because the height is summed from the adapter's
            // rows and is skipped while there is no adapter.
            setListViewHeightBasedOnChildren(listViewPerimssion);
        }

    }
}
