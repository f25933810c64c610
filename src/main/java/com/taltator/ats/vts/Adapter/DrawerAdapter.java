/*
 * Supplies drawer rows from two parallel arrays, pairing each title with the icon resource at the
 * same index in a freshly inflated item layout.
 */
package com.taltator.ats.vts.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.ats.vts.R;

public class DrawerAdapter extends BaseAdapter {

    Context context;
    LayoutInflater _Inflater;
    int[] imageID;
    String[] title;

    public DrawerAdapter(Context context, int[] imageID, String[] title) {
        this.context = context;
        this.imageID = imageID;
        this.title = title;
        _Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Row count follows the title array, so imageID must hold at least as many entries or
        // getView throws ArrayIndexOutOfBoundsException at the first extra index.
        return title.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the recycled view argument is not used.
        View v = _Inflater.inflate(R.layout.lay_drawer_item, viewGroup, false);
        TextView tv = (TextView) v.findViewById(R.id.txtDrawer);
        ImageView iv = (ImageView) v.findViewById(R.id.imgDrawer);

        tv.setText(title[i]);
        iv.setImageResource(imageID[i]);

        return v;
    }

}
