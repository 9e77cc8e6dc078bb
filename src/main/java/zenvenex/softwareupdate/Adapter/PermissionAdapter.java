/*
 * Turns permission group names into rows of android's simple_list_item_1. Each row shows the
 * group's label as PackageManager loads it, or the raw group name when no such group is
 * registered.
 */
package zenvenex.softwareupdate.Adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows a row for each permission group name, with the group's label as PackageManager loads it.
 */
public class PermissionAdapter extends BaseAdapter {
    private Context context;
    private List<String> groupList;
    private PackageManager packageManager;

    public PermissionAdapter(Context context, List<String> groupList) {
        this.context = context;
        this.groupList = groupList;
        // Fetched once here and reused for every row's lookup.
        this.packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int i) {
        return groupList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused as it is; only a missing one is inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        }
        TextView label = (TextView) view.findViewById(android.R.id.text1);
        try {
            // The lookup runs on every getView call, recycled rows included, so the text always
            // matches the current position.
            label.setText(packageManager.getPermissionGroupInfo(groupList.get(position), 0).loadLabel(packageManager));
        } catch (PackageManager.NameNotFoundException e) {
            // For example, the row shows "com.example.group.CAMERA" itself when no group of that
            // name is registered.
            label.setText(groupList.get(position));
        }
        return view;
    }
}
