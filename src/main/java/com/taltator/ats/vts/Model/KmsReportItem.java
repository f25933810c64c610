package com.taltator.ats.vts.Model;

/**
 * Holds one kilometer summary row. The distances are the display Strings from the server.
 */
public class KmsReportItem {
    private int vehicleId;
    private String company;
    private String vehicleType;
    private String vehicleNo;
    private String monthTravelDistance;
    private String todayTravelDistance;
    private String yesterdayTravelDistance;

    public KmsReportItem(int vehicleId, String company, String vehicleType, String vehicleNo, String monthTravelDistance, String todayTravelDistance, String yesterdayTravelDistance) {
        this.vehicleId = vehicleId;
        this.company = company;
        this.vehicleType = vehicleType;
        this.vehicleNo = vehicleNo;
        this.monthTravelDistance = monthTravelDistance;
        this.todayTravelDistance = todayTravelDistance;
        this.yesterdayTravelDistance = yesterdayTravelDistance;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getMonthTravelDistance() {
        return monthTravelDistance;
    }

    public String getTodayTravelDistance() {
        return todayTravelDistance;
    }

    public String getYesterdayTravelDistance() {
        return yesterdayTravelDistance;
    }
}
