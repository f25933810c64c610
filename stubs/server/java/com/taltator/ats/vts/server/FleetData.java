// Stand-in replacement for the company's tracking server (socket protocol on 2129 and its web service
// on 81), for runs and tests on this machine: the fleet data file and what is computed from it.
package com.taltator.ats.vts.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class FleetData {
    static final long MINUTE = 60_000L, HOUR = 60 * MINUTE;
    /** A vehicle whose latest point is older than this is INACTIVE. */
    static final long INACTIVE_AFTER = 12 * HOUR;
    /** The app has stop icons red1 .. red20 only. */
    static final int MAX_STOPS = 20;
    static final String RUNNING = "RUNNING", IDLE = "IDLE", STOP = "STOP", INACTIVE = "INACTIVE", NODATA = "NODATA";
    static final String[] PORTS = {"IGNITIONPORT", "ACPORT", "POWERPORT", "GPSPORT", "FUELPORT", "TANKPORT", "DOORPORT", "TEMPRATUREPORT"};

    static class Place { String name; double lat, lon; }
    static class Company { int id; String name; }
    static class Group { int id, company; String name; }
    static class User {
        int id; String user, password, name, status; List<Integer> companies;
        transient String notification = "YES";
    }
    static class Vehicle {
        int id, company, group; String number, type, imei, driver, device, sim; List<String> ports;
        double odometer; boolean immobilizer, security;
        transient List<Point> points = new ArrayList<>();
        transient String immobilizeCmd = "Off", immobilizeStatus = "SUCCESS", securityCmd = "Off", securityStatus = "SUCCESS";
    }
    static class Point { long t; double lat, lon, fuel; int speed; boolean ign, ac, door; }
    static class Alert { int vehicle, category; String alert; JsonElement when; transient long t; }
    static class LogLine { int vehicle, delay; String status; JsonElement when; transient long t, received; }
    static class Raw {
        List<Place> places; List<User> users; List<Company> companies; List<Group> groups; List<Vehicle> vehicles;
        Map<String, JsonArray> points; List<Alert> alerts; List<LogLine> deviceLog;
    }

    final long start = System.currentTimeMillis();
    final LocalDate startDay = LocalDate.now();
    final Raw d;
    /** regId of a signed-in device -> its device id. */
    final Map<String, String> sessions = new HashMap<>();

    /** Squeezes the "minutes before the start" times into today when the server starts soon after midnight. */
    final double scale;

    FleetData(Path file) throws IOException {
        d = new Gson().fromJson(Files.readString(file), Raw.class);
        double window = 1;
        for (JsonArray a : d.points.values()) for (JsonElement e : a) window = Math.max(window, minutes(e.getAsJsonArray().get(0)) + 1);
        for (Alert a : d.alerts) window = Math.max(window, minutes(a.when) + 1);
        for (LogLine l : d.deviceLog) window = Math.max(window, minutes(l.when) + 1);
        long sinceMidnight = start - startDay.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        scale = Math.min(1, sinceMidnight / (window * MINUTE));
        for (Vehicle v : d.vehicles) {
            JsonArray a = d.points.get("" + v.id);
            for (int i = 0; a != null && i < a.size(); i++) {
                JsonArray e = a.get(i).getAsJsonArray();
                Point p = new Point();
                p.t = time(e.get(0));
                p.lat = e.get(1).getAsDouble();
                p.lon = e.get(2).getAsDouble();
                p.speed = e.get(3).getAsInt();
                p.ign = e.get(4).getAsInt() == 1;
                p.ac = e.get(5).getAsInt() == 1;
                p.door = e.get(6).getAsInt() == 1;
                p.fuel = e.get(7).getAsDouble();
                v.points.add(p);
            }
            v.points.sort(Comparator.comparingLong(p -> p.t));
        }
        for (Alert a : d.alerts) a.t = time(a.when);
        for (LogLine l : d.deviceLog) {
            l.t = time(l.when);
            l.received = l.t + Math.round(l.delay * 1000L * (minutes(l.when) > 0 ? scale : 1));
        }
        d.alerts.sort(Comparator.comparingLong((Alert a) -> a.t).reversed());
        d.deviceLog.sort(Comparator.comparingLong(l -> l.t));
    }

    static double minutes(JsonElement when) {
        return when.getAsJsonPrimitive().isNumber() ? -when.getAsDouble() : 0;
    }

    /** Minutes before the start (a number) or "dayOffset HH:mm" relative to the start day. */
    long time(JsonElement when) {
        if (when.getAsJsonPrimitive().isNumber()) return start + Math.round(when.getAsDouble() * MINUTE * scale);
        String[] s = when.getAsString().trim().split("\\s+");
        return startDay.plusDays(Long.parseLong(s[0])).atTime(LocalTime.parse(s[1]))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    User user(String id) {
        for (User u : d.users) if (("" + u.id).equals(id.trim())) return u;
        return null;
    }

    User login(String name, String password) {
        for (User u : d.users) if (u.user.equalsIgnoreCase(name.trim()) && u.password.equals(password)) return u;
        return null;
    }

    List<Vehicle> vehiclesOf(User u) {
        List<Vehicle> list = new ArrayList<>();
        for (Vehicle v : d.vehicles) if (u != null && u.companies.contains(v.company)) list.add(v);
        return list;
    }

    Vehicle vehicle(String id) {
        for (Vehicle v : d.vehicles) if (("" + v.id).equals(id.trim())) return v;
        return null;
    }

    Vehicle byImei(String imei) {
        for (Vehicle v : d.vehicles) if (v.imei.equals(imei.trim())) return v;
        return null;
    }

    String companyName(int id) {
        for (Company c : d.companies) if (c.id == id) return c.name;
        return "-";
    }

    String groupName(int id) {
        for (Group g : d.groups) if (g.id == id) return g.name;
        return "-";
    }

    Point latest(Vehicle v, long now) {
        Point last = null;
        for (Point p : v.points) if (p.t <= now) last = p;
        return last;
    }

    static String state(Point p) {
        return p.speed > 0 ? RUNNING : p.ign ? IDLE : STOP;
    }

    String status(Vehicle v, long now) {
        Point p = latest(v, now);
        if (p == null) return NODATA;
        return now - p.t > INACTIVE_AFTER ? INACTIVE : state(p);
    }

    /** "0" when the vehicle has no such port, else "On"/"Off" from its latest point. */
    String port(Vehicle v, String port, Point p, String status) {
        if (!v.ports.contains(port)) return "0";
        if (p == null) return "Off";
        switch (port) {
            case "IGNITIONPORT": return onOff(p.ign);
            case "ACPORT": return onOff(p.ac);
            case "DOORPORT": return onOff(p.door);
            case "FUELPORT": return onOff(p.fuel > 0);
            default: return onOff(!status.equals(INACTIVE));
        }
    }

    static String onOff(boolean b) {
        return b ? "On" : "Off";
    }

    List<Point> between(Vehicle v, long from, long to) {
        List<Point> list = new ArrayList<>();
        for (Point p : v.points) if (p.t >= from && p.t <= to) list.add(p);
        return list;
    }

    List<Alert> alerts(List<Vehicle> vs, long from, long to) {
        List<Alert> list = new ArrayList<>();
        for (Alert a : d.alerts) {
            for (Vehicle v : vs) if (v.id == a.vehicle && a.t >= from && a.t <= to) list.add(a);
        }
        return list;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Distance along points i..j. */
    static double km(List<Point> ps, int i, int j) {
        double sum = 0;
        for (int k = i + 1; k <= j; k++) sum += km(ps.get(k - 1).lat, ps.get(k - 1).lon, ps.get(k).lat, ps.get(k).lon);
        return sum;
    }

    static double bearing(Point a, Point b) {
        double y = Math.sin(Math.toRadians(b.lon - a.lon)) * Math.cos(Math.toRadians(b.lat));
        double x = Math.cos(Math.toRadians(a.lat)) * Math.sin(Math.toRadians(b.lat))
                - Math.sin(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.cos(Math.toRadians(b.lon - a.lon));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Name of the nearest place, or "x km from place". */
    String location(Point p) {
        Place best = null;
        double min = Double.MAX_VALUE;
        for (Place pl : d.places) {
            double k = km(p.lat, p.lon, pl.lat, pl.lon);
            if (k < min) { min = k; best = pl; }
        }
        return min < 1 ? best.name : String.format(Locale.US, "%.1f km from %s", min, best.name);
    }

    double odometer(Vehicle v, long t) {
        List<Point> ps = between(v, Long.MIN_VALUE, t);
        return v.odometer + km(ps, 0, ps.size() - 1);
    }

    static class Stats { long running, idle, stop, inactive; double km; int maxSpeed, alerts, stops; }

    static boolean moved(List<Point> ps, int i) {
        return i + 1 < ps.size() && (ps.get(i).speed > 0 || ps.get(i + 1).speed > 0) && km(ps, i, i + 1) > 0.05;
    }

    /**
     * Times per state over [from, min(to, now)]: from one point to the next RUNNING if the vehicle
     * moved while one of them was moving, else the point's state; INACTIVE where no point is younger than INACTIVE_AFTER.
     */
    Stats stats(Vehicle v, long from, long to, long now) {
        Stats s = new Stats();
        to = Math.min(to, now);
        List<Point> ps = v.points;
        long t = from;
        int i = -1;
        while (t < to) {
            while (i + 1 < ps.size() && ps.get(i + 1).t <= t) i++;
            long end = i + 1 < ps.size() ? Math.min(to, ps.get(i + 1).t) : to;
            long live = i < 0 ? t : Math.max(t, Math.min(end, ps.get(i).t + INACTIVE_AFTER));
            if (i >= 0) {
                String st = moved(ps, i) ? RUNNING : state(ps.get(i));
                if (st.equals(RUNNING)) s.running += live - t;
                else if (st.equals(IDLE)) s.idle += live - t;
                else s.stop += live - t;
            }
            s.inactive += end - live;
            t = end;
        }
        List<Point> in = between(v, from, to);
        s.km = km(in, 0, in.size() - 1);
        for (Point p : in) s.maxSpeed = Math.max(s.maxSpeed, p.speed);
        s.alerts = alerts(List.of(v), from, to).size();
        s.stops = in.isEmpty() ? 0 : route(in).size() - 2;
        return s;
    }

    /**
     * Splits a track into segments {from, to, arrival, departure} (indexes, departure -1 = none):
     * the start point, one segment ending at each stop (two or more consecutive points at speed 0,
     * at most MAX_STOPS), and the last one ending at the last point.
     */
    static List<int[]> route(List<Point> p) {
        int n = p.size(), e0 = 0, endArrival = n - 1;
        List<int[]> segs = new ArrayList<>();
        List<int[]> stops = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (p.get(i).speed != 0) continue;
            int j = i;
            while (j + 1 < n && p.get(j + 1).speed == 0) j++;
            if (j > i) {
                if (i == 0) e0 = j;
                else if (j == n - 1) endArrival = i;
                else if (stops.size() < MAX_STOPS) stops.add(new int[]{i, j});
            }
            i = j;
        }
        segs.add(new int[]{0, 0, 0, e0});
        int prev = e0;
        for (int[] r : stops) {
            segs.add(new int[]{prev, r[0], r[0], r[1]});
            prev = r[1];
        }
        segs.add(new int[]{prev, n - 1, Math.max(prev, endArrival), -1});
        return segs;
    }

    String command(String method, String imei, String action) {
        Vehicle v = byImei(imei);
        if (v == null) return "Invalid IMEI";
        if (!action.equals("On") && !action.equals("Off")) return "Invalid action";
        if (method.equals("SubmitImmobilizeCommand")) {
            if (!v.immobilizer) return "Immobilizer is not fitted on " + v.number;
            v.immobilizeCmd = action;
            v.immobilizeStatus = "SUCCESS";
            return "Immobilize " + action + " command sent to " + v.number;
        }
        if (!v.security) return "Security is not fitted on " + v.number;
        v.securityCmd = action;
        v.securityStatus = "SUCCESS";
        return "Security " + action + " command sent to " + v.number;
    }
}
