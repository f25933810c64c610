/*
 * A value holder for one stoppage summary row: the constructor copies thirteen values in field
 * order and one getter per field reads each back, with no parsing, formatting or checks.
 */
package com.taltator.ats.vts.Model;

/**
 * Holds one stoppage summary row. Apart from the int vehicle id, every value is the display
 * String from the server.
 */
public class StopReportItem {
    /**
     * Fields are package-private and not final, so classes in this package can read or overwrite
     * them directly; outside it they are reachable only through the getters.
     */
    int VehicleID;
    String Company;
    String Vehicle;
    String Distance;
    String Running;
    String Idle;
    String Stop;
    String Avg;
    String Max;
    String Alerts;
    String Totalstop;
    String INACTIVETIME;
    String Vehicle_type;

    /**
     * Arguments follow the field order exactly; swapping two String arguments compiles but puts
     * values in the wrong fields. Nulls are stored as given and returned by the getters.
     */
    public StopReportItem(int vehicleID, String company, String vehicle, String distance, String running, String idle, String stop, String avg, String max, String alerts, String totalstop, String inactivetime, String vehicle_type) {
        VehicleID = vehicleID;
        Company = company;
        Vehicle = vehicle;
        Distance = distance;
        Running = running;
        Idle = idle;
        Stop = stop;
        Avg = avg;
        Max = max;
        Alerts = alerts;
        Totalstop = totalstop;
        INACTIVETIME = inactivetime;
        Vehicle_type = vehicle_type;
    }

    public int getVehicleID() {
        return VehicleID;
    }

    public String getCompany() {
        return Company;
    }

    public String getVehicle() {
        return Vehicle;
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

    public String getAvg() {
        return Avg;
    }

    public String getMax() {
        return Max;
    }

    public String getAlerts() {
        return Alerts;
    }

    public String getTotalstop() {
        return Totalstop;
    }

    public String getINACTIVETIME() {
        return INACTIVETIME;
    }

    public String getVehicle_type() {
        return Vehicle_type;
    }
}
