/*
 * Sends a JSON body through Volley and records the exchange in a LogAction. The constructor stores
 * the endpoint path and body, and getHeaders adds the headers. deliverResponse or deliverError
 * then adds the reply before handing it to the caller's listener. The record reaches the app's
 * action logger only while Constants.LOG_ACTIONS is set, and body parsing is left to JsonParser.
 */
package com.daldato.server;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daldato.GameFlipperApplication;
import com.daldato.Parser.JsonParser;
import com.daldato.model.LogAction;
import com.daldato.utils.Constants;

import java.util.Map;

import org.json.JSONObject;

public class CustomJsonObjectRequest extends JsonObjectRequest {

    private Response.Listener<JSONObject> listener;
    private JSONObject params;
    private Response.ErrorListener errorListener;
    public LogAction logAction;
    public CustomJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
        this.params = jsonRequest;
        // The log keeps the URL minus the server base address, leaving the endpoint path; a null
        // body logs as an empty string.
        logAction  =new LogAction(url.replace("http://server.example/",""),(params==null ? "" : params.toString()));
        setShouldCache(false);
        // Timeout is 20 × 60 × 1000 = 1,200,000 ms, twenty minutes, with Volley's default retry
        // count and backoff multiplier.
        setRetryPolicy(new DefaultRetryPolicy(20 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = JsonParser.getHeaders();
        // Headers from JsonParser win; only when it gives none are Volley's defaults used, and
        // those go unlogged.
        if(headers.size()>0) {
            logAction.setLogHeader(headers.toString());
        }else {
            headers = super.getHeaders();
        }

            return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        return JsonParser.parseNetworkResponse(response);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if(response!=null){
            logAction.setLogResponse(response.toString());
        }
        if (Constants.LOG_ACTIONS)
            GameFlipperApplication.get().getActionLogger().logLine(logAction);
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        String responceMsg="";
        try{
            // An error without a network response throws here, so the exception's message is
            // logged in place of the body.
            responceMsg = new String(response.data, "UTF-8");
        } catch (Exception e) {
            if(e!=null){
                responceMsg = e.getMessage();
            }
        }
        logAction.setLogResponse(responceMsg);
        if (Constants.LOG_ACTIONS)
            GameFlipperApplication.get().getActionLogger().logLine(logAction);
        errorListener.onErrorResponse(error);
    }


}
