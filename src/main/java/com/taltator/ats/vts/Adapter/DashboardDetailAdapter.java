/*
 * Shows a filterable list of vehicles, each row giving number, location, time, a vehicle icon
 * chosen by type and status, and a strip of port icons. The adapter keeps the list passed in as
 * its live list and, at construction, copies its contents into a second list; filter clears the
 * live list and refills it from that copy, and rows drawn afterwards highlight the matched text.
 * getView reads which ports to show from the local vts.db through MyDatabase on every call. The
 * highlight methods write through the holder field that getView has just set, so they belong
 * inside getView's binding of the current row.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.ats.vts.Database.MyDatabase;
import com.taltator.ats.vts.Model.DashboardDetailItem;
import com.taltator.ats.vts.Model.PortSettingModel;
import com.taltator.ats.vts.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class DashboardDetailAdapter extends BaseAdapter {
    Context context;
    /**
     * Holder of the row getView is binding right now; a field rather than a local because
     * highlightLocation and highlightVehicleNo write through it.
     */
    ViewHolder holder;
    ArrayList<DashboardDetailItem> arrayList = new ArrayList<>();
    private String portName;
    private Boolean portValue = false;
    int startPos, endPos;
    File database;
    /**
     * Search text exactly as last passed to filter; it starts empty, and since every string
     * contains the empty string, rows go through the highlight path even before any search, with a
     * zero-width range at index 0.
     */
    String searchingText = "";
    /**
     * Snapshot of the constructor's list contents and the only source filter rebuilds from; later
     * changes to arrayList are not reflected in it.
     */
    ArrayList<DashboardDetailItem> tempArrList;
    private Spannable spanText;
    private String userid;
    /**
     * Shared by all six port icons of every row, giving wrap-content size and a 3-pixel margin on
     * each side.
     */
    private final LinearLayout.LayoutParams lp;
    MyDatabase db;
    ArrayList<PortSettingModel> arrayListPort;
    private int lastPosition = -1;
    String driver_no;

    public DashboardDetailAdapter(Context context, ArrayList<DashboardDetailItem> arrayList) {
        this.context = context;
        // The caller's list is kept, not copied, so filter and clear change the caller's list as
        // well.
        this.arrayList = arrayList;
        tempArrList = new ArrayList<>();
        tempArrList.addAll(arrayList);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(3, 3, 3, 3);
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Only the three text views, the vehicle image and the port container come from the
        // layout; the six port icons are created in code and added to the container below on each
        // binding.
        if (view == null) {
            LayoutInflater
                    mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.lay_vehicle_detail, viewGroup, false);
            holder = new ViewHolder();

            holder.linearLayout = (LinearLayout) view.findViewById(R.id.linearPort);
            holder.imgVehicle = (ImageView) view.findViewById(R.id.imgVehicle);
            holder.txtV_No = (TextView) view.findViewById(R.id.txtV_No);
            holder.txtLocation = (TextView) view.findViewById(R.id.txtLocation);
            holder.tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
            holder.imgAC = new ImageView(context);
            holder.imgGPS = new ImageView(context);
            holder.imgIGN = new ImageView(context);
            holder.imgPWR = new ImageView(context);
            holder.imgFUEL = new ImageView(context);
            holder.imgDOOR = new ImageView(context);

            holder.imgAC.setLayoutParams(lp);
            holder.imgGPS.setLayoutParams(lp);
            holder.imgIGN.setLayoutParams(lp);
            holder.imgPWR.setLayoutParams(lp);
            holder.imgFUEL.setLayoutParams(lp);
            holder.imgDOOR.setLayoutParams(lp);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The port strip is rebuilt on each call. When vts.db exists, its port settings decide
        // which icons appear and in which order: rows are walked in the order getPortInformation
        // returns them and each selected known port name adds its icon. Without the database a
        // fixed set of four is shown, AC, GPS, power and ignition, and the fuel and door icons are
        // left out.
        database = context.getDatabasePath("vts.db");
        if (database.exists()) {
            db = new MyDatabase(context);
            arrayListPort = db.getPortInformation();

            // Cleared first because a recycled row's icons are still children of this container,
            // and adding a view that already has a parent throws IllegalStateException.
            holder.linearLayout.removeAllViews();
            for (int k = 0; k < arrayListPort.size(); k++) {
                portName = arrayListPort.get(k).getPortName();
                // Port names are compared exactly; a name not among the six listed, or one whose
                // isSelect is false, adds nothing.
                portValue = arrayListPort.get(k).getIsSelect();
                if (portName.equals("ACPORT") && (portValue)) {
                    holder.linearLayout.addView(holder.imgAC);
                }
                if (portName.equals("IGNITIONPORT") && (portValue)) {
                    holder.linearLayout.addView(holder.imgIGN);
                }
                if (portName.equals("GPSPORT") && (portValue)) {
                    holder.linearLayout.addView(holder.imgGPS);
                }
                if (portName.equals("POWERPORT") && (portValue)) {
                    holder.linearLayout.addView(holder.imgPWR);
                }
                if (portName.equals("FUELPORT") && (portValue)) {
                    holder.linearLayout.addView(holder.imgFUEL);
                }
                if (portName.equals("DOORPORT") && (portValue)) {
                    holder.linearLayout.addView(holder.imgDOOR);
                }
            }
        } else {
            holder.linearLayout.removeAllViews();
            holder.linearLayout.addView(holder.imgAC);
            holder.linearLayout.addView(holder.imgGPS);
            holder.linearLayout.addView(holder.imgPWR);
            holder.linearLayout.addView(holder.imgIGN);
        }
        // Errors while filling text or highlighting are caught and printed, so a row whose number
        // or location is null keeps whatever text was set before the failure and still gets its
        // icons below.
        try {
            holder.txtV_No.setText(arrayList.get(i).getVehicle_number());
            holder.txtLocation.setText(arrayList.get(i).getLocation());
            holder.tvDateTime.setText(arrayList.get(i).getDataReceiveTime());
            driver_no = arrayList.get(i).getDriver_no() + "";

            // Matching runs on lowercased copies of the number and location, and the index found
            // there is applied to the displayed text. Example: number "MH12AB" with search "12"
            // gives vTemp "mh12ab", startPos 2 and endPos 4, so the characters at indexes 2 and 3
            // are shown red and bold. Only the first occurrence is highlighted.
            String vTemp = arrayList.get(i).getVehicle_number().toLowerCase(Locale.getDefault());
            String lTemp = arrayList.get(i).getLocation().toLowerCase(Locale.getDefault());
            if (vTemp.contains(searchingText)) {
                startPos = vTemp.indexOf(searchingText);
                endPos = startPos + searchingText.length();
                // A fresh Spannable is built from the text just set, so spans from an earlier
                // binding of this recycled view are not carried over.
                spanText = Spannable.Factory.getInstance().newSpannable(holder.txtV_No.getText());
                highlightVehicleNo(spanText, startPos, endPos);
            }
            if (lTemp.contains(searchingText)) {
                startPos = lTemp.indexOf(searchingText);
                endPos = startPos + searchingText.length();
                spanText = Spannable.Factory.getInstance().newSpannable(holder.txtLocation.getText());
                highlightLocation(spanText, startPos, endPos);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each port icon gets gray for "0", green for "On" and red for "Off"; any other value sets
        // no image, so the icon keeps whatever it showed before. Icons are updated whether or not
        // the strip currently shows them.
        switch (arrayList.get(i).getAcPort()) {
            case "0":
                holder.imgAC.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_ac_gray, null));
                break;
            case "On":
                holder.imgAC.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_ac_green, null));
                break;
            case "Off":
                holder.imgAC.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_ac_red, null));
                break;
        }
        switch (arrayList.get(i).getIgnPort()) {
            case "0":
                holder.imgIGN.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_ing_gray, null));
                break;
            case "On":
                holder.imgIGN.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_ing_green, null));
                break;
            case "Off":
                holder.imgIGN.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_ing_red, null));
                break;
        }
        switch (arrayList.get(i).getPwrPort()) {
            case "0":
                holder.imgPWR.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_pwr_gray, null));
                break;
            case "On":
                holder.imgPWR.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_pwr_green, null));
                break;
            case "Off":
                holder.imgPWR.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_pwr_red, null));
                break;
        }
        switch (arrayList.get(i).getGpsPort()) {
            case "0":
                holder.imgGPS.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_gps_gray, null));
                break;
            case "On":
                holder.imgGPS.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_gps_green, null));
                break;
            case "Off":
                holder.imgGPS.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_gps_red, null));
                break;
        }
        switch (arrayList.get(i).getDoorPort()) {
            case "0":
                holder.imgDOOR.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_door_gray, null));
                break;
            case "On":
                holder.imgDOOR.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_door_green, null));
                break;
            case "Off":
                holder.imgDOOR.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_door_red, null));
                break;
        }
        switch (arrayList.get(i).getFuelPort()) {
            case "0":
                holder.imgFUEL.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_fuel_gray, null));
                break;
            case "On":
                holder.imgFUEL.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_fuel_green, null));
                break;
            case "Off":
                holder.imgFUEL.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.dd_fuel_red, null));
                break;
        }
        // Any type not listed uses the car icons. A status other than RUNNING, STOP, IDLE or
        // INACTIVE, such as NODATA, shows no vehicle icon rather than a recycled row's.
        holder.imgVehicle.setImageDrawable(null);
        switch (arrayList.get(i).getVehicle_type()) {
            case "Bike":
                // Within each type, the four statuses map to that type's running, stop, idle and
                // inactive images; equals is called on the status value, so a null status throws
                // here.
                if (arrayList.get(i).getVehicle_status().equals("RUNNING")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.bike_running, null));
                } else if (arrayList.get(i).getVehicle_status().equals("STOP")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.bike_stop, null));
                } else if (arrayList.get(i).getVehicle_status().equals("IDLE")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.bike_idle, null));
                } else if (arrayList.get(i).getVehicle_status().equals("INACTIVE")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.bike_inactive, null));
                }
                break;
            case "Bus":
                if (arrayList.get(i).getVehicle_status().equals("RUNNING")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.bus_running, null));
                } else if (arrayList.get(i).getVehicle_status().equals("STOP")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.bus_stop, null));
                } else if (arrayList.get(i).getVehicle_status().equals("IDLE")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.bus_idle, null));
                } else if (arrayList.get(i).getVehicle_status().equals("INACTIVE")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.bus_inactive, null));
                }
                break;
            case "Car":
                if (arrayList.get(i).getVehicle_status().equals("RUNNING")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.car_running, null));
                } else if (arrayList.get(i).getVehicle_status().equals("STOP")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.car_stop, null));
                } else if (arrayList.get(i).getVehicle_status().equals("IDLE")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.car_idle, null));
                } else if (arrayList.get(i).getVehicle_status().equals("INACTIVE")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.car_inactive, null));
                }
                break;
            case "SailingShip":
                if (arrayList.get(i).getVehicle_status().equals("RUNNING")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.sailing_ship_running, null));
                } else if (arrayList.get(i).getVehicle_status().equals("STOP")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.sailing_ship_stop, null));
                } else if (arrayList.get(i).getVehicle_status().equals("IDLE")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.sailing_ship_idle, null));
                } else if (arrayList.get(i).getVehicle_status().equals("INACTIVE")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.sailing_ship_inactive, null));
                }
                break;
            case "Truck":
                if (arrayList.get(i).getVehicle_status().equals("RUNNING")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.truck_running, null));
                } else if (arrayList.get(i).getVehicle_status().equals("STOP")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.truck_stop, null));
                } else if (arrayList.get(i).getVehicle_status().equals("IDLE")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.truck_idle, null));
                } else if (arrayList.get(i).getVehicle_status().equals("INACTIVE")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.truck_inactive, null));
                }
                break;
            default:
                if (arrayList.get(i).getVehicle_status().equals("RUNNING")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.car_running, null));
                } else if (arrayList.get(i).getVehicle_status().equals("STOP")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.car_stop, null));
                } else if (arrayList.get(i).getVehicle_status().equals("IDLE")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.car_idle, null));
                } else if (arrayList.get(i).getVehicle_status().equals("INACTIVE")) {
                    holder.imgVehicle.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.car_inactive, null));
                }
                break;
        }
        return view;
    }

    /**
     * Holds the row's views; imgAC through imgDOOR are created in code, not found in the layout,
     * and stay with the recycled row.
     */
    static class ViewHolder {
        TextView txtV_No, txtLocation, tvDateTime;
        ImageView imgVehicle, imgAC, imgGPS, imgIGN, imgPWR, imgFUEL, imgDOOR;
        LinearLayout linearLayout;
    }

    /**
     * Empties the live list, which is also the caller's list, but leaves the snapshot untouched
     * and does not call notifyDataSetChanged, so the list view catches up only on a later
     * notification such as the one filter sends.
     */
    public void clear() {
        arrayList.clear();
    }

    /**
     * Rebuilds the live list from the snapshot. The empty string restores every item; otherwise
     * vehicle-number matches come first in snapshot order, then location-only matches. Example:
     * with A (number "MH01", location "Pune") before B (number "PUNE7", location "Goa"),
     * filter("pune") gives [B, A], since B matches by number in the first pass and A only by
     * location in the second.
     */
    public void filter(String charText) {
        // Stored before lowercasing, so getView later searches the lowercased row text for the
        // text as it was passed in.
        searchingText = charText;
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(tempArrList);
        } else {
            for (DashboardDetailItem DI :  tempArrList) {
                if (DI.getVehicle_number().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(DI);
                }
            }
            // The second pass relies on ArrayList.contains, which compares by the item's equals,
            // so an item already found by number appears once and keeps its place among the number
            // matches.
            for (DashboardDetailItem DI :  tempArrList) {
                // skip items already matched by vehicle number
                if (DI.getLocation().toLowerCase(Locale.getDefault()).contains(charText) && !arrayList.contains(DI)) {
                    arrayList.add(DI);
                }
            }
        }
        notifyDataSetChanged();

    }
    /**
     * Colours red and bolds the range from start to end, then sets the text on the current
     * holder's location view; getView takes start and end from indexOf on a lowercased copy of the
     * same text.
     */
    public void highlightLocation(Spannable spanText, int start, int end) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spanText.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.txtLocation.setText(spanText, TextView.BufferType.SPANNABLE);

    }
    /**
     * Same as highlightLocation, but for the vehicle-number view; both must run while holder still
     * points at the row being bound.
     */
    public void highlightVehicleNo(Spannable spanText, int start, int end) {
        StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
        spanText.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(boldSpan1, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.txtV_No.setText(spanText, TextView.BufferType.SPANNABLE);

    }
}
