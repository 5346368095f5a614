/*
 * Builds form-parameter requests whose replies may carry a fresh auth token. parseNetworkResponse
 * runs on Volley's network thread and saves that token to shared preferences before JsonParser
 * builds the JSONObject. The delivery methods then complete the LogAction and call the caller's
 * listeners. The two constructors differ: only the one taking a method escapes spaces in the URL,
 * turns caching off and sets a twenty-minute timeout, while the POST one keeps Volley's defaults.
 */
package com.daldato.server;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daldato.GameFlipperApplication;
import com.daldato.Parser.JsonParser;
import com.daldato.model.LogAction;
import com.daldato.utils.Constants;

import java.util.Map;

import org.json.JSONObject;

/**
 * POST-form request: params are sent through getParams, the reply is parsed as JSON, and every
 * success or error is written to the action log while Constants.LOG_ACTIONS holds.
 */
public class CustomRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    private Response.ErrorListener errorListener;
    public LogAction logAction;

    public CustomRequest(String url, Map<String, String> params,
                         Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
        this.errorListener = errorListener;
        // The logged path drops the server base address; a null map logs as an empty string.
        logAction  =new LogAction(url.replace("http://server.example/",""),(params==null ? "" : params.toString()));
    }

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        // Only the request URL has spaces escaped, so "a b" is sent as "a%20b" while the logged
        // path keeps the raw url.
        super(method, url.replace(" ","%20"), errorListener);
        this.listener = reponseListener;
        this.params = params;
        this.errorListener = errorListener;
        logAction  =new LogAction(url.replace("http://server.example/",""),(params==null ? "" : params.toString()));
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(20 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Map<String, String> getParams()
            throws com.android.volley.AuthFailureError {
        // Volley form-encodes this map into the body for requests that carry one; a null or empty
        // map sends no body.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = JsonParser.getHeaders();
        // JsonParser's headers take precedence and are logged; with none, Volley's defaults are
        // sent unlogged.
        if(headers.size()>0) {
            logAction.setLogHeader(headers.toString());
        }else {
            headers = super.getHeaders();
        }

        return headers;
    }
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Store the bearer token sent back by the server
        if(response.headers.containsKey("Authorization")){
            try {
                // substring(7) drops the seven-character "Bearer " prefix, so "Bearer abc" stores
                // "abc"; a shorter value throws and is ignored, keeping the old token.
                String token = response.headers.get("Authorization").substring(7);
                GameFlipperApplication.get().getSharedPreferences().edit().putString("token", token).commit();
            } catch(Exception e){

            }
        }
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
            // With no network response this throws and the exception's message is logged instead.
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
