/*
 * Lists port settings as rows of an icon and a checkbox, and writes each checkbox tap back into
 * the PortSettingModel of that row. getView picks the icon from the port name, checks the box from
 * the model's isSelect flag and stores the model in the checkbox tag. The click listener reads the
 * model back from that tag, so a recycled checkbox always updates the item it currently shows. The
 * list is public, so other code can read the selections from it.
 */
package com.taltator.ats.vts.Adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.taltator.ats.vts.Model.PortSettingModel;
import com.taltator.ats.vts.R;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter {

    Context mContext;
    public ArrayList<PortSettingModel> arrayList;

    public SettingAdapter(Context context, ArrayList<PortSettingModel> arrayList) {
        this.arrayList = arrayList;
        mContext = context;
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

        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.lay_setting, viewGroup, false);
            holder.imgPort = (ImageView) view.findViewById(R.id.imgPort);
            holder.chkPort = (AppCompatCheckBox) view.findViewById(R.id.chkPort);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A new listener replaces the old one on each bind; it reads the model from the tag set
        // further down, which is in place before any tap can reach it.
        holder.chkPort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                PortSettingModel values = (PortSettingModel) cb.getTag();
                // isChecked already reflects the tap here, so the model gets the new state.
                values.setIsSelect(cb.isChecked());

            }
        });

        // The port name must match exactly and in the same case. TANKPORT and TEMPRATUREPORT both
        // use the red power drawable, and an unknown name leaves a recycled row's old icon in
        // place.
        switch (arrayList.get(i).getPortName()) {
            case "IGNITIONPORT":
                holder.imgPort.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.dd_ing_green, null));
                break;
            case "ACPORT":
                holder.imgPort.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.dd_ac_green, null));
                break;
            case "GPSPORT":
                holder.imgPort.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.dd_gps_green, null));
                break;
            case "FUELPORT":
                holder.imgPort.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.dd_fuel_green, null));
                break;
            case "POWERPORT":
                holder.imgPort.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.dd_pwr_green, null));
                break;
            case "TANKPORT":
                holder.imgPort.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.dd_pwr_red, null));
                break;
            case "DOORPORT":
                holder.imgPort.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.dd_door_green, null));
                break;
            case "TEMPRATUREPORT":
                holder.imgPort.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.dd_pwr_red, null));
                break;

            default:
                break;
        }

        if (arrayList.get(i).getIsSelect()){
            holder.chkPort.setChecked(true);
        }

        PortSettingModel portSetting = arrayList.get(i);
        // Setting the check state from code fires no click, so binding never writes back into the
        // model; only a user tap does.
        holder.chkPort.setChecked(portSetting.getIsSelect());
        // The tag has to be refreshed on every bind because a recycled checkbox may still carry
        // another row's model.
        holder.chkPort.setTag(portSetting);

        return view;
    }

    static class ViewHolder {
        AppCompatCheckBox chkPort;
        ImageView imgPort;
    }
}
