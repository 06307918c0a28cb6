/*
 * Fetches a device's image as a bitmap of at most 200 by 200 pixels, using a Volley ImageRequest
 * authorized with a bearer token. The synchronous overload queues the protected asynchronous one
 * with a RequestFuture and waits up to 120 seconds. It returns null on interruption, request
 * failure or timeout.
 */
package com.quarera.modules.devices.providers;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.quarera.modules.devices.model.Device;
import com.quarera.network.provider.AuthenticationProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
* Device image loader.
*/
public class ImagesProvider extends AuthenticationProvider {

    private static final String IMAGE_BY_ID_URL = "/api/image/item/{id}/{size}";

    public ImagesProvider(Context context) {
        super(context);
    }

    protected void getImageById(Device device, Response.Listener<Bitmap> bitmapListener,
                                Response.ErrorListener errorListener) {
        // The token is obtained once, when the request is built, and captured by the anonymous
        // subclass. Every later getHeaders call reuses that same value.
        final String authToken = getOrRefreshAccessToken("com.quarera.account_type",
                "com.quarera.auth_token_type");
        final ImageRequest imageRequest =
                new ImageRequest(getUrl(IMAGE_BY_ID_URL, device.imageId, "200x200.png"),
                        bitmapListener, 200, 200, ImageView.ScaleType.CENTER, null, errorListener) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Copies the inherited headers into a new HashMap, so adding entries never
                        // depends on whether super's map is mutable.
                        Map<String, String> headers = new HashMap<>(super.getHeaders());
                        headers.put("Authorization", "Bearer " + authToken);
                        headers.put("Accept", "application/json");
                        return headers;
                    }
                };
        performRequest(imageRequest);
    }

    /**
     * Sync loading
     */
    public Bitmap getImageById(Device device) {
        RequestFuture<Bitmap> futureRequest = RequestFuture.newFuture();
        // The future is passed as both listener and error listener, so get() returns the bitmap or
        // throws ExecutionException.
        getImageById(device, futureRequest, futureRequest);

        Bitmap result = null;
        try {
            result = futureRequest.get(120L,
                    TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before returning null.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

}
