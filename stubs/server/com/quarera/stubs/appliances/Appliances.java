package com.quarera.stubs.appliances;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in appliances of a run (see {@link Appliance}): made by family name (the name the
 * appliance advertises, as the app's catalog names it; "Thermex80" for the water heater, which
 * the catalog does not name), address and stored pair token, and found by address. Their time
 * is that of a clock: the real one, or the host's fake one.
 */
public final class Appliances {

    /** The time the appliances live by. */
    public interface Clock {
        long now();
    }

    private static final Clock REAL = new Clock() {
        @Override
        public long now() {
            return System.currentTimeMillis();
        }
    };

    private static final Map<String, Appliance> sAll = new LinkedHashMap<>();
    private static volatile Clock sClock = REAL;

    private Appliances() {
    }

    /**
     * Makes the appliance of this family (null for a family no model serves) and keeps it
     * under its address, in place of any earlier one. A null token: a new appliance, paired to
     * nobody yet.
     */
    public static synchronized Appliance create(String family, String address, byte[] token) {
        Appliance appliance = model(family, address, token);
        if (appliance != null) {
            sAll.put(address, appliance);
        }
        return appliance;
    }

    public static synchronized Appliance find(String address) {
        return sAll.get(address);
    }

    public static synchronized List<Appliance> all() {
        return new ArrayList<>(sAll.values());
    }

    /** Forgets every appliance and goes back to the real clock. */
    public static synchronized void clear() {
        sAll.clear();
        sClock = REAL;
    }

    public static void setClock(Clock clock) {
        sClock = clock;
    }

    static long now() {
        return sClock.now();
    }

    /** The models, each by the commands its manager sends and the state its response reads. */
    private static Appliance model(String family, String address, byte[] token) {
        switch (family) {
            case "RK-M170S":
                return new Kettle(family, address, token, 1, 2, -1, true).setter(0x0A, 1).full(0, 1);
            case "RK-M171S":
                return new Kettle(family, address, token, 2, 10, 7, false).setter(0x0B, 2).full(0, -1, 2);
            case "RCM-M1505S":
                return new Coffee(family, address, token);
            case "RCM-M1508S":
                return new Appliance(family, address, token);
            case "RFH-C4519S":
                // The delayed start's hours are kept at 9: its end shows in the time left.
                return new Appliance(family, address, token).setter(0x09, 0).setter(0x0A, 1).setter(0x0C, 3, 4)
                        .setter(0x14, 9, -1).setter(0x16, 7).full(0, 1, 2, 3, 4, 9, -1, 7).timer(3, 4, 5).delay(9)
                        .with(2, 22);
            case "RHF-3310S":
                return new Humidifier(family, address, token).setter(0x09, 0).setter(0x0A, 1).setter(0x0B, 2)
                        .setter(0x0C, 3, -1).setter(0x16, 7).full(0, 1, 2, 3, -1, -1, -1, 7).timer(3, -1, 5)
                        .with(2, 50).with(9, 40);
            case "RAF-5005S":
                return new Appliance(family, address, token).setter(0x09, 0).setter(0x0B, 2).setter(0x0C, 3, 4)
                        .setter(0x16, 7).setter(0x21, 14).full(0, -1, 2, 3, 4, -1, -1, 7).timer(3, 4, 5)
                        .with(2, 1).with(10, 24);
            case "RAF-5006S":
                return new Appliance(family, address, token).setter(0x0B, 2).setter(0x0C, 3, 4).setter(0x16, 7)
                        .full(-1, -1, 2, 3, 4, -1, -1, 7).timer(3, 4, 5).with(2, 1).with(7, 1);
            case "RI-C250S":
            case "RI-A251S":
                // An iron is switched on by hand: it is on, lying flat, until stopped.
                return new Appliance(family, address, token).setter(0x16, 7).with(Appliance.STATE, 2);
            case "RSP-S202S":
                return new Appliance(family, address, token).setter(0x09, 0).setter(0x10, 1).setter(0x0B, 2)
                        .with(2, 100);
            case "RAC-3706S":
                return new Appliance(family, address, token).setter(0x09, 0).setter(0x0B, 2).setter(0x0C, 3, -1)
                        .setter(0x1B, 11).full(0, -1, 2, 3, -1, -1, -1, -1, 11, -1, -1, -1).timer(3, -1, 5)
                        .with(2, 1).with(4, 2);
            case "Thermex80":
                return new Appliance(family, address, token).setter(0x0B, 2).setter(0x1B, 11).setter(0x22, 5, 6)
                        .full(-1, -1, 2, 3, 4, -1, -1, 10, 11, -1, -1, -1).timer(3, 4, 3)
                        .with(2, 60).with(13, 18);
            case "RMC-M40S": {
                Cooker cooker = new Cooker(family, address, token, false, 5, 2, 6, false);
                // Firmware 1.8, the first the app's 40 screen takes without asking for an update.
                cooker.setVersion(1, 8);
                return cooker;
            }
            case "RMC-M92S":
                return new Cooker(family, address, token, false, 5, 2, 6, false);
            case "RMC-CBF390S":
                return new Cooker(family, address, token, true, 5, 2, 6, true);
            case "RMC-M800S":
                return new Cooker(family, address, token, true, 2, 5, 4, false);
            default:
                return null;
        }
    }
}
