/*
 * Shows AppDetail entries in rows of the updatedownloadedapplistview layout, each with an update
 * button and a clickable row area that open DownLoadAppDetails for that entry's package name.
 * getView reads from dataList, which starts as the constructor's list and is later replaced by
 * setListMenu or by the AppFilter returned from getFilter. The filter matches app names by
 * case-insensitive prefix against originalList in performFiltering and hands its result to
 * publishResults, which swaps dataList and refreshes the list. Both click handlers check
 * connectivity first, and the Context must be an Activity because the detail screen is started
 * with startActivityForResult.
 */
package zenvenex.softwareupdate.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import zenvenex.softwareupdate.Activity.Adaapter.UpdateUtils;
import zenvenex.softwareupdate.Activity2.DownLoadAppDetails;
import zenvenex.softwareupdate.Activity2.UpdateForDownLoadedApp;
import zenvenex.softwareupdate.Model.AppDetail;
import zenvenex.softwareupdate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists AppDetail rows, each with an update button, and can be filtered by app-name prefix.
 * dataList is what is shown. originalList is the source the filter searches.
 */
public class DownloadedAppListViewAdapter extends BaseAdapter implements Filterable {
    private List<AppDetail> dataList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Compared case-insensitively against "Update Found" in getView to decide the button label.
     */
    private String type;
    private List<AppDetail> originalList;
    private ArrayList<AppDetail> searchList;
    private final int TYPE_VIEW_ADS = 0;
    private final int TYPE_VIEW_LIST = 1;
    private PackageManager packageManager;

    public DownloadedAppListViewAdapter(Context context, List<AppDetail> model, String type) {
        this.context = context;
        this.dataList = model;
        // originalList is the constructor's list and is never reassigned. setListMenu replaces only
        // dataList, so every filter pass starts again from this original list.
        this.originalList = model;
        this.type = type;

    }

    /**
     * Replaces only the shown list, leaving originalList as it is, then notifies so the ListView
     * calls getCount and getView again.
     */
    public void setListMenu(List<AppDetail> menuList) {
        this.dataList = menuList;
        notifyDataSetChanged();
    }

    /**
     * Worked values: positions 0 and 5 give TYPE_VIEW_LIST, 6 gives TYPE_VIEW_ADS, 10 gives
     * TYPE_VIEW_LIST because it is not above 10, and 20 and 30 give TYPE_VIEW_ADS.
     */
    @Override
    public int getItemViewType(int position) {
        // Ad slot at position 6 and at every tenth position after 10
        return (((position != 0) && ((position == 6) || (((position % 10) == 0) && (position > 10)))) ? TYPE_VIEW_ADS : TYPE_VIEW_LIST);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here TYPE_VIEW_ADS
        // and TYPE_VIEW_LIST.
        return 2;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        System.out.println("checking viewType List");

        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.updatedownloadedapplistview, viewGroup, false);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.iconList);
            viewHolder.appName = (TextView) view.findViewById(R.id.listViewAppDisplay);
            viewHolder.apkSize = (TextView) view.findViewById(R.id.listViewApkSize);
            viewHolder.installDate = (TextView) view.findViewById(R.id.listViewInstallationDate);
            viewHolder.appUpdateButton = (Button) view.findViewById(R.id.listViewClickUpdate);
            viewHolder.layout = (LinearLayout) view.findViewById(R.id.holeLayoutClick);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // All four fields are rewritten on every bind, because a recycled row still shows the
        // previous entry's values.
        viewHolder.imageView.setImageDrawable(dataList.get(position).getImage());
        viewHolder.appName.setText(dataList.get(position).getAppName());
        viewHolder.apkSize.setText(String.valueOf(dataList.get(position).getAppSize()));
        viewHolder.installDate.setText(dataList.get(position).getInstallDate());

        // The text is set only when the type matches, and otherwise the button keeps the layout's
        // text. Since type is fixed for the adapter, every row gets the same label.
        if (type.equalsIgnoreCase("Update Found")) {
            viewHolder.appUpdateButton.setText("UPDATE NOW");
        }

        // A new listener is set on each bind, so the captured position is the one this row now
        // shows and not the one it was first inflated for.
        viewHolder.appUpdateButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // With no connection, only a toast is shown and nothing is started.
                if (isInternetConnected()) {
                    // The later cast to Activity is needed for startActivityForResult. A context
                    // that is not an Activity would throw ClassCastException there.
                    Intent intent = new Intent(context, DownLoadAppDetails.class);
                    intent.putExtra("PackageName", dataList.get(position).getPkgName());
                    System.out.println("package name is here " + dataList.get(position).getPkgName());
                    ((Activity) context).startActivityForResult(intent, UpdateUtils.REQUEST_CODE_TWO);
                    UpdateForDownLoadedApp.showAdmobInterstitial();
                } else {
                    Toast.makeText(context, R.string.internetConnetion, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Makes the same launch as the button but with REQUEST_CODE_THREE, so the caller's result
        // handler can tell a row tap from a button tap.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (isInternetConnected()) {
                    Intent intent = new Intent(context, DownLoadAppDetails.class);
                    intent.putExtra("PackageName", dataList.get(position).getPkgName());
                    System.out.println("package name is here " + dataList.get(position).getPkgName());
                    ((Activity) context).startActivityForResult(intent, UpdateUtils.REQUEST_CODE_THREE);
                    UpdateForDownLoadedApp.showAdmobInterstitial();
                } else {
                    Toast.makeText(context, R.string.internetConnetion, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new AppFilter, but every one writes its matches into the adapter's
        // shared searchList field.
        return new AppFilter();
    }

    class AppFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

           System.out.println("here is the final 0432 "+constraint);

            FilterResults filterResults=new FilterResults();

            // searchList is rebuilt on each pass, so matches from an earlier pass are never
            // carried over.
            searchList=new ArrayList<>();

            // A null or empty constraint takes the else branch and restores the full originalList.
            if (constraint!=null && constraint.length()!=0){
                System.out.println("here is the final 0432  else "+constraint+"  "+dataList.size());
                constraint=constraint.toString().toLowerCase();
                for (int i = 0; i <originalList.size(); i++){
                    System.out.println("here is the final dummy" +originalList.size());
                    // Example: the constraint "Ca" becomes "ca" and matches "Calculator" but not
                    // "My Calculator". String.valueOf turns a null app name into the text "null",
                    // so such an entry matches a prefix like "nu".
                    if (String.valueOf(originalList.get(i).getAppName()).toLowerCase().startsWith(constraint.toString())){
                        // Each match is copied field by field into a new AppDetail, so the
                        // filtered list holds its own objects rather than the originals.
                        AppDetail model=new AppDetail();
                        model.setAppName(originalList.get(i).getAppName());
                        model.setAppSize(originalList.get(i).getAppSize());
                        model.setApklength(originalList.get(i).getApklength());
                        model.setInstallDate(originalList.get(i).getInstallDate());
                        model.setPkgName(originalList.get(i).getPkgName());
                        model.setImage(originalList.get(i).getImage());

                         searchList.add(model);

                        System.out.println("here is the final data "+searchList.size());

                        // count and values are set only when something matches. With no match they
                        // keep the FilterResults defaults, null and 0, which publishResults treats
                        // as an empty result.
                        filterResults.count=searchList.size();
                        filterResults.values=searchList;
                    }
                }
            }
            else {
                System.out.println("here is the final 0432  if ");
                filterResults.count=originalList.size();
                filterResults.values=originalList;
            }

            return filterResults;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {

            System.out.println("constraint " + constraint);
            System.out.println("here if the final result value " + filterResults.values);
            System.out.println("here is final  result count " + filterResults.count);
            System.out.println("here is the final count " + filterResults.count);


            // This handles the no-match case from performFiltering by showing an empty list rather
            // than leaving the previous rows on screen.
            if (filterResults.values == null && filterResults.count <= 0) {

                dataList = new ArrayList<>();
                notifyDataSetChanged();
                System.out.println("here is the final count array " + dataList.size());
            } else {
                // setListMenu assigns dataList again and calls notifyDataSetChanged, so the list
                // redraws with the filtered rows.
                dataList = (ArrayList<AppDetail>) filterResults.values;
                setListMenu((List<AppDetail>) filterResults.values);
            }
        }
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView appName;
        private TextView apkSize;
        private TextView installDate;
        private TextView appUpdate;
        private TextView version;
        private Button appUpdateButton;
        private LinearLayout layout;
    }

    /**
     * Returns true only when there is an active network and it reports connected. A null
     * NetworkInfo means there is no active network.
     */
    private boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            //we are connected to a network
            return true;
        } else
            return false;
    }

}
