/*
 * Loads device catalogs, program catalogs and single devices from the server as Volley
 * GsonRequests, each queued through the inherited performRequest. Every synchronous method wraps
 * its asynchronous counterpart in a RequestFuture and blocks the calling thread for up to 120
 * seconds. A program catalog is flattened into a list of CookerProgram objects, one per program
 * and per nested child. Each child first takes settings from its direct parent's properties and
 * then overrides them with its own. The device catalog request adds an If-Modified-Since header
 * read from SettingsManager.
 */
package com.quarera.modules.devices.providers;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.quarera.db.Database;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.devices.model.Program;
import com.quarera.network.SettingsManager;
import com.quarera.network.provider.AuthenticationProvider;
import com.quarera.network.request.GsonRequest;
import com.quarera.network.util.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DevicesProvider extends AuthenticationProvider {

    /**
     * The {filter} and {locale} placeholders are filled from the filter and locale arguments
     * passed to getUrl.
     */
    private static final String DEVICE_URL =
            "/api/device/catalog/{filter}?locale={locale}";

    private static final String PROGRAMS_URL_FILTER =
            "/api/program/catalog/{filter}?locale={locale}";
    private static final String DEVICE_BY_ID_URL = "/api/device/item/{id}";

    /**
     * The default filter, used by the getDevices overloads that take no filter argument.
     */
    private static final String DEVICE_FILTER = "protocolType:in:0,1,2";

    /**
     * These are the parameter_type codes that populateCookerProgram matches. A property with any
     * other code falls through the switch and is ignored.
     */
    public static final int TEMP_MIN = 1;
    public static final int TEMP_MAX = 2;
    public static final int TIME_MIN = 3;
    public static final int TIME_MAX = 4;
    public static final int TEMP_DEF = 5;
    public static final int TIME_DEF = 6;
    public static final int HAS_MASTERCHIEF = 7;
    public static final int HAS_AUTO_HEAT = 8;
    public static final int HAS_DELAYED_START = 9;
    public static final int HAS_TEMP_PRESET = 10;

    public Database db;


    public DevicesProvider(Context context) {
        super(context);
    }

    /**
     * Sync loading
     * @throws ExecutionException
     */
    public Device[] getDevices(String locale) throws ExecutionException {
        return getDevices(DEVICE_FILTER, locale);
    }

    /**
     * Sync loading
     * @throws ExecutionException
     */
    public Device[] getDevices(String filter, String locale) throws ExecutionException {
        // The future serves as both the success and the error listener, so get() either returns
        // the parsed array or throws ExecutionException wrapping the Volley error.
        RequestFuture<Device[]> futureRequest = RequestFuture.newFuture();
        getDevices(futureRequest, futureRequest, filter, locale);
        Device[] result = null;
        try {
            // Blocks the caller until the response arrives or 120 seconds pass.
            result = futureRequest.get(120L,
                    TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            // Both interruption and timeout return null, while ExecutionException reaches the
            // caller.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Async loading
     */
    public void getDevices(Response.Listener<Device[]> mDeviceListener,
                           Response.ErrorListener mModifiedErrorListener, String locale) {
        getDevices(mDeviceListener, mModifiedErrorListener, DEVICE_FILTER, locale);
    }

    /**
     * Async loading
     */
    public void getDevices(Response.Listener<Device[]> mDeviceListener,
                           Response.ErrorListener errorListener,
                           String filter,
            String locale){
        // An anonymous subclass is used only to add a conditional header to the device catalog
        // request.
        GsonRequest<Device[]> request =
                new GsonRequest<Device[]>(Request.Method.GET,
                        getUrl(DEVICE_URL, filter, locale), mGson,
                        Device[].class, mDeviceListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Puts into the map that super.getHeaders() returns, so that map must be mutable.
                // ImagesProvider copies its map instead.
                Map<String, String> headers = super.getHeaders();
                headers.put("If-Modified-Since", SettingsManager.getInstance(AppContext.getContext())
                        .getDeviceLastModified());
                return headers;
            }
        };
        performRequest(request);
    }

    /**
     * Sync loading
     */
    public ArrayList<CookerProgram> getPrograms(String id, String locale) {
        // Unlike getDevices, this method also catches ExecutionException, so a failed request
        // returns null instead of throwing.
        RequestFuture<Program[]> futureRequest = RequestFuture.newFuture();
        getPrograms(futureRequest, futureRequest, id, locale);
        ArrayList<CookerProgram> result = null;
        try {
            Program[] response = futureRequest
                    .get(120L, TimeUnit.SECONDS);
            // A null response leaves the result null. An empty array gives an empty list.
            if (response != null) {
                result = new ArrayList<CookerProgram>();
                for (Program program : response) {
                    // Top-level programs get a null parent, so only their own properties apply. A
                    // NumberFormatException from a non-numeric property value is not caught here
                    // and propagates to the caller.
                    result.addAll(makeCookerProgram(program, null));
                }
            }

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Async loading
     */
    public void getPrograms(Response.Listener<Program[]> programListener, Response.ErrorListener errorListener,
                            String id, String locale) {
        // The id argument fills the {filter} placeholder of the program catalog URL.
        performRequest(new GsonRequest<Program[]>(Request.Method.GET, getUrl(
                PROGRAMS_URL_FILTER, id, locale), mGson, Program[].class,
                programListener, errorListener));
    }

    /**
     * Async loading of a device
     * @param id device id
     */
    public void getDeviceById(int id, Response.Listener<Device> listener,
            Response.ErrorListener errorListener) {
        performRequest(new GsonRequest<Device>(Request.Method.GET,
                getUrl(DEVICE_BY_ID_URL, id), mGson, Device.class, listener, errorListener));
    }

    /**
     * Builds the list in depth-first pre-order. For example, program A with child B, where B has
     * child C, yields [A, B, C]. C inherits only B's properties, never A's, because each recursive
     * call passes just the immediate parent.
     */
    private ArrayList<CookerProgram> makeCookerProgram(Program program, Program parent) {
        ArrayList<CookerProgram> result = new ArrayList<CookerProgram>();
        // Base cooker program
        CookerProgram cookerProgram = new CookerProgram(program.id, program.protocolId, program.value,
                program.parent);
        // Copy fields from parent program
        if (parent != null) {
            // The parent is applied first so the program's own properties win. If the parent sets
            // TEMP_MAX to 100 and the child sets it to 90, the result is 90. If the child has no
            // TEMP_MAX, it stays 100.
            cookerProgram = populateCookerProgram(parent, cookerProgram);
        }
        // Copy fields from chosen program
        cookerProgram = populateCookerProgram(program, cookerProgram);

        result.add(cookerProgram);

        List<Program> children = program.children;
        // Recursive populate cooker program
        if (children != null) {
            for (Program aChildren : children) {
                result.addAll(makeCookerProgram(aChildren, program));
            }
        }
        return result;
    }

    /**
     * Mutates the given CookerProgram in place and returns that same object. If properties is
     * null, nothing changes.
     */
    private CookerProgram populateCookerProgram(Program program, CookerProgram cookerProgram) {
        List<Program> properties = program.properties;
        if (properties != null) {
            // Iterate program parameters
            for (Program property : properties) {
                // Every value is parsed with Integer.parseInt. A later property with the same code
                // overwrites an earlier one.
                switch (property.parameter_type) {
                    case TEMP_MIN:
                        cookerProgram.minTemp = Integer.parseInt(property.value);
                        break;
                    case TEMP_MAX:
                        cookerProgram.maxTemp = Integer.parseInt(property.value);
                        break;
                    case TIME_MIN:
                        cookerProgram.minTime = Integer.parseInt(property.value);
                        break;
                    case TIME_MAX:
                        cookerProgram.maxTime = Integer.parseInt(property.value);
                        break;
                    case TEMP_DEF:
                        cookerProgram.defTemp = Integer.parseInt(property.value);
                        break;
                    case TIME_DEF:
                        cookerProgram.defTime = Integer.parseInt(property.value);
                        break;
                    case HAS_MASTERCHIEF:
                        // Flags are true for any nonzero number, so "2" gives true and "0" gives
                        // false.
                        cookerProgram.hasMasterChief = Integer.parseInt(property.value) != 0;
                        break;
                    case HAS_AUTO_HEAT:
                        cookerProgram.hasAutoHeat = Integer.parseInt(property.value) != 0;
                        break;
                    case HAS_DELAYED_START:
                        cookerProgram.hasDelayedStart = Integer.parseInt(property.value) != 0;
                        break;
                    case HAS_TEMP_PRESET:
                        cookerProgram.hasTempPreset = Integer.parseInt(property.value) != 0;
                        break;
                }
            }
        }
        return cookerProgram;
    }
}
