/*
 * Places one WebView over the activity's content and changes it from any calling thread by posting
 * each change to the UI thread. The constructor builds the view there, hidden and transparent. The
 * show, hide, load and anchor calls then act on it in the order they were posted, and cleanup
 * detaches and destroys it. A custom client hands links to Device instead of loading them in
 * place. When a page finishes loading, the client makes the view transparent, switches it to
 * software rendering and tells native code through the activity's surface view queue.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public class WebViewWrapper
{
    protected String TAG = "WebViewWrapper";
    
    /**
     * Assigned only inside the setup runnable, so it stays null until the UI thread has run the
     * constructor's work. Work posted later from the same thread runs after that setup.
     */
    private WebView _webView;
    
    private class WrapperJavaScriptInterface {}
    private class WrapperClient extends WebViewClient
    {
        /**
         * Returning true stops the WebView from loading the URL itself. Any link Device can open
         * is handed to Device, and outside the Facebook case only URLs that Device cannot open are
         * loaded in the view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url)
        {
            boolean 	bRet = true;
            
            // The match ignores case and may occur anywhere in the URL.
            if (url.toLowerCase().contains("fb://"))
            {
                if (Device.CanOpenURL(url))
                {
                    Device.openURL(url);
                }
                else
                {
                    url = "http://www.facebook.com/" + url.substring(url.indexOf("/", 6) + 1);
                    Device.openURL(url);
                }
            }
            else
            {
	            if( Device.CanOpenURL(url) )
	            {
	                Device.openURL(url);
	            }
	            else
	            {
	                // Returning false lets the WebView load the URL itself.
	                bRet = false;
	            }
            }
            return bRet;
        }
        
        /**
         * Splits the follow-up work across two threads. The styling runs on the UI thread, where
         * views must be touched, and the native notice goes through mGLSurfaceView.queueEvent.
         */
        @Override
        public void onPageFinished(WebView view, String url)
        {
            final WebView	docView = view;
            Runnable webStyle = new Runnable()
            {
                public void run()
                {
                    // The colour 0 is fully transparent, so the page shows over whatever lies
                    // beneath the view.
                    docView.setBackgroundColor(0);
                    try
                    {
                        // Looked up by reflection so that a WebView without setLayerType is simply
                        // left as it is. Only that case is silent; the other failures are printed.
                        Method method = docView.getClass().getMethod("setLayerType", new Class[]
                        { int.class, Paint.class });
                        method.invoke(docView, new Object[]
                        { View.LAYER_TYPE_SOFTWARE, null });
                    } catch (NoSuchMethodException e)
                    {
                        // setLayerType is not available on this WebView
                    } catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    } catch (IllegalAccessException e)
                    {
                        e.printStackTrace();
                    } catch (InvocationTargetException e)
                    {
                        e.printStackTrace();
                    }
                }
            };
            FlutterMobile.getActivity().runOnUiThread(webStyle);
            
            Runnable webStyle2 = new Runnable()
            {
                public void run()
                {
                    WebViewWrapper.notifyWebViewLoaded();
                }
            };
            // queueEvent hands the runnable to the surface view's own thread, so
            // notifyWebViewLoaded is called there rather than on the UI thread.
            FlutterMobile.getActivity().mGLSurfaceView.queueEvent(webStyle2);
            
            super.onPageFinished(view, url);
            
        }
    }
    
    static public native void notifyWebViewLoaded();

    
    /**
     * The four values are margins from the edges of the content area, because the view is laid out
     * to fill its parent. The view starts GONE and appears only after show is called.
     */
    @SuppressLint("JavascriptInterface")
    public WebViewWrapper(final int left, final int top, final int right, final int bottom)
    {
        Runnable webSetup = new Runnable()
        {
            public void run()
            {
            	_webView = new WebView(FlutterMobile.getActivity().getBaseContext());
                
                _webView.setWebViewClient(new WrapperClient());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            	// The colour 0 is transparent.
            	int	adjuster = 0;
            	
                lp.setMargins(left, top, right, bottom);
                lp.gravity = 0;
                _webView.setBackgroundColor(adjuster);
                _webView.setVerticalScrollBarEnabled(false);
                _webView.setHorizontalScrollBarEnabled(false);
                _webView.setVisibility(View.GONE);
                
                // Sets the default font size of loaded pages to 20.
                _webView.getSettings().setDefaultFontSize(20);
                // Exposed to page scripts under the name "HTMLOUT". The interface class declares
                // no methods. Before API 17 scripts could reach any public method of it by
                // reflection, so it is exposed only from API 17 on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    _webView.addJavascriptInterface(new WrapperJavaScriptInterface(), "HTMLOUT");
                // addContentView places the view above the content already in the activity, so the
                // margins are measured against that area.
                FlutterMobile.getActivity().addContentView(_webView, lp);
            }
        };
        FlutterMobile.getActivity().runOnUiThread(webSetup);
    }
    
    /**
     * Searches the direct children of the content frame for this view and removes it before
     * destroying it. If the view is not a direct child, it is destroyed without being removed. The
     * other methods act on the destroyed view, so they must not be called after cleanup has run.
     */
    public void cleanup()
    {
        Runnable webTeardown = new Runnable()
        {
            public void run()
            {
                ViewGroup layout = (ViewGroup) FlutterMobile.getActivity().findViewById(android.R.id.content);
                for (int i=0; i<layout.getChildCount(); i++)
                {
                    View items = layout.getChildAt(i);
                    if (items == _webView)
                    {
                        layout.removeView(_webView);
                        break;
                    }
                }
                // Releases the WebView's own children first, then its resources.
                _webView.removeAllViews();
                _webView.destroy();
            }
        };
        FlutterMobile.getActivity().runOnUiThread(webTeardown);
    }
    
    public void show()
    {
    	Runnable webShow = new Runnable()
        {
            public void run()
            {
                _webView.setVisibility(View.VISIBLE);
            }
        };
        FlutterMobile.getActivity().runOnUiThread(webShow);
    }
    
    public void hide()
    {
        Runnable webHide = new Runnable()
        {
            public void run()
            {
                // INVISIBLE keeps the view's space in the layout, unlike the GONE state the view
                // starts in.
                _webView.setVisibility(View.INVISIBLE);
            }
        };
        FlutterMobile.getActivity().runOnUiThread(webHide);
    }
    
    public void loadURL(final String url)
    {
        Runnable webLoad = new Runnable()
        {
            public void run()
            {
                _webView.loadUrl(url);
            }
        };
        FlutterMobile.getActivity().runOnUiThread(webLoad);
    }
    
    /**
     * The HTML is encoded as UTF-8 bytes, and the declared mime type names the same charset, so
     * non-ASCII characters come through unchanged.
     */
    public void loadHTMLString(final String html)
    {
       Log.i(TAG, "WebViewWrapper.loadHTMLString()");
       Runnable webLoad = new Runnable()
       {
           public void run()
           {
              // Base64 keeps '%' and '#' in the HTML from being read as URL escapes or a fragment.
              _webView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                      "text/html; charset=UTF-8", "base64");
           }
       };
       FlutterMobile.getActivity().runOnUiThread(webLoad);
    }
    
    public void jumpToAnchor(final String anchor)
    {
       Log.i(TAG, "WebViewWrapper.loadHTMLString()");
       Runnable webLoad = new Runnable()
       {
           public void run()
           {
              // The anchor is inserted into the script as source text, not as a quoted string, so
              // the caller passes a JavaScript expression. For example, passing "'top'" sets the
              // page hash to "#top".
              _webView.loadUrl("javascript:window.location.hash=" + anchor);
           }
       };
       FlutterMobile.getActivity().runOnUiThread(webLoad);
    }
}
