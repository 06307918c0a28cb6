package com.quarera.stubs.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A stand-in for the firmware server, http://service.devicemaker.example/firmware,
 * served by the content server stand-in: the log of the versions of each catalog
 * device (data file firmware.json: the devices, version, changelog and image size of each
 * release), the image of each version, and the outcome reports of the app's updates, which it
 * keeps in the table firmware_report. An image begins with the version it brings (major, minor),
 * as the stand-in appliances read it; the rest is computed from the device and the version, with
 * erased (0xFF) bytes from a quarter of the image on, as a flash image has between its parts.
 */
final class FirmwareServer implements ContentServer.Route {

    private static final String HOST = "service.devicemaker.example";
    private static final int ERASED = 64;

    private final Catalog mData;

    FirmwareServer(Catalog data) {
        mData = data;
        mData.put("firmware_report", new JsonArray());
    }

    /** Adds its routes to the server. */
    void routes(ContentServer server) {
        server.on("GET", HOST, "/firmware/log/{device}", this);
        server.on("GET", HOST, "/firmware/file/{device}/{version}", this);
        server.on("GET", HOST, "/firmware/log_response/{device}/{version}/{status}/{message}", this);
    }

    @Override
    public ContentServer.Reply answer(ContentServer.Call call) {
        int device = call.intParam("device");
        String version = call.params.get("version");
        switch (call.route) {
            case "GET /firmware/log/{device}": {
                JsonArray log = new JsonArray();
                for (JsonElement e : releases(device)) {
                    JsonObject entry = new JsonObject();
                    entry.add("version", e.getAsJsonObject().get("version"));
                    entry.add("changelog", e.getAsJsonObject().get("changelog"));
                    log.add(entry);
                }
                return ContentServer.Reply.json(200, log);
            }
            case "GET /firmware/file/{device}/{version}":
                for (JsonElement e : releases(device)) {
                    if (e.getAsJsonObject().get("version").getAsString().equals(version)) {
                        return new ContentServer.Reply(200, "application/octet-stream",
                                image(device, version, e.getAsJsonObject().get("size").getAsInt()));
                    }
                }
                return ContentServer.Reply.error(404, "no firmware " + version + " for device " + device);
            default: {
                JsonObject report = new JsonObject();
                report.addProperty("device", device);
                report.addProperty("version", version);
                report.addProperty("status", call.intParam("status"));
                report.addProperty("message", call.params.get("message"));
                mData.array("firmware_report").add(report);
                return new ContentServer.Reply(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private JsonArray releases(int device) {
        return mData.select("firmware", "device:in:" + device, null, -1);
    }

    private static byte[] image(int device, String version, int size) {
        String[] parts = version.split("\\.");
        byte[] image = new byte[size];
        for (int i = 0; i < size; i++) {
            image[i] = (byte) (device * 31 + i * 7 + version.hashCode());
        }
        image[0] = Byte.parseByte(parts[0]);
        image[1] = Byte.parseByte(parts[1]);
        Arrays.fill(image, size / 4, size / 4 + ERASED, (byte) 0xFF);
        return image;
    }
}
