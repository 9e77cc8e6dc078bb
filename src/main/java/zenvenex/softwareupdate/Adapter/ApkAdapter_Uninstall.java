/*
 * Binds a list of installed-package records to rows of the apk_uninstall_row layout. The Activity,
 * the PackageInfo list and a PackageManager come in through the constructor. getCount and getItem
 * read that list directly. getView asks the PackageManager for each row's icon and label, and
 * takes the version, the package name and the two timestamps from the PackageInfo itself, turning
 * the timestamps into text with setDateFormat.
 */
package zenvenex.softwareupdate.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zenvenex.softwareupdate.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class ApkAdapter_Uninstall extends BaseAdapter {

	Activity context;
	/**
	 * Stored by reference, not copied, so changes the caller makes to this list show on the next
	 * getCount or getView after notifyDataSetChanged.
	 */
	List<PackageInfo> packageList;
	PackageManager packageManager;

	public ApkAdapter_Uninstall(Activity context, List<PackageInfo> packageList, PackageManager packageManager) {
		super();

		this.context = context;
		this.packageList = packageList;
		this.packageManager = packageManager;
	}

	@Override
	public int getCount() {
		return packageList.size();
	}

	@Override
	public Object getItem(int position) {
		return packageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	private class ViewHolder {
		ImageView icon_iv;
		TextView apkName;
		TextView version_tv;
		TextView install_tv;
		TextView lastmodify;
		TextView package_tv;
	}

	@SuppressLint("SimpleDateFormat")
	private String setDateFormat(long milliSeconds) {

		// A new formatter is built on each call. The pattern gives a 24-hour clock at minute
		// precision in the device's default time zone, which Calendar.getInstance also uses.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View view, ViewGroup parent) {
		// The row is inflated once and its views kept in the ViewHolder, as in
		// DownloadedAppListViewAdapter.
		LayoutInflater inflater = context.getLayoutInflater();
		ViewHolder viewHolder;

		if (view == null) {
			view = inflater.inflate(R.layout.apk_uninstall_row, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
			viewHolder.apkName = (TextView) view.findViewById(R.id.apkName);
			viewHolder.version_tv = (TextView) view.findViewById(R.id.version_tv);
			viewHolder.install_tv = (TextView) view.findViewById(R.id.install_tv);
			viewHolder.lastmodify = (TextView) view.findViewById(R.id.lastmodify);
			viewHolder.package_tv = (TextView) view.findViewById(R.id.package_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		PackageInfo packageInfo = (PackageInfo) getItem(position);

		// Icon and label are looked up through the PackageManager on every bind, not cached, so
		// scrolling repeats these lookups.
		Drawable icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);

		String name = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();

		String pkgName = packageInfo.packageName;

		// All six views are rewritten on every bind, so a recycled row never keeps the previous
		// package's values.
		viewHolder.icon_iv.setImageDrawable(icon);
		viewHolder.apkName.setText(name);
		viewHolder.version_tv.setText(packageInfo.versionName);
		// firstInstallTime and lastUpdateTime are both epoch milliseconds and go through the same
		// pattern, so the two columns can be compared directly.
		viewHolder.install_tv.setText(setDateFormat(packageInfo.firstInstallTime));
		viewHolder.lastmodify.setText(setDateFormat(packageInfo.lastUpdateTime));
		viewHolder.package_tv.setText(pkgName);

		return view;
	}
}
