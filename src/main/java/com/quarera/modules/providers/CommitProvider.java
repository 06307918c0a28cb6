/*
 * Fetches the server's last commit record as a Commit. It can do this asynchronously through
 * Volley callbacks, or by blocking on a future that reuses the asynchronous path.
 */
package com.quarera.modules.providers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.quarera.modules.model.Commit;
import com.quarera.network.provider.AuthenticationProvider;
import com.quarera.network.request.GsonRequest;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Class for work with commits version api
 */
public class CommitProvider extends AuthenticationProvider implements CommitService {

    private static final String COMMIT_URL = "/api/commit/last";

    public CommitProvider(Context context) {
        super(context);
    }

    @Override
    public void getCurrentVersion(Response.Listener<Commit> listener, Response.ErrorListener errorListener) {
        String url = getUrl(COMMIT_URL);
        GsonRequest<Commit> request =
                new GsonRequest<>(GsonRequest.Method.GET, url, mGson, Commit.class, listener, errorListener);
        performRequest(request);
    }

    /**
     * Blocks the calling thread for up to 120 seconds and returns null on timeout, error or
     * interruption. Run it off the main thread, because Volley delivers results there by default.
     */
    public Commit getCurrentVersion() {
        RequestFuture<Commit> future = RequestFuture.newFuture();
        // The future serves as both the success and the error listener, so either outcome
        // completes get.
        getCurrentVersion(future, future);
        Commit response = null;
        try {
            response = future.get(120L, TimeUnit.SECONDS);
        } catch (InterruptedException |ExecutionException |TimeoutException e) {
            // Restores the interrupt flag so that callers further up still see the interruption.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return response;
    }
}
