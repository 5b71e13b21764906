/*
 * Feeds a list view with one row per NotificationModel. getCount and getItem read the list given
 * to the constructor directly, not a copy. getView builds or reuses a list_row_notification row
 * and fills its text views from the model at that position.
 */
package indosat.net.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import indosat.net.R;
import indosat.net.datamanager.NotificationModel;
import indosat.net.network.AppController;

import java.util.List;

public class SwipeListAdapter extends BaseAdapter {


    private Activity activity;
    private LayoutInflater inflater;
    private List<NotificationModel> notificationModelList;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();


    public SwipeListAdapter(Activity activity, List<NotificationModel> notificationModelsList) {
        this.activity = activity;
        this.notificationModelList = notificationModelsList;
    }

    @Override
    public int getCount() {
        return notificationModelList.size();
    }

    @Override
    public Object getItem(int location) {
        return notificationModelList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first row and kept for all later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled convertView is reused as it is, so every text view below must be set on each
        // call or the row would keep an earlier item's text.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_notification, null);


        TextView category = convertView.findViewById(R.id.notif_category);
        TextView status = convertView.findViewById(R.id.status_notif);
        TextView desc = convertView.findViewById(R.id.desc_activity);


        TextView noTiketProblem = convertView.findViewById(R.id.txt_nomor_tiket);

        ImageView img = convertView.findViewById(R.id.img);


        // getting notification data for the row
        NotificationModel m = notificationModelList.get(position);

        // The int is turned into text first, because setText with an int is read as a resource id.
        noTiketProblem.setText(String.valueOf(m.getActivity_id()));


        // String.valueOf on a null string gives the text "null", so a missing field shows that
        // word instead of an empty cell.
        category.setText(String.valueOf(m.getKategori_name()));
        status.setText(String.valueOf(m.getActivity_status()));
        desc.setText(String.valueOf(m.getActivity_name()));

        return convertView;
    }

}
