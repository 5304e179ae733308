/*
 * Runs one request off the main thread through the shared NetWorkConnector and hands the result to
 * an INetWorkCallBack on the main thread. execute must receive the request id, a parameter HashMap
 * and the request type, in that order; the URL is looked up from the id.
 */
package com.evnovik.hbdt.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

public class NetWorkTask extends AsyncTask<Object, Integer, Object> {

    private ProgressDialog dialog;
    private Context context;
    private HashMap<String, String> map;
    private int requestId;
    private NetWorkConnector netWorkConnector;
    private INetWorkCallBack iNetWorkCallBack;
    private int type;

    /**
     * The callback must also be a Context, or the cast throws ClassCastException; the requestId
     * stored here is replaced in doInBackground.
     */
    public NetWorkTask(INetWorkCallBack iNetWorkCallBack, int requestId) {
        this.context = (Context) iNetWorkCallBack;
        this.requestId = requestId;
        this.iNetWorkCallBack = iNetWorkCallBack;
        this.netWorkConnector = NetWorkConnector.getNetWorkConnector(context);
    }

    public NetWorkTask(INetWorkCallBack iNetWorkCallBack, Context context) {
        this.context = context;
        this.iNetWorkCallBack = iNetWorkCallBack;
        this.netWorkConnector = NetWorkConnector.getNetWorkConnector(this.context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object... params) {
        // Expects params[0] an Integer id, params[1] a HashMap or null, and params[2] an Integer
        // type (0 GET, 1 POST).
        requestId = (Integer) params[0];
        map = (HashMap<String, String>) params[1];
        type = (Integer) params[2];
        String url = UrlStrings.getUrl(requestId);
        System.out.println("task url:" + url);
        return netWorkConnector.sendRequest(requestId, type, url, map);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Reports the id taken from the execute arguments, together with a result that may be
        // null.
        iNetWorkCallBack.onNetWorkResponse(requestId, result);
    }

}
