/*
 * Feeds a list view with stop detail rows. addData wraps one set of strings and an icon resource
 * id into a StopReportDetailItem, appends it to an internal list and asks the list view to redraw.
 * getView binds the item at a row position onto an inflated row, and reused rows keep their child
 * views in a ViewHolder stored as the view's tag.
 */
package com.taltator.ats.vts.Adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.ats.vts.Model.StopReportDetailItem;
import com.taltator.ats.vts.R;

import java.util.ArrayList;

public class StopDetailAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts empty and grows only through addData, in call order; the position given to getItem
     * and getView indexes straight into it.
     */
    ArrayList<StopReportDetailItem> stopItem;
    public StopDetailAdapter(Context context) {
        this.context=context;
         stopItem = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return stopItem.size();
    }

    @Override
    public Object getItem(int i) {
        return stopItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; one instance is
     * kept on each inflated row as its tag.
     */
    static class ViewHolder
    {
        TextView tv_ArrTimeValue;
        TextView tv_DepTimeValue;
        TextView tv_ParkingValue;
        TextView tv_DurationValue;
        TextView tv_DistanceValue;
        TextView tv_SpeedValue;
        TextView tv_AlertValue;
        TextView tv_LocationValue;
        ImageView imgStop;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means there is no row to recycle. The new row is inflated with the parent
        // only for layout parameters, and false leaves attaching it to the list.
        if (view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.lay_stopdetail,viewGroup,false);

            holder = new ViewHolder();
            holder.tv_ArrTimeValue = view.findViewById(R.id.tv_ArrTimeValue);
            holder.tv_DepTimeValue = view.findViewById(R.id.tv_DepTimeValue);
            holder.tv_ParkingValue = view.findViewById(R.id.tv_ParkingValue);
            holder.tv_DurationValue = view.findViewById(R.id.tv_DurationValue);
            holder.tv_DistanceValue = view.findViewById(R.id.tv_DistanceValue);
            holder.tv_SpeedValue = view.findViewById(R.id.tv_SpeedValue);
            holder.tv_AlertValue = view.findViewById(R.id.tv_AlertValue);
            holder.tv_LocationValue = view.findViewById(R.id.tv_LocationValue);
            holder.imgStop = view.findViewById(R.id.imgStop);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // Any exception while binding is logged and swallowed, so fields after the failing one
        // keep whatever the recycled row showed before.
        try
        {
            holder.tv_ArrTimeValue.setText(stopItem.get(position).getArrival());
            holder.tv_DepTimeValue.setText(stopItem.get(position).getDeparture());
            holder.tv_ParkingValue.setText(stopItem.get(position).getParkingtime());
            holder.tv_DurationValue.setText(stopItem.get(position).getDuration());
            holder.tv_DistanceValue.setText(stopItem.get(position).getDistance());
            holder.tv_SpeedValue.setText(stopItem.get(position).getSpeed());
            holder.tv_AlertValue.setText(stopItem.get(position).getAlert());
            holder.tv_LocationValue.setText(stopItem.get(position).getLocation());
            // getImg supplies a drawable resource id, which is resolved against the context's
            // resources with no theme.
            holder.imgStop.setImageDrawable(ResourcesCompat
                    .getDrawable(context.getResources(), stopItem.get(position).getImg(),null));
        }
        catch (Exception e)
        {
            Log.e("error","StoDetailError");
        }

        return view;
    }

    public void addData(String vehicleno, String alert, String departure, String arrival, String parkingtime, String distance, String duration, String speed, String location, Integer imgStop){
        StopReportDetailItem temp = new StopReportDetailItem(vehicleno,alert,departure,arrival,parkingtime,distance,duration,speed,location,imgStop);
        stopItem.add(temp);
        // Notifies once per added item, so adding many rows triggers a refresh for each one.
        notifyDataSetChanged();
    }

    public void clear()
    {
        // The emptied list is shown at once.
        stopItem.clear();
        notifyDataSetChanged();
    }
}
