/*
 * Holds one row of a stop report as strings: vehicle number, alert text, departure, arrival,
 * parking time, distance, duration, speed and location, plus an Integer image value. The
 * constructor sets all ten fields. Getters and setters read or replace them one at a time without
 * any conversion.
 */
package com.taltator.ats.vts.Model;

public class StopReportDetailItem {
    String Vehicleno;
    String Alert;
    String Departure;
    String Arrival;
    String Parkingtime;
    String Distance;
    String Duration;
    String Speed;
    String Location;

    /**
     * The only non-text field; being a boxed Integer it may be null, so unboxing it to int throws
     * in that case.
     */
    Integer img;

    /**
     * Arguments run in field order with the image last; the image parameter is named imgStop but
     * is stored in img.
     */
    public StopReportDetailItem(String vehicleno,String alert, String departure, String arrival, String parkingtime, String distance, String duration, String speed, String location,Integer imgStop) {
        Vehicleno = vehicleno;
        Alert=alert;
        Departure = departure;
        Arrival = arrival;
        Parkingtime = parkingtime;
        // Distance, duration, speed and parking time stay as text, so no units are attached or
        // checked here.
        Distance = distance;
        Duration = duration;
        Speed = speed;
        Location = location;
        img=imgStop;
    }

    public Integer getImg() {
        return img;
    }

    public void setImg(Integer img) {
        this.img = img;
    }

    public String getVehicleno() {
        return Vehicleno;
    }

    public void setVehicleno(String vehicleno) {
        Vehicleno = vehicleno;
    }

    public String getAlert() {
        return Alert;
    }

    public void setAlert(String alert) {
        Alert = alert;
    }

    public String getArrival() {
        return Arrival;
    }

    public void setArrival(String arrival) {
        Arrival = arrival;
    }

    public String getDeparture() {
        return Departure;
    }

    public void setDeparture(String departure) {
        Departure = departure;
    }

    public String getParkingtime() {
        return Parkingtime;
    }

    public void setParkingtime(String parkingtime) {
        Parkingtime = parkingtime;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }
}
