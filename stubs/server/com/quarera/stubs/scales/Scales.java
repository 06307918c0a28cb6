package com.quarera.stubs.scales;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in scales of a run (see {@link Scale}): made by family name, as the app's catalog
 * names the models (01144B the floor scale, 01136B the kitchen scale), address and stored pair
 * token, and found by address.
 */
public final class Scales {

    private static final Map<String, Scale> sAll = new LinkedHashMap<>();

    private Scales() {
    }

    /**
     * Makes the scale of this family (null for a family that is no scale) and keeps it under its
     * address, in place of any earlier one. A null token: a floor scale paired to nobody yet.
     */
    public static synchronized Scale create(String family, String address, byte[] token) {
        Scale scale;
        switch (family) {
            case "01144B":
                scale = new FloorScale(family, address, token);
                break;
            case "01136B":
                scale = new KitchenScale(family, address);
                break;
            default:
                return null;
        }
        sAll.put(address, scale);
        return scale;
    }

    public static synchronized Scale find(String address) {
        return sAll.get(address);
    }

    public static synchronized List<Scale> all() {
        return new ArrayList<>(sAll.values());
    }

    public static synchronized void clear() {
        sAll.clear();
    }
}
