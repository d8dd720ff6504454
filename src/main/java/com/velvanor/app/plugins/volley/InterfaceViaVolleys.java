/*
 * Wraps Volley so callers can send form or JSON requests through a RequestQueue obtained from
 * RequestManagers for the stored context. stringRequest picks POST when the parameter map has
 * entries and GET otherwise, decodes every reply as UTF-8 text and adds a fixed header.
 * jsonRequest picks a NormalPostRequest carrying the map, or a JSON POST with no body. Both set a
 * 50-second timeout with one retry before queueing, and results arrive on the supplied listeners.
 */
package com.velvanor.app.plugins.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class InterfaceViaVolleys {
	private Context context;
	private StringEntity mEntity = null;


	public InterfaceViaVolleys(Context context) {
		this.context = context;
	}

	public void stringRequest(final Map<String, String> map, String url, String encoding, Response.Listener<String> mListener, Response.ErrorListener errorListener) {
		// A null error listener is swapped for one that does nothing, so failures are dropped
		// silently instead of being handed to null.
		if(errorListener==null){
			errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			};
		}
		StringRequest stringRequest;
		// A null or empty map means there are no form fields, so the request falls back to GET.
		// Any entry makes it a POST, with getParams supplying the fields.
		if(map != null && map.size()>0){
			stringRequest = new StringRequest(Request.Method.POST, url, mListener, errorListener) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return map;
				}

				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					// The body is decoded as UTF-8 regardless of any charset named in the response
					// headers, and the header-derived cache entry is kept. Any exception becomes a
					// ParseError delivered to the error listener.
					Response<String> wapResponse;
					try {
						String parsed = new String(response.data, "UTF-8");
						wapResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						wapResponse = Response.error(new ParseError(e));
					}catch (Exception je) {
						wapResponse = Response.error(new ParseError(je));
					}
					return wapResponse;
				}

				public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
					// Every request built here sends this same single header.
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("key", "value");
					return headers;
				}

				;

				@Override
				public byte[] getPostBody() throws AuthFailureError {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					try {
						mEntity.writeTo(bytes);
					} catch (IOException e) {

					}
					return bytes.toByteArray();
				}

				@Override
				public String getPostBodyContentType() {
					return mEntity.getContentType().getValue();
				}
			};
		}else{
			stringRequest = new StringRequest(Request.Method.GET, url, mListener, errorListener) {

				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					Response<String> wapResponse;
					try {
						String parsed = new String(response.data, "UTF-8");
						wapResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						wapResponse = Response.error(new ParseError(e));
					}catch (Exception je) {
						wapResponse = Response.error(new ParseError(je));
					}
					return wapResponse;
				}

				public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("key", "value");
					return headers;
				}

				;

				@Override
				public byte[] getPostBody() throws AuthFailureError {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					try {
						mEntity.writeTo(bytes);
					} catch (IOException e) {

					}
					return bytes.toByteArray();
				}

				@Override
				public String getPostBodyContentType() {
					return mEntity.getContentType().getValue();
				}
			};
		}
		// 50000 ms timeout and one retry, with the default backoff multiplier lengthening the
		// retry's timeout.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueue mQueue = RequestManagers.getRequestQueue(context);
		mQueue.add(stringRequest);
	}
	
	
	public void jsonRequest(final Map<String, String> map, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
		Request<JSONObject> request;
		if(map != null && map.size()>0){
			// NormalPostRequest receives the map directly. With no entries, a plain
			// JsonObjectRequest is sent as a POST with a null body.
			request = new NormalPostRequest(url, listener, errorListener, map);
			request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		}else{
			request  = new  JsonObjectRequest(Request.Method.POST, url, null , listener , errorListener);
			request.setRetryPolicy(new DefaultRetryPolicy(50000, 1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		}
		RequestQueue mQueue = RequestManagers.getRequestQueue(context);
		mQueue.add(request);
	}
}
