// Stand-in replacement for the company's tracking server (socket protocol on 2129 and its web service
// on 81), for runs and tests on this machine. Every reply is computed from stubs/server/data/vts-data.json.
package com.taltator.ats.vts.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.taltator.ats.vts.server.FleetData.Alert;
import com.taltator.ats.vts.server.FleetData.LogLine;
import com.taltator.ats.vts.server.FleetData.Point;
import com.taltator.ats.vts.server.FleetData.Stats;
import com.taltator.ats.vts.server.FleetData.User;
import com.taltator.ats.vts.server.FleetData.Vehicle;

public class TrackingServer {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final ZoneId ZONE = ZoneId.systemDefault();

    private final FleetData data;
    private final ServerSocket serverSocket;
    private final HttpServer http;

    private TrackingServer(FleetData data, ServerSocket serverSocket, HttpServer http) {
        this.data = data;
        this.serverSocket = serverSocket;
        this.http = http;
    }

    /** Binds host on both ports (0 = any free port) and returns once listening. */
    public static TrackingServer start(String host, int socketPort, int httpPort) throws IOException {
        FleetData data = new FleetData(Paths.get(System.getProperty("vts.data", "stubs/server/data/vts-data.json")));
        InetAddress address = InetAddress.getByName(host);
        ServerSocket serverSocket = new ServerSocket(socketPort, 50, address);
        HttpServer http = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
        TrackingServer server = new TrackingServer(data, serverSocket, http);
        http.createContext("/WebService.asmx", server::soap);
        http.start();
        Thread acceptor = new Thread(server::acceptLoop, "vts-socket-" + serverSocket.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public int socketPort() {
        return serverSocket.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        TrackingServer server = start("127.0.0.1", 2129, 81);
        System.out.println("Tracking server stand-in on 127.0.0.1: socket " + server.socketPort() + ", web service " + server.httpPort());
        new CountDownLatch(1).await();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "vts-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) e.printStackTrace();
            }
        }
    }

    /** One request per connection: a writeUTF token in, one reply line out. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            String reply = handle(new DataInputStream(s.getInputStream()).readUTF());
            OutputStream out = s.getOutputStream();
            out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    synchronized String handle(String request) {
        String[] f = (request + "||||||").split("\\|", -1);
        long now = System.currentTimeMillis();
        try {
            switch (f[0]) {
                case "getActivation": return "{\"RESULT\":\"INVALID\"}";
                case "NewcheckLicense": return "[{\"result\":\"LicenseExpired\"}]";
                case "Login": return login(f[1], f[2], f[3], f[4]);
                case "LogOut": return f[2].equals(data.sessions.get(f[1])) && data.sessions.remove(f[1]) != null ? "SUCCESS" : "FAIL";
                case "Dashboard": return dashboard(data.user(f[1]), now);
                case "DashboardDetail": return dashboardDetail(data.user(f[1]), f[2], now);
                case "getPortList": return portList(data.user(f[1]));
                case "AlertDashboard": return alerts(data.vehiclesOf(data.user(f[1])), today(now), now, "[]");
                case "Alert": return alerts(vehicles(f[1]), today(now), now, "[]");
                case "AlertReport": return alerts(data.vehiclesOf(data.user(f[1])), from(f[2]), to(f[3]), "NODATA");
                case "LiveTracking": return live(data.vehiclesOf(data.user(f[1])), now);
                case "SingleVehicleLiveTracking": return live(vehicles(f[1]), now);
                case "CompanyVehicleLiveTracking": return live(filter(f[2], f[1], "0"), now);
                case "GroupVehicleLiveTracking": return live(filter(f[3], f[2], f[1]), now);
                case "ToolTip": return toolTip(data.vehicle(f[1]), now);
                case "getCompany": return companies(data.user(f[1]));
                case "getGroup": return groups(data.user(f[2]), f[1]);
                case "getVehicle": return vehicleNames(filter(f[2], f[1], "0"));
                case "getGroupVehicle": return vehicleNames(filter(f[3], f[2], f[1]));
                case "GetCommand": return getCommand(data.byImei(f[1]));
                case "Playback":
                case "StoppageDetail": return route(data.vehicle(f[1]), from(f[2]), to(f[3]));
                case "TravelSummary": return summary(data.vehiclesOf(data.user(f[1])), from(f[2]), to(f[3]), now, false);
                case "TravelSummaryFilter": return summary(filter(f[1], f[4], f[5]), from(f[2]), to(f[3]), now, false);
                case "StoppageSummary": return summary(data.vehiclesOf(data.user(f[1])), from(f[2]), to(f[3]), now, true);
                case "StoppageSummaryFilter": return summary(filter(f[1], f[4], f[5]), from(f[2]), to(f[3]), now, true);
                case "TravelDetail": return travelDetail(data.vehicle(f[1]), from(f[2]), to(f[3]), now);
                case "TravelKilometerSummary": return kilometers(data.vehiclesOf(data.user(f[1])), now);
                case "getIMEI": return imeis(data.vehiclesOf(data.user(f[1])));
                case "Systemlog": return systemLog(data.byImei(f[1]));
                case "UpdateNotification": return notification(data.user(f[1]), f[2]);
                default: return "Invalid request";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return f[0].equals("AlertReport") ? "NODATA" : "[]";
        }
    }

    // ---- helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    static String array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a.toString();
    }

    static String time(long t) {
        return DATE_TIME.format(Instant.ofEpochMilli(t).atZone(ZONE));
    }

    static String duration(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    static String num(double v, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", v);
    }

    static String avg(double km, long ms) {
        return num(ms > 0 ? km / (ms / 3600000.0) : 0, 2);
    }

    /** Start of "dd-MM-yyyy HH:mm:ss", or of the day for "dd-MM-yyyy". */
    static long from(String s) {
        s = s.trim();
        LocalDateTime t = s.length() <= 10 ? LocalDate.parse(s, DATE).atStartOfDay() : LocalDateTime.parse(s, DATE_TIME);
        return t.atZone(ZONE).toInstant().toEpochMilli();
    }

    /** "dd-MM-yyyy HH:mm:ss", or the end of the day for "dd-MM-yyyy". */
    static long to(String s) {
        s = s.trim();
        if (s.length() > 10) return from(s);
        return LocalDate.parse(s, DATE).plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli() - 1000;
    }

    static long today(long now) {
        return Instant.ofEpochMilli(now).atZone(ZONE).toLocalDate().atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /** Comma-separated ids; null (meaning all) when empty or holding "0", the "All" entry. */
    static List<Integer> ids(String s) {
        List<Integer> list = new ArrayList<>();
        for (String id : s.split(",")) {
            if (id.trim().matches("\\d+")) list.add(Integer.parseInt(id.trim()));
        }
        return list.isEmpty() || list.contains(0) ? null : list;
    }

    /** The user's vehicles in the given companies and groups. */
    List<Vehicle> filter(String userId, String companies, String groups) {
        List<Integer> c = ids(companies), g = ids(groups);
        List<Vehicle> list = new ArrayList<>();
        for (Vehicle v : data.vehiclesOf(data.user(userId))) {
            if ((c == null || c.contains(v.company)) && (g == null || g.contains(v.group))) list.add(v);
        }
        return list;
    }

    List<Vehicle> vehicles(String ids) {
        List<Vehicle> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            Vehicle v = data.vehicle(id);
            if (v != null && !list.contains(v)) list.add(v);
        }
        return list;
    }

    static String driver(Vehicle v) {
        return v.driver == null || v.driver.isEmpty() ? "NONUMBER" : v.driver;
    }

    // ---- requests ----

    String login(String user, String password, String regId, String deviceId) {
        User u = data.login(user, password);
        if (u == null) return array(List.of(obj("result", "Invalid")));
        if (!u.status.equals("Active")) return array(List.of(obj("result", u.status)));
        data.sessions.put(regId, deviceId);
        return array(List.of(obj("result", "Valid", "userid", "" + u.id, "username", u.name)));
    }

    String dashboard(User u, long now) {
        List<Vehicle> vs = data.vehiclesOf(u);
        int running = 0, stop = 0, inactive = 0, idle = 0, nodata = 0;
        for (Vehicle v : vs) {
            switch (data.status(v, now)) {
                case FleetData.RUNNING: running++; break;
                case FleetData.IDLE: idle++; break;
                case FleetData.STOP: stop++; break;
                case FleetData.INACTIVE: inactive++; break;
                default: nodata++;
            }
        }
        int alerts = data.alerts(vs, today(now), now).size();
        return array(List.of(obj("runningvehicle", "" + running, "stopvehicle", "" + stop, "inactivevehicle", "" + inactive,
                "idlevehicle", "" + idle, "nodatavehicle", "" + nodata, "totalvehicle", "" + vs.size(), "alert", "" + alerts)));
    }

    String dashboardDetail(User u, String status, long now) {
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : data.vehiclesOf(u)) {
            String st = data.status(v, now);
            if (!status.isEmpty() && !status.equals(st)) continue;
            Point p = data.latest(v, now);
            JsonObject o = obj("VEHICLE_ID", v.id, "VEHICLE_NUMBER", v.number, "VEHICLESTATUS", st,
                    "LOCATION", p == null ? "No Data" : data.location(p), "VEHICLETYPE", v.type, "DRIVER_NO", driver(v),
                    "LAT", p == null ? "0" : num(p.lat, 6), "LON", p == null ? "0" : num(p.lon, 6), "IMEINO", v.imei,
                    "DATA_RECEIVED_TIME", p == null ? "-" : time(p.t), "IMMOBILIZE", v.immobilizeCmd, "SECURITY", v.securityCmd);
            for (String port : FleetData.PORTS) o.addProperty(port, data.port(v, port, p, st));
            rows.add(o);
        }
        return array(rows);
    }

    String portList(User u) {
        List<JsonObject> rows = new ArrayList<>();
        for (String port : FleetData.PORTS) {
            for (Vehicle v : data.vehiclesOf(u)) {
                if (v.ports.contains(port)) {
                    rows.add(obj("PORTNAME", port));
                    break;
                }
            }
        }
        return array(rows);
    }

    String alerts(List<Vehicle> vs, long from, long to, String none) {
        List<JsonObject> rows = new ArrayList<>();
        for (Alert a : data.alerts(vs, from, to)) {
            Vehicle v = data.vehicle("" + a.vehicle);
            Point p = data.latest(v, a.t);
            rows.add(obj("VEHICLENO", v.number, "ALERTDATE", time(a.t), "ALERT", a.alert,
                    "LOCATION", p == null ? "-" : data.location(p), "CATEGORY", "" + a.category));
        }
        return rows.isEmpty() ? none : array(rows);
    }

    /** {"1":{...,"COUNTER":"n"},"2":{...}}: the vehicles that have a position. */
    String live(List<Vehicle> vs, long now) {
        JsonObject map = new JsonObject();
        List<Vehicle> shown = new ArrayList<>();
        for (Vehicle v : vs) if (data.latest(v, now) != null) shown.add(v);
        for (Vehicle v : shown) {
            Point p = data.latest(v, now);
            map.add("" + (map.size() + 1), obj("VEHICLE_ID", "" + v.id, "VEHICLENO", v.number, "VEHICLETYPE", v.type,
                    "VEHICLESTATUS", data.status(v, now), "LAT", num(p.lat, 6), "LON", num(p.lon, 6),
                    "ISCLUSTER", shown.size() >= 4 ? "YES" : "NO"));
        }
        if (shown.isEmpty()) map.add("1", new JsonObject());
        map.getAsJsonObject("1").addProperty("COUNTER", "" + shown.size());
        return map.toString();
    }

    String toolTip(Vehicle v, long now) {
        Point p = v == null ? null : data.latest(v, now);
        if (p == null) return "{\"1\":{\"COUNTER\":\"0\"}}";
        String st = data.status(v, now);
        List<Point> all = data.between(v, Long.MIN_VALUE, now);
        double angle = all.size() < 2 ? 0 : FleetData.bearing(all.get(all.size() - 2), p);
        Stats today = data.stats(v, today(now), now, now);
        JsonObject o = obj("VEHICLE_ID", v.id, "VEHICLE_NUMBER", v.number, "LOCATION", data.location(p), "DRIVER_NO", driver(v),
                "DATA_RECEIVED_TIME", time(p.t), "ALERT", "" + data.alerts(List.of(v), today(now), now).size(),
                "TRAVELDURATION", duration(today.running), "TRAVELDISTANCE", num(today.km, 2), "SPEED", "" + p.speed,
                "ODOMETER", num(data.odometer(v, now), 1), "FUEL", v.ports.contains("FUELPORT") ? num(p.fuel, 1) : "0",
                "LAT", p.lat, "LON", p.lon, "VEHICLESTATUS", st, "VEHICLETYPE", v.type, "ANGLE", num(angle, 0), "IMEINO", v.imei,
                "ISIMMOBILIZE", v.immobilizer ? "TRUE" : "FALSE", "ISSECURITY", v.security ? "TRUE" : "FALSE",
                "IMMOBILIZESTATUS", v.immobilizeStatus, "SECURITYSTATUS", v.securityStatus,
                "IMMOBILIZE", v.immobilizeCmd, "SECURITY", v.securityCmd);
        for (String port : FleetData.PORTS) o.addProperty(port, data.port(v, port, p, st));
        return array(List.of(o));
    }

    String companies(User u) {
        List<JsonObject> rows = new ArrayList<>();
        for (FleetData.Company c : data.d.companies) {
            if (u != null && u.companies.contains(c.id)) rows.add(obj("COMPANYID", "" + c.id, "COMPANYNAME", c.name));
        }
        return array(rows);
    }

    /** The user's groups in the companies; a GROUPID "0" row tells the client there is none. */
    String groups(User u, String companies) {
        List<Integer> c = ids(companies);
        List<JsonObject> rows = new ArrayList<>();
        for (FleetData.Group g : data.d.groups) {
            if (u != null && u.companies.contains(g.company) && (c == null || c.contains(g.company))) {
                rows.add(obj("GROUPID", "" + g.id, "GROUPNAME", g.name));
            }
        }
        return rows.isEmpty() ? array(List.of(obj("GROUPID", "0", "GROUPNAME", "No group"))) : array(rows);
    }

    static String vehicleNames(List<Vehicle> vs) {
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : vs) rows.add(obj("VEHICLEID", "" + v.id, "VEHICLENO", v.number));
        return array(rows);
    }

    static String getCommand(Vehicle v) {
        if (v == null) return "[]";
        return array(List.of(obj("IMMOBILIZE", v.immobilizeCmd, "SECURITY", v.securityCmd,
                "IMMOBILIZESTATUS", v.immobilizeStatus, "SECURITYSTATUS", v.securityStatus)));
    }

    /**
     * Playback / StoppageDetail: LATLON and LOCATION hold segments split by '>' and points by '@';
     * the other fields one value per segment split by '@'. "0,0" means no data.
     */
    String route(Vehicle v, long from, long to) {
        List<Point> p = v == null ? List.of() : data.between(v, from, to);
        if (p.isEmpty()) {
            return array(List.of(obj("VEHICLENO", v == null ? "-" : v.number, "LATLON", "0,0", "LOCATION", "-", "PARKINGTIME", "-",
                    "ARRIVAL", "-", "DEPARTURE", "-", "DURATION", "-", "DISTANCE", "-", "SPEED", "-", "NOOFALERT", "0")));
        }
        StringBuilder latLon = new StringBuilder(), location = new StringBuilder(), parking = new StringBuilder(),
                arrival = new StringBuilder(), departure = new StringBuilder(), duration = new StringBuilder(),
                distance = new StringBuilder(), speed = new StringBuilder();
        for (int[] s : FleetData.route(p)) {
            String sep = latLon.length() == 0 ? "" : ">", at = latLon.length() == 0 ? "" : "@";
            latLon.append(sep);
            location.append(sep);
            for (int i = s[0]; i <= s[1]; i++) {
                latLon.append(i == s[0] ? "" : "@").append(num(p.get(i).lat, 6)).append(',').append(num(p.get(i).lon, 6));
                location.append(i == s[0] ? "" : "@").append(data.location(p.get(i)));
            }
            long arrive = p.get(s[2]).t, leave = s[3] < 0 ? p.get(s[1]).t : p.get(s[3]).t;
            long travel = arrive - p.get(s[0]).t;
            double km = FleetData.km(p, s[0], s[2]);
            parking.append(at).append(duration(leave - arrive));
            arrival.append(at).append(time(arrive));
            departure.append(at).append(s[3] < 0 ? "-" : time(leave));
            duration.append(at).append(duration(travel));
            distance.append(at).append(num(km, 2));
            speed.append(at).append(avg(km, travel));
        }
        return array(List.of(obj("VEHICLENO", v.number, "LATLON", latLon, "LOCATION", location, "PARKINGTIME", parking,
                "ARRIVAL", arrival, "DEPARTURE", departure, "DURATION", duration, "DISTANCE", distance, "SPEED", speed,
                "NOOFALERT", "" + data.alerts(List.of(v), from, to).size())));
    }

    JsonObject statsRow(Vehicle v, Stats s) {
        return obj("VEHICLE_ID", v.id, "COMPANY", data.companyName(v.company), "VEHICLE_NUMBER", v.number, "VEHICLETYPE", v.type,
                "RUNNINGDISTANCE", num(s.km, 2), "RUNNINGTIME", duration(s.running), "IDLETIME", duration(s.idle),
                "STOPTIME", duration(s.stop), "INACTIVETIME", duration(s.inactive), "AVGSPEED", avg(s.km, s.running),
                "MAXSPEED", "" + s.maxSpeed, "ALERT", "" + s.alerts);
    }

    String summary(List<Vehicle> vs, long from, long to, long now, boolean stops) {
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : vs) {
            Stats s = data.stats(v, from, to, now);
            JsonObject o = statsRow(v, s);
            if (stops) o.addProperty("TOTALSTOP", "" + s.stops);
            rows.add(o);
        }
        return array(rows);
    }

    /** One row per day of the range, up to today. */
    String travelDetail(Vehicle v, long from, long to, long now) {
        List<JsonObject> rows = new ArrayList<>();
        if (v == null) return "[]";
        LocalDate day = Instant.ofEpochMilli(from).atZone(ZONE).toLocalDate();
        for (long start = from; start < Math.min(to, now); ) {
            day = day.plusDays(1);
            long end = Math.min(to, day.atStartOfDay(ZONE).toInstant().toEpochMilli());
            JsonObject o = statsRow(v, data.stats(v, start, end, now));
            o.addProperty("DATE", DATE.format(day.minusDays(1)));
            rows.add(o);
            start = end;
        }
        return array(rows);
    }

    String kilometers(List<Vehicle> vs, long now) {
        long today = today(now);
        LocalDate day = Instant.ofEpochMilli(now).atZone(ZONE).toLocalDate();
        long month = day.withDayOfMonth(1).atStartOfDay(ZONE).toInstant().toEpochMilli();
        long yesterday = day.minusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli();
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : vs) {
            rows.add(obj("VEHICLEID", v.id, "COMPANY", data.companyName(v.company), "VEHICLETYPE", v.type, "VEHICLENO", v.number,
                    "TODAYTRAVELDISTANCE", num(data.stats(v, today, now, now).km, 2),
                    "YESTERDAYTRAVELDISTANCE", num(data.stats(v, yesterday, today - 1, now).km, 2),
                    "MONTHTRAVELDISTANCE", num(data.stats(v, month, now, now).km, 2)));
        }
        return array(rows);
    }

    static String imeis(List<Vehicle> vs) {
        StringBuilder sb = new StringBuilder("IMEI");
        for (Vehicle v : vs) sb.append(',').append(v.imei);
        return sb.toString();
    }

    /** The device's log lines up to now, oldest first, each with the point it reported. */
    String systemLog(Vehicle v) {
        List<JsonObject> rows = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (LogLine l : data.d.deviceLog) {
            if (v == null || l.vehicle != v.id || l.t > now) continue;
            Point p = data.latest(v, l.t);
            if (p == null) continue;
            String st = l.t - p.t > FleetData.INACTIVE_AFTER ? FleetData.INACTIVE : FleetData.state(p);
            rows.add(obj("Company", data.companyName(v.company), "Branch", data.groupName(v.group), "Vehicle", v.number,
                    "Device_model", v.device, "Simno", v.sim, "Imei", v.imei, "Latitude", num(p.lat, 6), "Longitude", num(p.lon, 6),
                    "Ignition", FleetData.onOff(p.ign), "Power", data.port(v, "POWERPORT", p, st), "Speed", "" + p.speed,
                    "Odometer", num(data.odometer(v, p.t), 1), "Data_actual_time", time(p.t),
                    "Data_recived_time", time(l.received), "Status", l.status));
        }
        return array(rows);
    }

    static String notification(User u, String onOff) {
        if (u == null || !(onOff.equals("YES") || onOff.equals("NO"))) return "FAIL";
        u.notification = onOff;
        return "SUCCESS";
    }

    // ---- web service (SOAP 1.1) ----

    private static String xml(String body, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</").matcher(body);
        return m.find() ? m.group(1).trim() : "";
    }

    private void soap(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String method = action.substring(action.lastIndexOf('/') + 1);
        if (method.equals("null")) method = body.contains("SubmitSecurityCommand") ? "SubmitSecurityCommand" : "SubmitImmobilizeCommand";
        if (!method.equals("SubmitImmobilizeCommand") && !method.equals("SubmitSecurityCommand")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String result;
        synchronized (this) {
            result = data.command(method, xml(body, "imeino"), xml(body, "action"));
        }
        result = result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result + "</" + method + "Result></"
                + method + "Response></soap:Body></soap:Envelope>";
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
