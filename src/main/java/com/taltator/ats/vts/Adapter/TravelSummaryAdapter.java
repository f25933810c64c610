/*
 * Shows one travel summary row per vehicle and narrows the rows by a search string over vehicle
 * number and company. Two lists drive it: arrayList is what the list view shows, and tempArrList
 * is a copy of the items given at construction. filter refills the first from the second and
 * records the lower-cased search text. getView binds the row, then highlights the first match of
 * that text in the vehicle and company fields and picks a running icon by vehicle type. The
 * highlight helpers act on the holder field last assigned in getView, so they must run after that
 * assignment.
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

import com.taltator.ats.vts.Model.TravelSummaryItem;
import com.taltator.ats.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class TravelSummaryAdapter extends BaseAdapter{
    Context context;
    /**
     * Replaced in the constructor by the caller's own list, so filter and clear change that list
     * in place.
     */
    ArrayList<TravelSummaryItem> arrayList = new ArrayList<>();
    /**
     * Fixed copy of the starting items, searched on every filter call; later additions to the
     * caller's list are not in it.
     */
    ArrayList<TravelSummaryItem> tempArrList;
    /**
     * Kept as a field so the highlight helpers can write to the row currently being bound.
     */
    private ViewHolder holder;
    /**
     * Lower-cased search text, empty until filter runs. With it empty, every row enters both
     * highlight branches with start and end at 0.
     */
    String searchString = "";
    private Spannable spanText;
    private int startPos,endPos;
    public TravelSummaryAdapter(Context context,ArrayList<TravelSummaryItem> arrayList) {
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
        TextView tv_avgValue;
        TextView tv_maxValue;
        TextView tv_alertValue;
        TextView tv_inactiveValue;
        ImageView imgVehicle;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.lay_travelsummary,viewGroup,false);

            holder = new ViewHolder();

            holder.tv_company = view.findViewById(R.id.tv_company);
            holder.tv_vehicle = view.findViewById(R.id.tv_vehicle);
            holder.tv_distanceValue = view.findViewById(R.id.tv_distanceValue);
            holder.tv_runningValue = view.findViewById(R.id.tv_runningValue);
            holder.tv_idleValue = view.findViewById(R.id.tv_idleValue);
            holder.tv_stopValue = view.findViewById(R.id.tv_stopValue);
            holder.tv_avgValue = view.findViewById(R.id.tv_avgValue);
            holder.tv_maxValue = view.findViewById(R.id.tv_maxValue);
            holder.tv_alertValue = view.findViewById(R.id.tv_alertValue);
            holder.tv_inactiveValue = view.findViewById(R.id.tv_inactiveValue);
            holder.imgVehicle = view.findViewById(R.id.imgVehicle);
            view.setTag(holder);

        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }

        // Setting plain text first drops spans a recycled row may still carry from an earlier
        // highlight.
        holder.tv_vehicle.setText(arrayList.get(position).getVehicle());
        holder.tv_company.setText(arrayList.get(position).getCompany());
        holder.tv_distanceValue.setText(arrayList.get(position).getDistance());
        holder.tv_runningValue.setText(arrayList.get(position).getRunning());
        holder.tv_idleValue.setText(arrayList.get(position).getIdle());
        holder.tv_stopValue.setText(arrayList.get(position).getStop());
        holder.tv_avgValue.setText(arrayList.get(position).getAvg());
        holder.tv_maxValue.setText(arrayList.get(position).getMax());
        holder.tv_alertValue.setText(arrayList.get(position).getAlert());
        holder.tv_inactiveValue.setText(arrayList.get(position).getInactive());

        // Searching uses lower-cased copies, while the spans are placed on the original text. For
        // company "Blue Line" and search "line", indexOf gives 5 and end is 9, so "Line" is
        // marked.
        String vTemp = arrayList.get(position).getVehicle().toLowerCase(Locale.getDefault());
        String cTemp = arrayList.get(position).getCompany().toLowerCase(Locale.getDefault());

        if (vTemp.contains(searchString))
        {
            startPos = vTemp.indexOf(searchString);
            endPos = startPos + searchString.length();
            // Builds a spannable from the text just set, so only the view's text is marked and the
            // item stays as it is.
            spanText = Spannable.Factory.getInstance().newSpannable(holder.tv_vehicle.getText());
            highlightVehicleNo(spanText,startPos,endPos);
        }

        if (cTemp.contains(searchString))
        {
            startPos = cTemp.indexOf(searchString);
            endPos = startPos + searchString.length();
            spanText = Spannable.Factory.getInstance().newSpannable(holder.tv_company.getText());
            highlightCompanyName(spanText,startPos,endPos);
        }

        // Exact, case-sensitive type names pick the running icon. Other values, including
        // differently cased ones, get the car icon.
        switch (arrayList.get(position).getVehicle_type())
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
        }

        return view;
    }

    /**
     * Clears only the shown rows; tempArrList is left intact, so a later filter restores items.
     * The list view is not notified here.
     */
    public void clear()
    {
        arrayList.clear();
    }

    public void filter(String charText) {
        // matching in getView is done on lower-cased text
        searchString = charText.toLowerCase(Locale.getDefault());
        charText = charText.toLowerCase(Locale.getDefault());
        // Each call starts from the full snapshot, so a new search is never limited to the results
        // of the previous one.
        arrayList.clear();

        if (charText.length() == 0) {
            arrayList.addAll(tempArrList);

        } else {

            // Vehicle matches are collected first, then items matching only by company are
            // appended. For search "12", an item with vehicle "TN12" and company "Route 12 Movers"
            // is added in the first pass and skipped in the second by the contains check.
            for (TravelSummaryItem travelItem : tempArrList) {
                if (travelItem.getVehicle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(travelItem);
                }
            }

            for (TravelSummaryItem travelItem : tempArrList) {
                if (travelItem.getCompany().toLowerCase(Locale.getDefault()).contains(charText)
                        && !arrayList.contains(travelItem)) {
                    arrayList.add(travelItem);
                }
            }

        }

        notifyDataSetChanged();  // data set changed

    }

    /**
     * Red colour and bold cover the same range. The flags differ only in how the spans would grow
     * if text were inserted at their edges.
     */
    public void highlightVehicleNo(Spannable spanText,int startPos,int endPos)
    {
        StyleSpan b = new StyleSpan(Typeface.BOLD);
        spanText.setSpan(new ForegroundColorSpan(Color.RED),startPos,endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(b,startPos,endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_vehicle.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same marking as the vehicle helper, applied to the company view of the holder set last in
     * getView.
     */
    public void highlightCompanyName(Spannable spanText,int startPos,int endPos)
    {
        StyleSpan b = new StyleSpan(Typeface.BOLD);
        spanText.setSpan(new ForegroundColorSpan(Color.RED),startPos,endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(b,startPos,endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_company.setText(spanText, TextView.BufferType.SPANNABLE);
    }

}
