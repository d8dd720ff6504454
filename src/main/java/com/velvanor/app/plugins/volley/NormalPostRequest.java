/*
 * Volley calls getParams to build the form body and parseNetworkResponse to turn the reply bytes
 * into a JSONObject, then passes the parsed object to deliverResponse, which hands it to the
 * caller's listener; parse and network failures go to the error listener.
 */
package com.velvanor.app.plugins.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * A POST that sends the map as form-encoded parameters and reads the reply as a JSON object.
 */
public class NormalPostRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> mListener;
    private final Map<String, String> mMap;

    public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, Map<String, String> map) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mMap = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes these pairs into the request body using the request's params encoding.
        return mMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, including a body that is not a single JSON object, becomes a ParseError
            // for the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
