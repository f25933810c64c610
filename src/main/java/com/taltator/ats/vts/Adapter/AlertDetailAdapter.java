/*
 * Feeds a list widget with alert rows: callers append rows one at a time through addData, which
 * stores an AlertDetailItem in the adapter's own list and asks attached views to redraw, and clear
 * empties that list the same way. getView turns one stored item into a row from lay_alertdata,
 * filling four text fields from the item and picking an icon from its category id. Row views are
 * recycled through a ViewHolder kept in the view's tag, so findViewById runs only when a row is
 * first inflated. The list starts empty and is created and held by the adapter alone.
 */
package com.taltator.ats.vts.Adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.ats.vts.Model.AlertDetailItem;
import com.taltator.ats.vts.R;

import java.util.ArrayList;

public class AlertDetailAdapter extends BaseAdapter {
    Context context;
    /**
     * Backing list in display order; addData appends to its end, so position i is the i-th row
     * added since the last clear.
     */
    ArrayList<AlertDetailItem> alertDetailItem;

    public AlertDetailAdapter(Context context) {
        this.context = context;
        alertDetailItem = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return alertDetailItem.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1, as
        // ArrayList.get does.
        return alertDetailItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to items: after a clear, the first
        // row added again has id 0.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and its child
        // views are looked up once and cached in a ViewHolder stored as the view's tag; a recycled
        // view hands back that cached holder instead.
        if (view == null) {
            LayoutInflater
                    mInflater = LayoutInflater.from(context);
            // Passing parent with attachToRoot false lets the row take its layout parameters from
            // the list without being added to it; the list adds the returned view itself.
            view = mInflater.inflate(R.layout.lay_alertdata, parent, false);
            holder = new ViewHolder();

            holder.img = (ImageView) view.findViewById(R.id.img_ignition);
            holder.tv_VehicleNo = (TextView) view.findViewById(R.id.tv_VehicleNo);
            holder.tv_AlertDateTime = (TextView) view.findViewById(R.id.tv_AlertDateTime);
            holder.tv_AlertType = (TextView) view.findViewById(R.id.tv_AlertType);
            holder.tv_Location = (TextView) view.findViewById(R.id.tv_Location);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every field is set on each call, recycled or not, because a recycled row still shows the
        // previous item's text; the alert type view takes the item's ignition_type value.
        holder.tv_VehicleNo.setText(alertDetailItem.get(i).getVehicle_number());
        holder.tv_AlertDateTime.setText(alertDetailItem.get(i).getAlert_datetime());
        holder.tv_AlertType.setText(alertDetailItem.get(i).getIgnition_type());
        holder.tv_Location.setText(alertDetailItem.get(i).getLocation());

        // Category ids arrive as strings and are matched exactly, so "01" or " 1" fall to the
        // default, as do ids with no case of their own such as 12 or 20, which get the
        // alert_report icon. Every branch sets an image, so a recycled row never keeps the
        // previous icon; a null category id makes the String switch throw NullPointerException.
        switch (alertDetailItem.get(i).getCategory_id()) {
            case "1":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.speed_noti, null));
                break;
            case "2":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.passed_address, null));
                break;
            case "3":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.fuel_level, null));
                break;
            case "4":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.fuel_noti, null));
                break;
            case "5":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.temperature, null));
                break;
            case "6":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.travel_duration, null));
                break;
            case "7":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.travel_time, null));
                break;
            case "8":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.no_gps_signal, null));
                break;
            case "9":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.door, null));
                break;
            case "10":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.ignition, null));
                break;
            case "11":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.tank, null));
                break;
            case "16":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.over_stay, null));
                break;
            case "18":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.ac, null));
                break;
            case "19":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.toll_tax_station, null));
                break;
            case "22":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.ideling, null));
                break;
            case "23":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.tour_start, null));
                break;
            case "24":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.tour_end, null));
                break;
            case "26":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.power_disconnect, null));
                break;
            case "28":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.school, null));
                break;
            case "29":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.ship_engine_1, null));
                break;
            case "30":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.ship_engine_2, null));
                break;
            case "31":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.ship_engine_3, null));
                break;
            case "32":
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.sos, null));
                break;
            default:
                holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.alert_report, null));
                break;
        }
        return view;
    }

    /**
     * Builds an item from the five strings in the order the AlertDetailItem constructor takes them
     * and appends it; because notifyDataSetChanged runs after each add, adding n rows notifies
     * attached views n times.
     */
    public void addData(String vehicle_number, String alert_datetime, final String ignition_type,
                        String location, String category_id) {
        AlertDetailItem temp = new AlertDetailItem(vehicle_number, alert_datetime, ignition_type, location, category_id);
        alertDetailItem.add(temp);
        notifyDataSetChanged();
    }

    /**
     * Caches the five child views of one inflated row so getView can rebind it without searching
     * the layout again.
     */
    static class ViewHolder {
        ImageView img;
        TextView tv_VehicleNo;
        TextView tv_AlertDateTime;
        TextView tv_AlertType;
        TextView tv_Location;
    }

    /**
     * This empties the data and refreshes the list, so it never shows rows the adapter no longer
     * holds.
     */
    public void clear() {
        alertDetailItem.clear();
        notifyDataSetChanged();
    }
}
