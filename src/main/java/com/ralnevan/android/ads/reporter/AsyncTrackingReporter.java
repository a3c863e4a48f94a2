package com.ralnevan.android.ads.reporter;

import java.util.HashMap;
import java.util.Observable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * This is an extension to IAdvertiser that provide common implementation to report tracking asynchronously using the Observer pattern. 
 *
 */
public abstract class AsyncTrackingReporter extends Observable implements IAdvertiser
{
    public interface ISendTrackingCallback
    {
        /**
         * Called when we are done reporting the tracking (whether it succeeded or not).
         * 
         * @param ad_success
         *          Whether we successfully sent the tracking
         * @param ad_data
         *          Additional data (status, body or error, success, url and name).
         *          
         */
        public void onComplete(boolean ad_success, HashMap<String, Object> ad_data);
    }
    
    /**
     * To be implemented by subclass. The tag that identifies this reporter.
     * 
     * @return
     *      The tag that is reported to observers under the "name" key.
     *      
     */
    abstract protected String tag();
    
    /**
     * Send ping to the server for tracking purpose.
     * 
     * @param ad_url
     *      This is to be constructed by subclass.
     *      
     */
    public void sendTracking(final String ad_url) 
    {
        sendTracking(ad_url, null);
    }
    
    public void sendTracking(final String ad_url, final ISendTrackingCallback ad_cb) 
    {
        // Each call starts its own thread, so sendTracking returns at once, and observers and the
        // callback run on that thread, not the caller's.
        new Thread() {
            @Override
            public void run() {
                
                HttpClient mHttpClient;
                HttpGet httpGet;
                boolean success = false;
                
                HashMap<String, Object> data = new HashMap<String, Object>();
                
                // Any exception, a malformed URL included, is caught; the map then holds "error"
                // in place of "status" and "body".
                try {
                    mHttpClient = new DefaultHttpClient();
                    httpGet = new HttpGet(ad_url);
                    HttpResponse httpResponse = mHttpClient.execute(httpGet);
                    HttpEntity r_entity = httpResponse.getEntity();
                    int httpCode = httpResponse.getStatusLine().getStatusCode();
                    data.put("status", httpCode); 
                    data.put("body", EntityUtils.toString(r_entity, "UTF-8"));
                    
                    // Only a 2xx status counts as success; other responses still reach observers
                    // with their status and body.
                    success = 200 <= httpCode && httpCode < 300;
                } catch (Exception e) {
                    data.put("error", e.getMessage()); 
                } finally {
                    // The finally block always runs, so observers and the callback hear once per
                    // call whether or not the request worked.
                    data.put("success", success); 
                    data.put("url", ad_url); 
                    
                    // Observers go first, and the callback then gets the same map, which by then
                    // also holds "name".
                    AsyncTrackingReporter.this.reportToObserver(data);
                    
                    if (ad_cb != null) {
                        ad_cb.onComplete(success, data);
                    }
                }
            }
        }.start();
    }
    
    private void reportToObserver(HashMap<String, Object> ad_data) {
        ad_data.put("name", this.tag());
        // notifyObservers does nothing unless setChanged was called first.
        this.setChanged();
        this.notifyObservers(ad_data);
    }
}
