/*
 * Binds dashboard rows to four status icons, one each for the AC, ignition, power and GPS ports of
 * a DashboardDetailItem. getView reuses a recycled row through a holder stored in its tag. It then
 * runs one string switch per port that turns the port's state into a gray, green or red drawable.
 * The item list is the one passed in, kept without copying, so getCount and getView read whatever
 * that list holds at the time.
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

import com.taltator.ats.vts.Model.DashboardDetailItem;
import com.taltator.ats.vts.R;

import java.util.ArrayList;

/**
 * Adapter for dashboard port status icons, one ImageView per port in each row.
 */
public class PortInformationAdapter extends BaseAdapter {

    Context context;
    /**
     * Shared with the caller rather than copied; row i reads item i directly.
     */
    ArrayList<DashboardDetailItem> arrayList;

    public PortInformationAdapter(Context context,ArrayList<DashboardDetailItem> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // A fresh row has its five child views looked up once and stored in a holder in the view
        // tag; a recycled row takes them back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lay_port_information, viewGroup, false);
            holder = new ViewHolder();
            holder.imgPort = (ImageView) view.findViewById(R.id.imgPort);
            holder.imgIgnPort = (ImageView) view.findViewById(R.id.imgIgnPort);
            holder.imgPwrPort = (ImageView) view.findViewById(R.id.imgPwrPort);
            holder.imgGpsPort = (ImageView) view.findViewById(R.id.imgGpsPort);
            holder.txtPortName = (TextView) view.findViewById(R.id.txtPortName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //set image.

        switch (arrayList.get(i).getAcPort()) {
            // Each of the four switches below writes its own port's ImageView. "0" gives gray, "On"
            // green and "Off" red.
            case "0":
                holder.imgPort.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.dd_ac_gray, null));
                break;
            case "On":
                holder.imgPort.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.dd_ac_green, null));
                break;
            case "Off":
                holder.imgPort.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.dd_ac_red, null));
                break;
            // Any other value, such as lowercase "on", sets nothing, so a recycled row keeps the
            // icon it had for its previous item.
            default:
                break;
        }

        // String switches compare exactly and throw NullPointerException when the port value is
        // null, here and in the other three switches.
        switch (arrayList.get(i).getIgnPort()) {
            case "0":
                holder.imgIgnPort.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.dd_ing_gray, null));
                break;
            case "On":
                holder.imgIgnPort.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.dd_ing_green, null));
                break;
            case "Off":
                holder.imgIgnPort.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.dd_ing_red, null));
                break;
            default:
                break;
        }
        // The power port uses the same three-state mapping and writes only imgPwrPort.
        switch (arrayList.get(i).getPwrPort()) {
            case "0":
                holder.imgPwrPort.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.dd_pwr_gray, null));
                break;
            case "On":
                holder.imgPwrPort.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.dd_pwr_green, null));
                break;
            case "Off":
                holder.imgPwrPort.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.dd_pwr_red, null));
                break;
            default:
                break;
        }
        // GPS comes last, but the four switches are independent, so their order does not matter.
        switch (arrayList.get(i).getGpsPort()) {
            case "0":
                holder.imgGpsPort.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.dd_gps_gray, null));
                break;
            case "On":
                holder.imgGpsPort.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.dd_gps_green, null));
                break;
            case "Off":
                holder.imgGpsPort.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.dd_gps_red, null));
                break;
            default:
                break;
        }

        // When a row was recycled, the same view that was passed in is returned.
        return view;
    }

    static class ViewHolder {
        /**
         * One ImageView per port, each filled by its matching switch in getView.
         */
        ImageView imgPort;
        ImageView imgIgnPort;
        ImageView imgPwrPort;
        ImageView imgGpsPort;
        TextView txtPortName;
    }
}
