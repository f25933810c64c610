/*
 * A value holder for one travel detail row: the constructor copies twelve Strings in field order
 * and getters read them back, with no parsing or checks.
 */
package com.taltator.ats.vts.Model;

/**
 * Holds one travel detail row (one day of a vehicle). Every value is the display String passed in.
 */
public class TravelItem {
    /**
     * Fields are package-private and not final, so code in this package can read or change them
     * directly.
     */
    String Date;
    String Distance;
    String Running;
    String Idle;
    String Stop;
    String Inactive;
    String Avg;
    String Max;
    String Alert;
    String VehicleNumber;
    String COMPANY;
    String Vehicle_type;

    /**
     * All twelve values are stored as given, nulls included. VehicleNumber has no getter, so only
     * code in this package can read it, through the field.
     */
    public TravelItem(String date, String distance, String running, String idle, String stop, String inactive, String avg, String max, String alert, String vehicleNumber, String company, String vehicle_type) {
        Date = date;
        Distance = distance;
        Running = running;
        Idle = idle;
        Stop = stop;
        Inactive = inactive;
        Avg = avg;
        Max = max;
        Alert = alert;
        VehicleNumber = vehicleNumber;
        COMPANY = company;
        Vehicle_type = vehicle_type;
    }

    public String getDate() {
        return Date;
    }

    public String getDistance() {
        return Distance;
    }

    public String getRunning() {
        return Running;
    }

    public String getIdle() {
        return Idle;
    }

    public String getStop() {
        return Stop;
    }

    public String getInactive() {
        return Inactive;
    }

    public String getAvg() {
        return Avg;
    }

    public String getMax() {
        return Max;
    }

    public String getAlert() {
        return Alert;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public String getVehicle_type() {
        return Vehicle_type;
    }
}
