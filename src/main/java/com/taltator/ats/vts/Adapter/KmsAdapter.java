/*
 * Shows each vehicle's distance figures for today, yesterday and the month in a list, and narrows
 * that list by vehicle number. filter rebuilds the visible list from a snapshot taken at
 * construction and stores the lowered search text. getView then uses that text to paint the
 * matching part of each vehicle number red and bold. getView stores the current row's holder in a
 * field, and highlightVehicleNo writes through that field, so it reaches the right row only when
 * called straight after getView has set it.
 */
package com.taltator.ats.vts.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.ats.vts.Model.KmsReportItem;
import com.taltator.ats.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class KmsAdapter extends BaseAdapter {

    Context mContext;
    int startPos;
    int endPos;
    String searchingText = "";
    /**
     * This is the list passed to the constructor, not a copy, so when filter clears and refills it
     * the caller's list changes too.
     */
    ArrayList<KmsReportItem> arrayList;
    /**
     * Snapshot of every item at construction; filter always selects from here, so items cleared
     * from arrayList come back when the search text changes.
     */
    ArrayList<KmsReportItem> tempArrayList;
    Spannable spannText;
    private ViewHolder holder;

    public KmsAdapter(Context context, ArrayList<KmsReportItem> arrayList) {
        this.arrayList = arrayList;
        tempArrayList = new ArrayList<>();
        tempArrayList.addAll(arrayList);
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
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.lay_kms, viewGroup, false);
            holder.imgVehicle = (ImageView) view.findViewById(R.id.imgVehicle);
            holder.txtV_No = (TextView) view.findViewById(R.id.txtV_No);
            holder.tvToday = (TextView) view.findViewById(R.id.tvToday);
            holder.tvYesterday = (TextView) view.findViewById(R.id.tvYesterday);
            holder.tvMonth = (TextView) view.findViewById(R.id.tvMonth);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Text is set fresh on every bind, which also drops any highlight spans a recycled row
        // still carries before the match test below adds new ones.
        holder.txtV_No.setText(arrayList.get(i).getVehicleNo());
        holder.tvToday.setText(arrayList.get(i).getTodayTravelDistance());
        holder.tvYesterday.setText(arrayList.get(i).getYesterdayTravelDistance());
        holder.tvMonth.setText(arrayList.get(i).getMonthTravelDistance());

        // Matching runs on the lowered number, while the span goes on the displayed text at the
        // same indices; for search "ab" and number "XAB12", indexOf gives 1 and the span covers 1
        // to 3, the "AB".
        String vTemp = arrayList.get(i).getVehicleNo().toLowerCase(Locale.getDefault());
        if (vTemp.contains(searchingText)) {
            startPos = vTemp.indexOf(searchingText);
            endPos = startPos + searchingText.length();
            spannText = Spannable.Factory.getInstance().newSpannable(holder.txtV_No.getText());
            highlightVehicleNo(spannText, startPos, endPos);
        }

        // A string switch throws NullPointerException on a null type, and any unknown type falls
        // back to the car icon.
        switch (arrayList.get(i).getVehicleType()) {
            case "Truck":
                holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.truck_running, null));
                break;
            case "Bike":
                holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bike_running, null));
                break;
            case "Car":
                holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.car_running, null));
                break;
            case "Bus":
                holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bus_running, null));
                break;
            case "SailingShip":
                holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.sailing_ship_running, null));
                break;
            default:
                holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.car_running, null));
                break;
        }
        return view;
    }

    public void filter(String charText) {
        // Lowered with the default locale, the same way getView lowers vehicle numbers, so both
        // sides compare in one case.
        charText = charText.toLowerCase(Locale.getDefault());
        searchingText = charText;
        arrayList.clear();
        // Empty text restores the full snapshot; otherwise only vehicles whose number contains the
        // text are kept, in snapshot order.
        if (charText.length() == 0) {
            arrayList.addAll(tempArrayList);
        } else {
            for (KmsReportItem wp : tempArrayList) {
                if (wp.getVehicleNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(wp);
                }
            }
        }
        // Redraws the list so each visible row reruns getView with the new searchingText.
        notifyDataSetChanged();
    }

    public void highlightVehicleNo(Spannable spanText, int start, int end) {
        StyleSpan b = new StyleSpan(Typeface.BOLD);
        spanText.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(b, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Replaces the text on the holder field's view, so the highlight lands on whichever row
        // getView bound last.
        holder.txtV_No.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    private class ViewHolder {
        TextView txtV_No;
        TextView tvToday;
        TextView tvYesterday;
        TextView tvMonth;
        ImageView imgVehicle;
    }
}
