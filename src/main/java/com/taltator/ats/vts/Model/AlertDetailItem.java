/*
 * Holds one alert row as five text values (vehicle number, alert date-time, ignition type,
 * location and category id). The constructor fills them once, and plain getters and setters read
 * or replace them. Nothing is parsed or checked, so dates and ids stay in whatever string form the
 * caller passes.
 */
package com.taltator.ats.vts.Model;

public class AlertDetailItem {
    String vehicle_number;
    String alert_datetime;
    String ignition_type;
    String location;
    String category_id;

    /**
     * Arguments are taken in field order. Since all five are Strings, swapping two still compiles
     * and stores each value under the wrong name.
     */
    public AlertDetailItem(String vehicle_number, String alert_datetime, String ignition_type, String location, String category_id) {
        this.vehicle_number = vehicle_number;
        this.alert_datetime = alert_datetime;
        this.ignition_type = ignition_type;
        this.location = location;
        this.category_id = category_id;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getAlert_datetime() {
        return alert_datetime;
    }

    public void setAlert_datetime(String alert_datetime) {
        this.alert_datetime = alert_datetime;
    }

    public String getIgnition_type() {
        return ignition_type;
    }

    public void setIgnition_type(String ignition_type) {
        this.ignition_type = ignition_type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
