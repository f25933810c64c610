/*
 * Feeds a list view with travel rows, each carrying a date and running, idle, stop and distance
 * figures. addData turns one set of strings into a TravelItem, appends it to an internal list and
 * asks the list view to redraw. getView binds the item at a row position onto the travel detail
 * layout, including a running icon chosen by vehicle type. Inflated rows carry a ViewHolder as
 * their tag, so recycled rows skip the view lookups. clear empties the list without requesting a
 * refresh.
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

import com.taltator.ats.vts.Model.TravelItem;
import com.taltator.ats.vts.R;

import java.util.ArrayList;

public class TravelDetailAdapter extends BaseAdapter{
    Context context;
    /**
     * Grows only through addData, in call order; row positions index straight into it.
     */
    ArrayList<TravelItem> travelItem ;
    public TravelDetailAdapter(Context context) {
        this.context = context;
        travelItem = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return travelItem.size();
    }

    @Override
    public Object getItem(int i) {
        return travelItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position in the list.
        return i;
    }
    /**
     * One instance is stored on each inflated row as its tag. Several field names differ in case
     * from the layout ids they are read from, e.g. tv_Company comes from tv_company.
     */
    static class ViewHolder {
        TextView tv_DateValue;
        TextView tv_DistanceValue;
        TextView tv_RunningValue;
        TextView tv_IdleValue;
        TextView tv_StopValue;
        TextView tv_InactiveValue;
        TextView tv_MaxValue;
        TextView tv_AlertValue;
        TextView tv_AvgValue;
        TextView tv_Company;
        ImageView imgVehicle;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // The parent is passed only for layout parameters; false leaves attaching the row to
            // the list.
            view = layoutInflater.inflate(R.layout.lay_traveldetail, viewGroup,false);

            holder = new ViewHolder();
            holder.tv_Company = view.findViewById(R.id.tv_company);
            holder.tv_DateValue = view.findViewById(R.id.tv_DateValue);
            holder.tv_DistanceValue = view.findViewById(R.id.tv_distanceValue);
            holder.tv_RunningValue = view.findViewById(R.id.tv_runningValue);
            holder.tv_IdleValue = view.findViewById(R.id.tv_idleValue);
            holder.tv_StopValue = view.findViewById(R.id.tv_stopValue);
            holder.tv_InactiveValue = view.findViewById(R.id.tv_inactiveValue);
            holder.tv_AvgValue = view.findViewById(R.id.tv_avgValue);
            holder.tv_MaxValue = view.findViewById(R.id.tv_maxValue);
            holder.tv_AlertValue = view.findViewById(R.id.tv_alertValue);
            holder.imgVehicle = view.findViewById(R.id.imgVehicle);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }

        // All binding, icon included, shares one catch. If any getter or setter throws, a message
        // is logged, and the remaining fields and the icon keep what the recycled row last showed.
        try
        {
            holder.tv_Company.setText(travelItem.get(i).getCOMPANY());
            holder.tv_DateValue.setText(travelItem.get(i).getDate());
            holder.tv_RunningValue.setText(travelItem.get(i).getRunning());
            holder.tv_IdleValue.setText(travelItem.get(i).getIdle());
            holder.tv_StopValue.setText(travelItem.get(i).getStop());
            holder.tv_InactiveValue.setText(travelItem.get(i).getInactive());
            holder.tv_AvgValue.setText(travelItem.get(i).getAvg());
            holder.tv_MaxValue.setText(travelItem.get(i).getMax());
            holder.tv_DistanceValue.setText(travelItem.get(i).getDistance());
            holder.tv_AlertValue.setText(travelItem.get(i).getAlert());
            // Exact, case-sensitive type names choose the running icon. Any other value, such as
            // "truck" in lower case, falls to the car icon.
            switch (travelItem.get(i).getVehicle_type())
            {
                case "Bike":
                    holder.imgVehicle.setImageDrawable
                            (ResourcesCompat.getDrawable(context.getResources(),R.drawable.bike_running,null));
                    break;
                case "Bus":
                    holder.imgVehicle.setImageDrawable
                            (ResourcesCompat.getDrawable(context.getResources(),R.drawable.bus_running,null));
                    break;
                case "Car":
                    holder.imgVehicle.setImageDrawable
                            (ResourcesCompat.getDrawable(context.getResources(),R.drawable.car_running,null));
                    break;
                case "SailingShip":
                    holder.imgVehicle.setImageDrawable
                            (ResourcesCompat.getDrawable(context.getResources(),R.drawable.sailing_ship_running,null));
                    break;
                case "Truck":
                    holder.imgVehicle.setImageDrawable
                            (ResourcesCompat.getDrawable(context.getResources(),R.drawable.truck_running,null));
                    break;
                default:
                    holder.imgVehicle.setImageDrawable
                            (ResourcesCompat.getDrawable(context.getResources(),R.drawable.car_running,null));
                    break;

            }
        }
        catch (Exception e)
        {
            Log.e("error ","error in Travel----");
        }

        return view;
    }

    public void addData(String Date, String Distance, String Running, String Idle, String Stop, String Inactive, String Avg,
                        String Max, String Alert, String vehicleNumber, String company, String vehicle_type){
        // The arguments pass through to TravelItem in the order they arrive here, so callers must
        // keep that order.
        TravelItem temp = new TravelItem(Date,Distance,Running,Idle,Stop,Inactive,Avg,Max,Alert,vehicleNumber,company,vehicle_type);
        travelItem.add(temp);
        // One refresh per added item, so a batch of N calls redraws N times.
        notifyDataSetChanged();
    }

    public void clear()
    {
        // Unlike addData, this requests no refresh; the list view learns of the empty list only on
        // the next notify.
        travelItem.clear();
    }
}
