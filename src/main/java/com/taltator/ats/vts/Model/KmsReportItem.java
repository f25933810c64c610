/*
 * A value holder for one kilometer summary row: the constructor stores the values and getters read
 * them back unchanged, with no setters and no checks.
 */
package com.taltator.ats.vts.Model;

/**
 * Holds one kilometer summary row. The distances are the display Strings from the server; the
 * vehicle id and company are not shown.
 */
public class KmsReportItem {
    private String vehicleType;
    private String vehicleNo;
    private String monthTravelDistance;
    private String todayTravelDistance;
    private String yesterdayTravelDistance;

    /**
     * vehicleId and company are taken but not stored, so no getter returns them; callers still
     * pass them so the arguments after them stay in position.
     */
    public KmsReportItem(int vehicleId, String company, String vehicleType, String vehicleNo, String monthTravelDistance, String todayTravelDistance, String yesterdayTravelDistance) {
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
