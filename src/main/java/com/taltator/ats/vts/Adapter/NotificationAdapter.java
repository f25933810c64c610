/*
 * Keeps an in-memory list of message strings and shows each one with an icon, chosen by searching
 * its text for fixed keywords. Messages arrive one at a time through addData and are removed all
 * at once through clear, and both refresh the list straight away. The list is created empty in the
 * constructor rather than supplied by the caller.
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

import com.taltator.ats.vts.Model.NotificationItem;
import com.taltator.ats.vts.R;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

    Context context;
    /**
     * Rows in arrival order; position i in getView indexes straight into this list.
     */
    ArrayList<NotificationItem> notificationItem;

    public NotificationAdapter(Context context) {
        this.context = context;
        this.notificationItem = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return notificationItem.size();
    }

    @Override
    public Object getItem(int i) {
        return notificationItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        // Child views are inflated and looked up only when there is no recycled row; a recycled
        // row brings its holder back through the view tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lay_notification, viewGroup, false);
            holder = new ViewHolder();
            holder.img = (ImageView) view.findViewById(R.id.notification_image);
            holder.tv_notification = (TextView) view.findViewById(R.id.tv_notification);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The message is shown as received, while the trimmed copy below is used only to choose
        // the icon.
        holder.tv_notification.setText(notificationItem.get(i).getMsg());
        String msg = notificationItem.get(i).getMsg().trim();
        // Branches are tested top to bottom and the first case-sensitive substring match wins, so
        // order decides the icon. For example, "Fuel Sensor", "03-Fuel Level" and "Fuel Tank Lid" are
        // checked before the broader "Fuel", so they get fuel_level or door rather than fuel_noti.
        if (msg.contains("Speeding") || msg.contains("01-Speeding")) {
            // Every branch, including the final else, sets an icon, so a recycled row never keeps
            // the icon of the message it showed before.
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.speed_noti, null));
        } else if (msg.contains("Passed Address") || msg.contains("02-Passed Address")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.passed_address, null));
        } else if (msg.contains("Fuel Sensor") || msg.contains("03-Fuel Level")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.fuel_level, null));
        } else if (msg.contains("Fuel Tank Lid") || msg.contains("11-Tank")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.door, null));
        } else if (msg.contains("Fuel") || msg.contains("04-Fuel")) {
            // A message with "Fuel" that got past the sensor, level and tank lid tests lands here;
            // for example, "Low Fuel Alert" gets fuel_noti.
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.fuel_noti, null));
        } else if (msg.contains("Temperature Sensor") || msg.contains("05-Temperature")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.temperature, null));
        } else if (msg.contains("Travel Duration") || msg.contains("06-Travel Duration")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.travel_duration, null));
        } else if (msg.contains("Travel Time") || msg.contains("07-Travel Time")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.travel_time, null));
        } else if (msg.contains("No GPS Signal") || msg.contains("08-No GPS Signal")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.no_gps_signal, null));
        } else if (msg.contains("Door1") || msg.contains("09-Door1")) {
            // Door1 through Door4 and the tank lid branch all reuse the same door drawable, and
            // only the matched keyword differs.
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.door, null));
        } else if (msg.contains("Ignition") || msg.contains("10-Ignition")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ignition, null));
        } else if (msg.contains("Over Stay") || msg.contains("16-Over Stay")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.over_stay, null));
        } else if (msg.contains("Toll Tax Station") || msg.contains("19-Toll Tax Station")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.toll_tax_station, null));
        } else if (msg.contains("Idling") || msg.contains("22-Idling")) {
            // The first hit wins, not the best fit: "Idling near School" stops here and gets the
            // idling icon, never the school one.
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ideling, null));
        } else if (msg.contains("Tour Start") || msg.contains("23-Tour Start")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tour_start, null));
        } else if (msg.contains("Tour End") || msg.contains("24-Tour End")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tour_end, null));
        } else if (msg.contains("Power") || msg.contains("26-Power Disconnect")) {
            // "Power" alone is enough to reach this branch, so a message such as "Power Restored"
            // also gets power_disconnect.
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.power_disconnect, null));
        } else if (msg.contains("School") || msg.contains("28-School")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.school, null));
        } else if (msg.contains("Ship Engine 1") || msg.contains("29-Ship Engine 1")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ship_engine_1, null));
        } else if (msg.contains("Ship Engine 2") || msg.contains("30-Ship Engine 2")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ship_engine_2, null));
        } else if (msg.contains("Ship Engine 3") || msg.contains("31-Ship Engine 3")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ship_engine_3, null));
        } else if (msg.contains("SOS") || msg.contains("32-SOS")) {
            // Because contains is case-sensitive, only uppercase "SOS" matches, anywhere in the
            // text; a lowercase "sos" falls through to the default alert icon.
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.sos, null));
        } else if (msg.contains("Door2") || msg.contains("39-Door2")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.door, null));
        }else if (msg.contains("Door3") || msg.contains("40-Door3")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.door, null));
        }else if (msg.contains("Door4") || msg.contains("41-Door4")) {
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.door, null));
        } else {
            // This fallback covers any message with none of the keywords above, including keywords
            // written in another letter case.
            holder.img.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.alert_notify, null));
        }
        return view;
    }

    public void addData(String msg) {
        // Each message is appended at the end and the list is notified at once, so every call
        // triggers its own refresh and adding many messages means many redraws.
        NotificationItem temp = new NotificationItem(msg);
        notificationItem.add(temp);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and refreshes it at once.
     */
    public void clear() {
        notificationItem.clear();
        notifyDataSetChanged();
    }

    static class ViewHolder {
        /**
         * Holds the cached child views of one row in the row's tag, so getView skips repeated
         * findViewById calls.
         */
        TextView tv_notification;
        ImageView img;
    }
}
