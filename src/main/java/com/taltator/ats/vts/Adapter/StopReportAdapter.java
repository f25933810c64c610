/*
 * Shows one stop report row per vehicle and lets the user narrow the rows with a search string.
 * The adapter keeps two lists: arrayList holds the rows currently shown, and tempArrList copies
 * everything it was built with. filter rebuilds the first list from the second and records the
 * lower-cased search text. getView binds a row, marks the first match of that text in red bold in
 * the vehicle and company fields, and picks a stop icon by vehicle type. The highlight helpers
 * write to the holder field that getView set last, so they act on the row being bound only when
 * called from getView.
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

import com.taltator.ats.vts.Model.StopReportItem;
import com.taltator.ats.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class StopReportAdapter extends BaseAdapter{
    Context context;
    /**
     * Holds the very list passed to the constructor, not a copy, so filter and clear also empty
     * and refill the caller's list.
     */
    ArrayList<StopReportItem> arrayList = new ArrayList<>();
    /**
     * Snapshot of the items at construction. filter always searches this, so items added to the
     * caller's list afterwards are not seen by filter.
     */
    ArrayList<StopReportItem> tempArrList;
    /**
     * A field rather than a local, so the highlight helpers can reach it; it always points at the
     * row bound most recently.
     */
    private ViewHolder holder;
    /**
     * Lower-cased search text, empty at first. Every string contains the empty string, so each row
     * then takes the highlight path with start and end both 0.
     */
    String searchingText = "";
    private Spannable spanText;
    private int startPos,endPos;
    public StopReportAdapter(Context context,ArrayList<StopReportItem> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        tempArrList = new ArrayList<>();
        tempArrList.addAll(arrayList);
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

    static class ViewHolder
    {
        TextView tv_company;
        TextView tv_vehicle;
        TextView tv_distanceValue;
        TextView tv_runningValue;
        TextView tv_idleValue;
        TextView tv_stopValue;
        TextView tv_inactiveValue;
        TextView tv_avgValue;
        TextView tv_maxValue;
        TextView tv_alertValue;
        TextView tv_totalstopvalue;
        ImageView imgVehicle;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.lay_stopreport,viewGroup,false);

            holder = new ViewHolder();
            holder.tv_company = view.findViewById(R.id.tv_company);
            holder.tv_vehicle = view.findViewById(R.id.tv_vehicle);
            holder.tv_distanceValue = view.findViewById(R.id.tv_distanceValue);
            holder.tv_runningValue = view.findViewById(R.id.tv_runningValue);
            holder.tv_idleValue = view.findViewById(R.id.tv_idleValue);
            holder.tv_stopValue = view.findViewById(R.id.tv_stopValue);
            holder.tv_inactiveValue = view.findViewById(R.id.tv_inactiveValue);
            holder.tv_avgValue = view.findViewById(R.id.tv_avgValue);
            holder.tv_maxValue = view.findViewById(R.id.tv_maxValue);
            holder.tv_alertValue = view.findViewById(R.id.tv_alertValue);
            holder.tv_totalstopvalue = view.findViewById(R.id.tv_total_stop);
            holder.imgVehicle = view.findViewById(R.id.imgVehicle);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // Plain text is set on every field first. This also replaces any highlight spans left on a
        // recycled row before new ones are added.
        holder.tv_company.setText(arrayList.get(position).getCompany());
        holder.tv_vehicle.setText(arrayList.get(position).getVehicle());
        holder.tv_distanceValue.setText(arrayList.get(position).getDistance());
        holder.tv_runningValue.setText(arrayList.get(position).getRunning());
        holder.tv_idleValue.setText(arrayList.get(position).getIdle());
        holder.tv_stopValue.setText(arrayList.get(position).getStop());
        holder.tv_inactiveValue.setText(arrayList.get(position).getINACTIVETIME());
        holder.tv_avgValue.setText(arrayList.get(position).getAvg());
        holder.tv_maxValue.setText(arrayList.get(position).getMax());
        holder.tv_alertValue.setText(arrayList.get(position).getAlerts());
        holder.tv_totalstopvalue.setText(arrayList.get(position).getTotalstop());

        // Matching runs on lower-cased copies, but the spans go on the displayed text. For vehicle
        // "KA01AB" and search "a01", indexOf gives 1 and end is 4, so "A01" is highlighted.
        String vTemp = arrayList.get(position).getVehicle().toLowerCase(Locale.getDefault());
        String cTemp = arrayList.get(position).getCompany().toLowerCase(Locale.getDefault());
        try {
            if (vTemp.contains(searchingText))
            {
                startPos = vTemp.indexOf(searchingText);
                endPos = startPos + searchingText.length();
                // Wraps the text already set on the field in a new spannable, so the spans mark
                // the view's text and leave the item untouched.
                spanText = Spannable.Factory.getInstance().newSpannable(holder.tv_vehicle.getText());
                highlightVehicleNo(spanText,startPos,endPos);
            }

            if (cTemp.contains(searchingText))
            {
                startPos = cTemp.indexOf(searchingText);
                endPos = startPos + searchingText.length();
                spanText = Spannable.Factory.getInstance().newSpannable(holder.tv_company.getText());
                highlightCompanyName(spanText,startPos,endPos);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Exact, case-sensitive type names choose the stop icon. Any other value, such as "bike",
        // falls to the car icon.
        switch (arrayList.get(position).getVehicle_type())
        {
            case "Bike":
                holder.imgVehicle.setImageDrawable
                        (ResourcesCompat.getDrawable(context.getResources(),R.drawable.bike_stop,null));
                break;
            case "Bus":
                holder.imgVehicle.setImageDrawable
                        (ResourcesCompat.getDrawable(context.getResources(),R.drawable.bus_stop,null));
                break;
            case "Car":
                holder.imgVehicle.setImageDrawable
                        (ResourcesCompat.getDrawable(context.getResources(),R.drawable.car_stop,null));
                break;
            case "SailingShip":
                holder.imgVehicle.setImageDrawable
                        (ResourcesCompat.getDrawable(context.getResources(),R.drawable.sailing_ship_stop,null));
                break;
            case "Truck":
                holder.imgVehicle.setImageDrawable
                        (ResourcesCompat.getDrawable(context.getResources(),R.drawable.truck_stop,null));
                break;
            default:
                holder.imgVehicle.setImageDrawable
                        (ResourcesCompat.getDrawable(context.getResources(),R.drawable.car_stop,null));
                break;

        }

        return view;

    }

    /**
     * Empties only the shown rows; tempArrList keeps its items, so a later filter brings them
     * back. No refresh is requested here.
     */
    public void clear()
    {
        arrayList.clear();
    }

    public void filter(String charText) {
        // matching in getView is done on lower-cased text
        searchingText = charText.toLowerCase(Locale.getDefault());
        charText = charText.toLowerCase(Locale.getDefault());
        // The shown list is rebuilt from the snapshot on every call, so successive searches do not
        // narrow each other.
        arrayList.clear();

        if (charText.length() == 0) {
            arrayList.addAll(tempArrList);

        } else {

            // Vehicle matches are added first, then company-only matches. For search "ka", an item
            // with vehicle "KA01" comes before one whose only match is company "Kab Transport". An
            // item matching both is added once, because the second pass skips anything the list
            // already contains.
            for (StopReportItem stopReportItem : tempArrList) {
                if (stopReportItem.getVehicle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(stopReportItem);
                }
            }

            for (StopReportItem stopReportItem : tempArrList) {
                if (stopReportItem.getCompany().toLowerCase(Locale.getDefault()).contains(charText)
                        && !arrayList.contains(stopReportItem)) {
                    arrayList.add(stopReportItem);
                }
            }

        }

        notifyDataSetChanged();  // data set changed

    }

    /**
     * Colours the range red and makes it bold. The differing span flags only matter if text is
     * later inserted at the range edges.
     */
    public void highlightVehicleNo(Spannable spanText,int startPos,int endPos)
    {
        StyleSpan b = new StyleSpan(Typeface.BOLD);
        spanText.setSpan(new ForegroundColorSpan(Color.RED),startPos,endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(b,startPos,endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_vehicle.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same marking as for the vehicle field, applied to the company view of the holder that
     * getView set last.
     */
    public void highlightCompanyName(Spannable spanText,int startPos,int endPos)
    {
        StyleSpan b = new StyleSpan(Typeface.BOLD);
        spanText.setSpan(new ForegroundColorSpan(Color.RED),startPos,endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(b,startPos,endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_company.setText(spanText, TextView.BufferType.SPANNABLE);
    }
}
