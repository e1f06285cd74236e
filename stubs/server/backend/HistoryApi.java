// Back-end stand-in: the position history of the trackers (calendar of days, positions of a period,
// reverse geocoding from the seeded addresses), their trips and mileage reports computed from the
// stored positions with each tracker's trip configuration, and the device updates that set it.
// Dates are local times without a zone, as stored; the tz the app sends is that same zone.
package backend;

import static backend.BackEnd.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class HistoryApi implements Api {

    /** An address answers for positions at most this many metres away. */
    private static final double ADDRESS_RADIUS = 300;
    private final BackEnd backEnd;

    HistoryApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    @Override
    public JsonElement route(String call, Map<String, String> q, String body, long me) {
        String id;
        if (call.equals("GET /trackings/calendar")) {
            return calendar(backEnd.visibleDevice(q.get("device"), me), Integer.parseInt(q.get("days")));
        }
        if (call.equals("GET /trackings")) {
            by(q, "summarized", "datetime");
            return tracks(positions(backEnd.visibleDevice(q.get("device"), me), q.get("start"), q.get("end")),
                    Integer.parseInt(q.get("page")), Integer.parseInt(q.get("limit")));
        }
        if (call.equals("GET /geolocations/reverse")) {
            return address(Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")));
        }
        if ((id = after(call, "GET /api/v2/trips/")) != null) {
            JsonObject device = backEnd.visibleDevice(id, me);
            return trips(device, positions(device, q.get("start"), q.get("end")));
        }
        if ((id = after(call, "GET /api/v2/kilometers/brand/")) != null) {
            return kilometers(id, q, me);
        }
        if ((id = after(call, "PUT /devices/")) != null) {
            return update(found(backEnd.store.find("devices", Long.parseLong(id)), "Rastreador"),
                    JsonParser.parseString(body).getAsJsonArray(), me);
        }
        return null;
    }

    /** The device's positions from start to end (both included, when given), oldest first. */
    private List<JsonObject> positions(JsonObject device, String start, String end) {
        List<JsonObject> positions = new ArrayList<>();
        for (JsonObject position : backEnd.store.where("positions", "deviceId", device.get("id").getAsLong())) {
            String at = position.get("gpsEpoch").getAsString();
            if ((start == null || at.compareTo(start) >= 0) && (end == null || at.compareTo(end) <= 0)) {
                positions.add(position);
            }
        }
        positions.sort(Comparator.comparing(p -> p.get("gpsEpoch").getAsString()));
        return positions;
    }

    /** The days (yyyy-MM-dd, newest first) of the last `days` days, today included, on which the device sent positions. */
    private JsonObject calendar(JsonObject device, int days) {
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, 1 - days);
        TreeMap<String, String> found = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject position : positions(device, new SimpleDateFormat("yyyy-MM-dd").format(first.getTime()), null)) {
            String day = position.get("gpsEpoch").getAsString().substring(0, 10);
            found.put(day, day);
        }
        return message(String.join(",", found.keySet()));
    }

    /** One page of positions as the app's Track: a stopped position is a parking until the next position. */
    private static JsonObject tracks(List<JsonObject> positions, int page, int limit) {
        JsonArray tracks = new JsonArray();
        for (int i = page * limit; i < Math.min(positions.size(), (page + 1) * limit); i++) {
            JsonObject position = positions.get(i);
            JsonObject track = new JsonObject();
            track.add("id", position.get("id"));
            track.add("latitude", position.get("latitude"));
            track.add("longitude", position.get("longitude"));
            track.add("speed", position.get("speed"));
            track.add("gprsDateTime", position.get("gpsEpoch"));
            track.addProperty("geolocate", "true".equals(text(position, "geolocate")));
            boolean parking = position.get("speed").getAsDouble() == 0;
            track.addProperty("parking", parking);
            if (parking) {
                track.add("parkingStart", position.get("gpsEpoch"));
                track.add("parkingEnd", positions.get(Math.min(i + 1, positions.size() - 1)).get("gpsEpoch"));
            }
            tracks.add(track);
        }
        JsonObject answer = new JsonObject();
        answer.add("tracks", tracks);
        return answer;
    }

    /** The nearest seeded address within ADDRESS_RADIUS of the point. */
    private JsonObject address(double latitude, double longitude) {
        JsonObject nearest = null;
        double best = ADDRESS_RADIUS;
        for (JsonObject address : backEnd.store.all("addresses")) {
            double d = metres(latitude, longitude, address.get("latitude").getAsDouble(), address.get("longitude").getAsDouble());
            if (d <= best) {
                best = d;
                nearest = address;
            }
        }
        return message(found(nearest, "Endereço").get("address").getAsString());
    }

    /**
     * The positions split into stops ("parking": they stay within distanceRadiusTrip metres of the
     * first for at least stopDurationTrip minutes, or a stopped position alone) and drives ("motion":
     * the rest, from the end of a stop to the start of the next); a gap of more than
     * maxIntervalPositionTrip minutes between two positions ends a drive. Distances in metres, speeds in km/h, totalTime in minutes; each
     * trip's resume holds the period's totals (distance driven in metres, times in milliseconds).
     */
    JsonArray trips(JsonObject device, List<JsonObject> positions) {
        JsonObject configuration = new JsonObject();
        if (text(device, "tripConfiguration") != null) {
            configuration = JsonParser.parseString(text(device, "tripConfiguration")).getAsJsonObject();
        }
        JsonObject brand = backEnd.store.find("brands", backEnd.store.find("users", device.get("user").getAsLong()).get("brand").getAsLong());
        double radius = setting(configuration, "distanceRadiusTrip", 100);
        double stop = setting(configuration, "stopDurationTrip", brand.getAsJsonObject("parameters").get("minParkingTime").getAsDouble());
        double gap = setting(configuration, "maxIntervalPositionTrip", 10);

        List<List<JsonObject>> segments = new ArrayList<>();
        List<Boolean> parked = new ArrayList<>();
        for (int i = 0; i < positions.size(); ) {
            int j = i;
            while (j + 1 < positions.size() && minutes(positions.get(j), positions.get(j + 1)) <= gap
                    && metres(positions.get(i), positions.get(j + 1)) <= radius) {
                j++;
            }
            List<JsonObject> last = segments.isEmpty() ? null : segments.get(segments.size() - 1);
            boolean joined = last != null && minutes(last.get(last.size() - 1), positions.get(i)) <= gap;
            boolean alone = j == i && !joined && (j + 1 == positions.size() || minutes(positions.get(j), positions.get(j + 1)) > gap);
            if (minutes(positions.get(i), positions.get(j)) >= stop || alone && positions.get(i).get("speed").getAsDouble() == 0) {
                if (joined && !parked.get(parked.size() - 1)) {
                    last.add(positions.get(i));
                }
                segments.add(new ArrayList<>(positions.subList(i, j + 1)));
                parked.add(true);
                i = j + 1;
            } else {
                if (!joined || parked.get(parked.size() - 1)) {
                    segments.add(new ArrayList<>());
                    parked.add(false);
                    if (joined) {
                        segments.get(segments.size() - 1).add(last.get(last.size() - 1));
                    }
                }
                segments.get(segments.size() - 1).add(positions.get(i));
                i++;
            }
        }

        JsonObject resume = new JsonObject();
        double driven = 0, motion = 0, parking = 0;
        JsonArray trips = new JsonArray();
        for (int s = 0; s < segments.size(); s++) {
            List<JsonObject> segment = segments.get(s);
            double distance = 0, maxSpeed = 0;
            JsonArray telemetries = new JsonArray();
            for (int k = 0; k < segment.size(); k++) {
                JsonObject telemetry = new JsonObject();
                telemetry.add("received", segment.get(k).has("receivedEpoch") ? segment.get(k).get("receivedEpoch") : segment.get(k).get("gpsEpoch"));
                telemetry.add("dateTime", segment.get(k).get("gpsEpoch"));
                telemetries.add(telemetry);
                maxSpeed = Math.max(maxSpeed, segment.get(k).get("speed").getAsDouble());
                distance += k == 0 ? 0 : metres(segment.get(k - 1), segment.get(k));
            }
            double time = minutes(segment.get(0), segment.get(segment.size() - 1));
            JsonObject trip = new JsonObject();
            trip.addProperty("type", parked.get(s) ? "parking" : "motion");
            trip.add("telemetries", telemetries);
            trip.addProperty("totalDistance", parked.get(s) ? 0 : distance);
            trip.addProperty("totalTime", Math.round(time));
            trip.addProperty("maxSpeed", Math.round(maxSpeed));
            trip.addProperty("avgSpeed", parked.get(s) || time == 0 ? 0 : Math.round(distance / 1000 / (time / 60)));
            trip.add("resume", resume);
            trips.add(trip);
            if (parked.get(s)) {
                parking += time;
            } else {
                driven += distance;
                motion += time;
            }
        }
        resume.addProperty("totalDistance", driven);
        resume.addProperty("totalTimeMotion", Math.round(motion * 60000));
        resume.addProperty("totalTimeParking", Math.round(parking * 60000));
        return trips;
    }

    /** The distance driven per day (kilometres) from start to end by the user's tracker with this IMEI, in the user's brand. */
    private JsonArray kilometers(String brand, Map<String, String> q, long me) {
        if (!brand.equals(backEnd.store.find("users", me).get("brand").getAsString())) {
            throw new Failure(403, "Sem permissão para esta marca");
        }
        List<JsonObject> devices = backEnd.store.where("devices", "imei", q.get("imei"));
        JsonObject device = backEnd.visibleDevice(found(devices.isEmpty() ? null : devices.get(0), "Rastreador").get("id").getAsString(), me);
        TreeMap<String, List<JsonObject>> days = new TreeMap<>();
        for (JsonObject position : positions(device, q.get("start"), q.get("end"))) {
            days.computeIfAbsent(position.get("gpsEpoch").getAsString().substring(0, 10), d -> new ArrayList<>()).add(position);
        }
        JsonArray report = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> day : days.entrySet()) {
            JsonArray trips = trips(device, day.getValue());
            JsonObject row = new JsonObject();
            row.add("imei", device.get("imei"));
            row.addProperty("date", day.getKey());
            row.addProperty("kilometers", trips.get(0).getAsJsonObject().getAsJsonObject("resume").get("totalDistance").getAsDouble() / 1000);
            report.add(row);
        }
        return report;
    }

    /** JSON-Patch "add"/"replace"/"remove" of the owner's device fields; the changed device goes to its owner live. */
    private JsonObject update(JsonObject device, JsonArray patch, long me) {
        mine(device.get("user").getAsLong(), me);
        for (JsonElement element : patch) {
            JsonObject operation = element.getAsJsonObject();
            String field = text(operation, "path").substring(1);
            if ("remove".equals(text(operation, "op"))) {
                device.remove(field);
            } else if ("add".equals(text(operation, "op")) || "replace".equals(text(operation, "op"))) {
                device.add(field, operation.get("value"));
            } else {
                throw new Failure(400, "Operação não suportada: " + text(operation, "op"));
            }
        }
        backEnd.publish(me, "Device", 2, backEnd.deviceView(device));
        return message("Rastreador atualizado");
    }

    private static double setting(JsonObject configuration, String key, double otherwise) {
        return configuration.has(key) ? configuration.get(key).getAsDouble() : otherwise;
    }

    private static double minutes(JsonObject from, JsonObject to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            return (format.parse(to.get("gpsEpoch").getAsString()).getTime() - format.parse(from.get("gpsEpoch").getAsString()).getTime()) / 60000.0;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double metres(JsonObject a, JsonObject b) {
        return metres(a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble(), b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble());
    }

    /** Great-circle distance (haversine) on the Earth's mean radius. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371009 * Math.asin(Math.sqrt(h));
    }
}
