/*
 * Carries one vehicle's dashboard snapshot: an int id plus twenty-one text values covering
 * identity, status, position, device number, port readings, immobilize and security flags, and the
 * time data was received. The constructor fills every field at once. Each field has a getter and
 * setter that store or return the value unchanged, so any parsing of coordinates or times, and any
 * meaning of the port strings, is left to the code that reads the item.
 */
package com.taltator.ats.vts.Model;

public class DashboardDetailItem {
    /**
     * The only numeric field; as a primitive it cannot be null, unlike the String fields.
     */
    private int vehicleId;
    private String vehicle_number;
    private String vehicle_status;
    private String location;
    private String vehicle_type;
    private String driver_no;
    /**
     * Latitude and longitude are held as text, so a caller that needs coordinates must parse both
     * and handle a null or malformed value itself.
     */
    private String lat;
    private String lon;
    private String imeiNo;
    /**
     * Each port field keeps its reading as an unconverted string; no value range or format is
     * enforced here.
     */
    private String ignPort;
    private String acPort;
    private String fuelPort;
    private String pwrPort;
    private String tankPort;
    private String doorPort;
    private String tempPort;
    private String gpsPort;
    /**
     * immobilize and ISIMMOBILIZE, like security and ISSECURITY, are separate fields filled from
     * separate constructor arguments, so setting one never changes its counterpart.
     */
    private String immobilize;
    private String security;
    private String ISIMMOBILIZE;
    private String ISSECURITY;
    /**
     * Kept as a string; no time zone or format is applied.
     */
    private String dataReceiveTime;

    /**
     * The constructor takes 22 positional arguments, 21 of them Strings, so a misordered call
     * still compiles and silently stores values in the wrong fields.
     */
    public DashboardDetailItem(int vehicleId, String vehicle_number, String vehicle_status, String location, String vehicle_type, String driver_no, String lat, String lon, String imeiNo, String ignPort, String acPort, String fuelPort, String pwrPort, String tankPort, String doorPort, String tempPort, String gpsPort, String immobilize, String security, String ISIMMOBILIZE, String ISSECURITY,String dataReceiveTime) {
        // Assignments follow the parameter list one for one, so a new field needs a matching
        // parameter here and at every call site in the same position.
        this.vehicleId = vehicleId;
        this.vehicle_number = vehicle_number;
        this.vehicle_status = vehicle_status;
        this.location = location;
        this.vehicle_type = vehicle_type;
        this.driver_no = driver_no;
        this.lat = lat;
        this.lon = lon;
        this.imeiNo = imeiNo;
        this.ignPort = ignPort;
        this.acPort = acPort;
        this.fuelPort = fuelPort;
        this.pwrPort = pwrPort;
        this.tankPort = tankPort;
        this.doorPort = doorPort;
        this.tempPort = tempPort;
        this.gpsPort = gpsPort;
        this.immobilize = immobilize;
        this.security = security;
        // The upper-case names are kept as they stand; their accessors are getISIMMOBILIZE,
        // setISIMMOBILIZE, getISSECURITY and setISSECURITY.
        this.ISIMMOBILIZE = ISIMMOBILIZE;
        this.ISSECURITY = ISSECURITY;
        this.dataReceiveTime =dataReceiveTime;

    }

    /**
     * Getters return the stored reference and setters replace it with no null check, so a field
     * may hold null after a setter call even if the constructor got a value.
     */
    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getVehicle_status() {
        return vehicle_status;
    }

    public void setVehicle_status(String vehicle_status) {
        this.vehicle_status = vehicle_status;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getDriver_no() {
        return driver_no;
    }

    public void setDriver_no(String driver_no) {
        this.driver_no = driver_no;
    }

    /**
     * Returns the raw text; parse it before using it as a number.
     */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public String getIgnPort() {
        return ignPort;
    }

    public void setIgnPort(String ignPort) {
        this.ignPort = ignPort;
    }

    public String getAcPort() {
        return acPort;
    }

    public void setAcPort(String acPort) {
        this.acPort = acPort;
    }

    public String getFuelPort() {
        return fuelPort;
    }

    public void setFuelPort(String fuelPort) {
        this.fuelPort = fuelPort;
    }

    public String getPwrPort() {
        return pwrPort;
    }

    public void setPwrPort(String pwrPort) {
        this.pwrPort = pwrPort;
    }

    public String getTankPort() {
        return tankPort;
    }

    public void setTankPort(String tankPort) {
        this.tankPort = tankPort;
    }

    public String getDoorPort() {
        return doorPort;
    }

    public void setDoorPort(String doorPort) {
        this.doorPort = doorPort;
    }

    public String getTempPort() {
        return tempPort;
    }

    public void setTempPort(String tempPort) {
        this.tempPort = tempPort;
    }

    public String getGpsPort() {
        return gpsPort;
    }

    public void setGpsPort(String gpsPort) {
        this.gpsPort = gpsPort;
    }

    public String getImmobilize() {
        return immobilize;
    }

    public void setImmobilize(String immobilize) {
        this.immobilize = immobilize;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getISIMMOBILIZE() {
        return ISIMMOBILIZE;
    }

    public void setISIMMOBILIZE(String ISIMMOBILIZE) {
        this.ISIMMOBILIZE = ISIMMOBILIZE;
    }

    public String getISSECURITY() {
        return ISSECURITY;
    }

    public void setISSECURITY(String ISSECURITY) {
        this.ISSECURITY = ISSECURITY;
    }

    public String getDataReceiveTime() {
        return dataReceiveTime;
    }

    public void setDataReceiveTime(String dataReceiveTime) {
        this.dataReceiveTime = dataReceiveTime;
    }
}
