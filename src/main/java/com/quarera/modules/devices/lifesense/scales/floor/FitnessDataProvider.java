package com.quarera.modules.devices.lifesense.scales.floor;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.lifesense.scales.floor.model.FitnessHistory;
import com.quarera.modules.model.ResponseSuccess;
import com.quarera.network.SettingsManager;
import com.quarera.network.provider.AuthenticationProvider;
import com.quarera.network.request.GsonRequest;
import com.quarera.network.util.AppContext;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FitnessDataProvider extends AuthenticationProvider {

    private static final String FITNESS_DATA_URL = "/api/fitness_data/";

    /**
     * Shared singleton, used for the local removal on delete.
     */
    DataBaseHelper mDatabaseHelper;

    public FitnessDataProvider(Context context) {
        super(context);
        mDatabaseHelper = DataBaseHelper.getInstance(context);
    }

    public void getFitnessData(Response.ErrorListener errorListener,
                               Response.Listener<FitnessHistory[]> l) {
        // Anonymous subclass whose only purpose is to add a header on top of the ones the base
        // request supplies.
        GsonRequest<FitnessHistory[]> fitnessRequest =
                new GsonRequest<FitnessHistory[]>(
                        Request.Method.GET,
                        getUrl(FITNESS_DATA_URL),
                        mGson,
                        FitnessHistory[].class,
                        l, errorListener
                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> head = super.getHeaders();
                        head.put(
                                "If-Modified-Since",
                                SettingsManager.getInstance(AppContext.getContext()).getFitnessDataLastModified()
                        );
                        return head;
                    }
                };
        performRequest(fitnessRequest);
    }

    /**
     * Blocks the calling thread for up to 120 seconds. It has to run off the main thread, because
     * Volley delivers responses there and would have to wait until the timeout.
     */
    public FitnessHistory[] getFitnessData() throws ExecutionException {
        FitnessHistory[] historys;
        RequestFuture<FitnessHistory[]> futureRequest = RequestFuture.newFuture();
        // The one future acts as both the success listener and the error listener, so whichever
        // callback fires completes it.
        getFitnessData(futureRequest, futureRequest);
        try {
            // Returns null on timeout or interrupt. A request error reaches the caller as
            // ExecutionException.
            historys = futureRequest.get(120, TimeUnit.SECONDS);
        } catch (InterruptedException | TimeoutException e) {
            // Restores the interrupt flag that catching InterruptedException cleared.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
            historys = null;
        }
        return historys;
    }

    public void setFitnessData(FitnessHistory historyItem,
                               Response.Listener<Boolean> l, Response.ErrorListener errorListener) {
        // The entry is serialized with the provider's Gson and sent as the body; the reply is
        // parsed as a Boolean.
        String body = mGson.toJson(historyItem);
        GsonRequest<Boolean> createRequest =
                new GsonRequest<Boolean>(
                        Request.Method.POST,
                        getUrl(FITNESS_DATA_URL), mGson, body,
                        Boolean.class, l, errorListener);
        performRequest(createRequest);
    }

    public void deleteFitnessData(FitnessHistory historyItem,
                                  Response.Listener<ResponseSuccess> l, Response.ErrorListener errorListener) {
        // The local row is removed before the request is sent, whatever the server then answers.
        mDatabaseHelper.removeFitnessHistory(historyItem);
        GsonRequest<ResponseSuccess> deleteRequest =
                new GsonRequest<ResponseSuccess>(
                        Request.Method.DELETE,
                        getUrl(FITNESS_DATA_URL, String.valueOf(historyItem.id)),
                        mGson, ResponseSuccess.class, l, errorListener);
        performRequest(deleteRequest);
    }

    /**
     * Stores each fetched entry with createOrUpdate; an empty array stores nothing.
     */
    private class FitnessDataWrapper implements Response.Listener<FitnessHistory[]> {

        @Override
        public void onResponse(FitnessHistory[] response) {
            for(FitnessHistory item: response) {
                mDatabaseHelper.createOrUpdateFitnessHistory(item);
            }
        }
    }

}
