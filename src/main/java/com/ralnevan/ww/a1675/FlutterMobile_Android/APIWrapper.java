/*
 * Sends GET and POST requests for FlutterMobile and passes each answer back through
 * FlutterMobile.onCallJava, keyed by an integer handler that the caller supplies. Both post and
 * get go through call. It builds the request with headers decoded from a JSON string, starts it on
 * an AsyncHttpClient, and records the handler with its pending Future in a shared list. When a
 * request finishes, the callback forwards the body or an error JSON only if its handler is still
 * in that list, and removes it first. cancelAllOperations empties the list and cancels every
 * pending call. onCreate must run before any request, because it creates the client and the list.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.StringBody;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class APIWrapper {
    private static APIWrapper instance = null;

    public enum RequestType {
        GET,
        POST
    }

    protected String TAG = "APIWrapper";
    /**
     * Null until onCreate runs, and call dereferences it, so no request can be sent before
     * onCreate.
     */
    private AsyncHttpClient client;
    /**
     * Pending requests, touched only inside synchronized methods, because completions arrive on
     * the server thread while call and cancelAllOperations run on another.
     */
    private List<APIRequest> apiRequests = null;
    private String APIVersion;
    /**
     * Event loop that the client is bound to; completion callbacks run on its thread.
     */
    private AsyncServer server = new AsyncServer();

    public static native void onGetSpriteFromURL(long context, int[] pixels, int width, int height, int handler);

    /**
     * Lazily creates the shared instance on the first call and returns that same object on every
     * later call.
     */
    public static APIWrapper getInstance() {
        if (instance == null) {
            instance = new APIWrapper();
        }
        return instance;
    }

    protected APIWrapper() {
    }

    /**
     * The null check lets a second onCreate keep requests that are already pending, while the
     * client is replaced each time.
     */
    protected void onCreate(Bundle savedInstanceState) {
        this.APIVersion = FlutterMobile.getAPIVersion();
        this.client = new AsyncHttpClient(this.server);
        if (this.apiRequests == null) {
            this.apiRequests = new ArrayList<>();
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void post(int nHandler, String url, String data, String authHeader, int timeOut) {
        Log.i(this.TAG, "APIWrapper.post()");
        call(RequestType.POST, nHandler, url, data, authHeader, timeOut);
    }

    public void get(int nHandler, String url, String authHeader, int timeOut) {
        Log.i(this.TAG, "APIWrapper.get()");
        // GET goes through the same path as POST, with an empty body string.
        call(RequestType.GET, nHandler, url, "", authHeader, timeOut);
    }

    /**
     * headerBuffer must be a JSON object whose values are all strings. A parse failure or a
     * non-string value is caught below, reported as error code 71, and no request is sent.
     * Synchronized like the list's other users, so a completion on the server thread waits until
     * its request is listed.
     */
    private synchronized void call(RequestType rType, int nHandler, final String url, String reqBuffer, String headerBuffer, int timeOut) {
        String verb;
        final int requestHandler = nHandler;
        Future<String> call = null;
        AsyncHttpRequest asyncRequest = null;
        if (rType == RequestType.GET) {
            verb = "GET";
        } else {
            verb = "POST";
        }
        asyncRequest = new AsyncHttpRequest(Uri.parse(url), verb);
        try {
            JSONObject header = new JSONObject(headerBuffer);
            Iterator<String> keys = header.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = (String) header.get(key);
                // set replaces any value already stored under the name, where addHeader would add
                // another entry beside it.
                if (!key.equals("User-Agent") && !key.equals("Accept")) {
                    asyncRequest.addHeader(key, value);
                    continue;
                }
                // User-Agent and Accept are set on the request's header object
                asyncRequest.getHeaders().set(key, value);
            }
        } catch (Throwable e) {
            Log.e(this.TAG, "Could not parse malformed JSON: \"" + headerBuffer + "\"");
            FlutterMobile.onCallJava(requestHandler, url, "", "{\"error\": { \"code\" : \"71\" } }");
            return;
        }
        asyncRequest.setBody(new StringBody(reqBuffer));
        call = this.client.executeString(asyncRequest, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception error, AsyncHttpResponse source, String result) {
                // A handler missing from the list was cancelled, so its result is dropped.
                // Removing the handler before forwarding means a later cancelAllOperations will
                // not unregister a handler that has already been answered.
                if (APIWrapper.this.isRequestCurrent(requestHandler)) {
                    APIWrapper.this.removeRequestFromQueue(requestHandler);
                    if (error == null) {
                        FlutterMobile.onCallJava(requestHandler, url, "", result);
                    } else {
                        Log.i(APIWrapper.this.TAG, "APIWrapper.get() error:" + error.toString());
                        // Every transport failure is reported as the fixed code 9; the exception
                        // itself is only logged.
                        FlutterMobile.onCallJava(requestHandler, url, "", "{\"error\": { \"code\" : \"9\" } }");
                    }
                    Log.i(APIWrapper.this.TAG, "Done");
                }
            }
        });
        // Entries match by handler number only. If two pending requests share a handler, each
        // completion removes the first match, and both still report.
        APIRequest request = new APIRequest(nHandler, call);
        this.apiRequests.add(request);
    }

    public void getFile(int nHandler, String urlPath, String localPath, String accessKey) {
        Log.i(this.TAG, "APIWrapper.getFile()");
    }

    public void getSpriteFromURL(int handler, String url, boolean ppDontUseCache) {
        Log.i(this.TAG, "APIWrapper.getSpriteFromURL()");
    }

    /**
     * Pairs a handler with its Future, so cancelAllOperations can cancel the transfer and
     * unregister the handler together.
     */
    private class APIRequest {
        Future<String> call;
        int nHandler;

        APIRequest(int requestID, Future<String> c) {
            this.nHandler = requestID;
            this.call = c;
        }
    }

    private synchronized void removeRequestFromQueue(int requestID) {
        if (this.apiRequests != null) {
            Iterator<APIRequest> iterator = this.apiRequests.iterator();
            while (iterator.hasNext()) {
                APIRequest req = iterator.next();
                if (req.nHandler == requestID) {
                    // Returns right after removing, so the iterator never advances over the
                    // changed list and throws ConcurrentModificationException.
                    this.apiRequests.remove(req);
                    return;
                }
            }
        }
    }

    /**
     * Linear scan that also returns false before onCreate has created the list.
     */
    synchronized boolean isRequestCurrent(int requestID) {
        if (this.apiRequests != null) {
            Iterator<APIRequest> iterator = this.apiRequests.iterator();
            while (iterator.hasNext()) {
                APIRequest req = iterator.next();
                if (req.nHandler == requestID) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public synchronized void cancelAllOperations() {
        Log.i(this.TAG, "APIWrapper.cancelAllOperations()");
        if (this.apiRequests != null) {
            // Walks from the end so that removing entry i does not shift entries still to be
            // visited; with three entries it removes indices 2, 1, then 0.
            for (int i = this.apiRequests.size() - 1; i >= 0; i--) {
                APIRequest req = this.apiRequests.get(i);
                // A completion waiting on this lock finds its handler already removed, fails
                // isRequestCurrent and forwards nothing.
                FlutterMobile.unRegisterHandlerJava(req.nHandler);
                this.apiRequests.remove(req);
                req.call.cancel();
            }
        }
    }
}
