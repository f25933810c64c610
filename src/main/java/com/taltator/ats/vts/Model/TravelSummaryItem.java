/*
 * A value holder for one travel summary row: the constructor copies twelve values in field order
 * and one getter per field reads each back unchanged, with no parsing or checks.
 */
package com.taltator.ats.vts.Model;

/**
 * Holds one travel summary row. Apart from the int vehicle id, every value is the display String
 * from the server.
 */
public class TravelSummaryItem {
    /**
     * Fields are package-private and not final, so code in this package can read or change them
     * directly; elsewhere only the getters reach them.
     */
    int VehicleId;
    String Company;
    String Vehicle;
    String Distance;
    String Running;
    String Idle;
    String Stop;
    String Inactive;
    String Avg;
    String Max;
    String Alert;
    String Vehicle_type;

    /**
     * Arguments follow the field order; since most are Strings, a misordered call compiles and
     * fills the wrong fields. Nulls are stored as given.
     */
    public TravelSummaryItem(int vehicleId, String company, String vehicle, String distance, String running, String idle, String stop, String inactive, String avg, String max, String alert, String vehicle_type) {
        VehicleId = vehicleId;
        Company = company;
        Vehicle = vehicle;
        Distance = distance;
        Running = running;
        Idle = idle;
        Stop = stop;
        Inactive = inactive;
        Avg = avg;
        Max = max;
        Alert = alert;
        Vehicle_type = vehicle_type;
    }

    public int getVehicleId() {
        return VehicleId;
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

    public String getVehicle_type() {
        return Vehicle_type;
    }
}
