/*
 * Declares a callback-based contract for fetching one program by id, one device by id, or the
 * whole device list, with each result or failure delivered through the Volley listener pair passed
 * in.
 */
package com.quarera.modules.devices.providers;

import com.android.volley.Response;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.devices.model.Program;

import java.util.List;

public interface DeviceService {

    void getProgramById(
            int id,
            Response.Listener<Program> listener, Response.ErrorListener errorListener);

    void getDeviceById(
            int id,
            Response.Listener<Device> listener, Response.ErrorListener errorListener);

    void getAllDevices(Response.Listener<List<Device>> listener, Response.ErrorListener errorListener);

}
