package com.quarera.modules.providers;

import com.android.volley.Response;
import com.quarera.modules.model.Commit;

import java.io.UnsupportedEncodingException;

/**
 * class for work with commits version api
 */
public interface CommitService {

    /**@param listener Callback on request successful execution of the server and returns the last commit
     * @param errorListener Callback on server or library or any error happened*/
    public void getCurrentVersion(final Response.Listener<Commit> listener, Response.ErrorListener errorListener) throws
            UnsupportedEncodingException;
}
