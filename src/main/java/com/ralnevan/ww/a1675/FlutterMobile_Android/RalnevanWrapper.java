/*
 * Connects the Flutter activity to the Ralnevan SDK. onCreate initializes the SDK with settings
 * read from native getters, creates the analytics reporter and registers observers for logout and
 * UI visibility. The public calls start asynchronous SDK work, turn each outcome into a JSON
 * string and send it back to Flutter. Some state links the calls: loadItems caches items that
 * buyItem searches, and buyItem records successful transactions that cancelTransaction and
 * closeTransaction look up by id, in a list that onCreate creates. The remaining methods forward
 * activity lifecycle events and analytics events to the SDK.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralnevan.android.analytics.ErrorEvent;
import com.ralnevan.android.analytics.GameEvent;
import com.ralnevan.android.analytics.IAnalyticsActivity;
import com.ralnevan.android.analytics.IEventReporter;
import com.ralnevan.android.analytics.NavigationEvent;
import com.ralnevan.android.analytics.PlayerStateChangeEvent;
import com.ralnevan.android.analytics.SocialEvent;
import com.ralnevan.global.android.Ralnevan;
import com.ralnevan.global.android.ServerMode;
import com.ralnevan.global.android.bank.Debit;
import com.ralnevan.global.android.bank.Inventory;
import com.ralnevan.global.android.bank.ItemData;
import com.ralnevan.global.android.bank.Transaction;
import com.ralnevan.global.android.data.User;
import com.ralnevan.global.android.lang.CancelableAPIStatus;
import com.ralnevan.global.android.lang.Error;
import com.ralnevan.global.android.lang.SimpleAPIStatus;
import com.ralnevan.global.android.notification.AuthNotifications;
import com.ralnevan.global.android.notification.RalnevanNotifications;
import com.ralnevan.global.android.notification.Notification;
import com.ralnevan.global.android.notification.NotificationCenter;
import com.ralnevan.global.android.notification.SocialServiceNotifications;
import com.ralnevan.global.android.social.common.Auth;
import com.ralnevan.global.android.social.common.People;
import com.ralnevan.global.android.social.common.RemoteNotification;
import com.ralnevan.global.android.social.common.Service;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton bridge between the Flutter activity and the Ralnevan SDK. Most public calls take a
 * numeric handler, and the SDK callback answers through FlutterMobile.onCallJava with that
 * handler, a route string such as "ralnevan/login", and a JSON result string.
 */
public class RalnevanWrapper {

    /**
     * Created on the first getInstance call. The protected constructor keeps other code on
     * getInstance, which hands every caller the same object.
     */
    static private RalnevanWrapper instance = null;

    protected String TAG = "RalnevanWrapper";

    protected RalnevanWrapper(){

     }

    public static RalnevanWrapper getInstance(){
        if (instance == null) instance = new RalnevanWrapper();
        return instance;

    }

    protected void onCreate(Bundle savedInstanceState){
        // transactions is static, so a second onCreate keeps the transactions already recorded
        // instead of replacing the list.
        if (transactions == null){
            transactions = new ArrayList<Transaction>();
        }


        // SDK setup and observer registration run only while Ralnevan is uninitialized, so a
        // recreated activity neither initializes twice nor adds duplicate observers.
        if(!Ralnevan.isInitialized()){
            // Each value comes from a native getter through the matching appX wrapper.
            String name = appId();
            String version = appVersion();
            String key = appKey();
            String secret = appSecret();
            ServerMode mode;
            boolean bSand = isSandbox();
            // Returning true from isSandbox selects the SANDBOX server. Any other result selects
            // PRODUCTION.
            mode = bSand ? ServerMode.SANDBOX : ServerMode.PRODUCTION;

            Ralnevan.initialize(FlutterMobile.getActivity(),
                    mode,
                    name, version, key, secret);
            // The reporter is named after the activity's flattened component name. Until this line
            // runs, analyticsReporter stays null.
            analyticsReporter = Ralnevan.getInstance().newAnalyticsActivity(FlutterMobile.getActivity().getComponentName().flattenToString());

            // -1 means no logout has been requested through logout(). The logout observer checks
            // this value to tell a requested logout from one the SDK started.
            logoutHandler = -1;

            // Every logout the SDK announces reaches this observer, including ones that logout()
            // did not start.
            AuthNotifications.UserLogout.addObserver(new NotificationCenter.INotificationCenterCallback() {
                public void onNotificationReceived(Notification notification) {
                    RalnevanWrapper.getInstance().onAuthNotificationNotificationReceived(notification);

                }
            });

            // Ralnevan UI visibility changes are forwarded to native code. showUIJava hops to the GL
            // thread before calling native code.
            RalnevanNotifications.RalnevanUIVisible.addObserver(new NotificationCenter.INotificationCenterCallback() {
                @Override
                public void onNotificationReceived(Notification n) {
                    // This cast relies on the observer receiving only RalnevanUIVisible
                    // notifications, which is the type it is registered on.
                    RalnevanNotifications.RalnevanUIVisible mantle = (RalnevanNotifications.RalnevanUIVisible) n;
                    Log.i(TAG, "RalnevanUIVisible:" + mantle.getVisible());
                    if (mantle.getVisible())
                        showUIJava(true);
                    else
                        showUIJava(false);
                }
            });

            // Balance updates are only logged. Nothing is sent to Flutter or to native code.
            SocialServiceNotifications.BalanceUpdate.addObserver(new NotificationCenter.INotificationCenterCallback() {
                @Override
                public void onNotificationReceived(Notification n) {
                    Log.i(TAG, "BalanceUpdate");
                }
            });
        }


    }


    /**
     * When logoutHandler is set, the logout came from logout(), whose own callback replies to
     * Flutter, so this only logs. Otherwise it posts "returnToLogin" with shouldLogout true.
     * Either way the value is reset to -1, so the next logout the SDK starts on its own gets
     * reported.
     */
    public void onAuthNotificationNotificationReceived(Notification notification) {

        if (logoutHandler != -1) {
            Log.i(TAG, "Finished logging out, now logging in");
        } else {
            FlutterMobile.postNotificationJava("returnToLogin", "{\"shouldLogout\" : true}");
        }
        logoutHandler = -1;
    }


    /**
     * This only logs. The SDK is actually initialized in onCreate.
     */
    public void initRalnevan() {
        Log.i(TAG, "initRalnevan:");

    }


    /**
     * Static, and holds the handler of the logout in progress, or -1. The logout observer reads it
     * and resets it.
     */
    private static int logoutHandler;
    private boolean isLogginOut = false;
    /**
     * The result goes to route "ralnevan/logout" as {"result": "success"} or {"result": "error"}.
     * Any status other than success counts as an error.
     */
    public void logout(final int nHandler) {
        isLogginOut = true;
        // This is set before executeLogout starts, so a UserLogout notification raised during the
        // logout already sees a value other than -1.
        logoutHandler = nHandler;
        Service.executeLogout(FlutterMobile.getActivity(), new Service.IExecuteLogoutCallback() {
            @Override
            public void onComplete(final SimpleAPIStatus status, final Error error) {
                String resultJsonStr;
                switch (status) {
                    case success:
                        Log.i(TAG, "User logout successful" + nHandler);
                        resultJsonStr= "{\"result\": \"success\" }";
                        break;
                    default:
                        Log.i(TAG, "The logout process had an error " + error.getDescription());
                        resultJsonStr= "{\"result\": \"error\" }";
                        break;
                }

                isLogginOut = false;
                FlutterMobile.onCallJava(nHandler, "ralnevan/logout", "", resultJsonStr);

            }
        });

    }

    private boolean isLogginIn = false;
    /**
     * logType maps 0 to establish_session, 1 to guest, 2 to ralnevan and 3 to facebook. Any other
     * value keeps the default "establish_session".
     */
    public void login(final int nHandler, int logType) {

        Log.i(TAG, "RalnevanWrapper.login()");

        isLogginIn = true;
        String strLoginType = "establish_session";

        switch (logType) {
            case 0: strLoginType = "establish_session"; break;
            case 1: strLoginType = "guest"; break;
            case 2: strLoginType = "ralnevan"; break;
            case 3: strLoginType = "facebook"; break;
        }

        // The names and values are parallel lists paired by index. For example, logType 1 sends
        // LOGIN_TYPE = "guest".
        List<String>param_names = new LinkedList<String>();
        param_names.add("LOGIN_TYPE");
        List<String>param_values = new LinkedList<String>();
        param_values.add(strLoginType);
        Service.executeLoginWithParams(FlutterMobile.getActivity(), param_names, param_values,
                new Service.IExecuteLoginWithParamsCallback() {
                    @Override
                    public void onComplete(final CancelableAPIStatus status, final Error error)
                    {
                        FlutterMobile.getActivity().isFinishActivitiesOptionEnabled();
                        // Each status maps to a JSON result of success, cancel or error on route
                        // "ralnevan/login". The isLogginIn flag clears before the reply is sent.
                        String strResult = "cancel";
                        switch (status) {
                            case success:
                                Log.i(TAG, "User login successful");
                                strResult = "{\"result\": \"success\" }";
                                break;
                            case cancel:
                                Log.i(TAG, "User cancelled login");
                                strResult = "{\"result\": \"cancel\" }";
                                break;
                            default:
                                Log.i(TAG, "The login process had an error " + error.getDescription());
                                strResult = "{\"result\": \"error\" }";
                                break;
                        }
                        isLogginIn = false;
                        FlutterMobile.onCallJava(nHandler, "ralnevan/login", "", strResult);

                    }
                });


    }
    /**
     * On success, the user's fields go out as a JSON object and remote notification status is
     * queried. On any other status, error code 15 is sent. Either way the route is "ralnevan/user".
     */
    public void getUserData(final int nHandler) {


        // The user object is read only in the success branch.
        People.getCurrentUser(
                new People.IGetCurrentUserCallback() {
                    @Override
                    public void onComplete(final SimpleAPIStatus status, final Error error,
                                           final User user) {

                        String strResult;
                        switch (status) {


                            case success: {
                                // Locale.US keeps the %d grade in ASCII digits whatever the device
                                // locale. The grade is the only unquoted field. JSONObject.quote adds
                                // the quotes and escaping of the names, which users choose.
                                strResult = String.format(Locale.US,"{\"uid\": \"%s\", \"displayname\": %s, \"nickname\": %s, \"grade\": %d,\"pic\" :  \"%s\"}",
                                        user.getUid(),JSONObject.quote(user.getDisplayName()),JSONObject.quote(user.getNickname()),user.getGrade(),user.getThumbnailUrl());


                                // The notification-status query runs only after the user data has
                                // loaded successfully. Its result is only logged.
                                setupRemoteNotifications();
                            }
                            break;
                            default: {
                                Log.i(TAG, "getCurrentUser experienced an error " + error.getDescription());
                                strResult = "{\"error\": { \"code\" : \"15\" } }";
                            }
                            break;
                        }

                        FlutterMobile.onCallJava(nHandler, "ralnevan/user", "",strResult);
                    }
                });

    }

    private void setupRemoteNotifications() {

        // The callback logs the status alone. The enabled flag goes nowhere.
        RemoteNotification.getRemoteNotificationsEnabled(
                new RemoteNotification.IGetRemoteNotificationsEnabledCallback() {

                    @Override
                    public void onComplete(final SimpleAPIStatus status, final Error error, boolean enabled) {
                        Log.i(TAG, "RemoteNotifications:" + status);
                    }
                }
        );

    }

    /**
     * Unlike the other routes, this reply passes finalCallbackURL as its third argument, so
     * Flutter gets the URL back with the result. A non-null error gives code 14. Otherwise the
     * verifier is wrapped in {"verifier": ...}.
     */
    public void authorizeToken(final int nHandler, final String finalCallbackURL) {

        Auth.authorizeToken(finalCallbackURL,
                new Auth.IAuthorizeTokenCallback() {
                    public void onComplete(final SimpleAPIStatus status, final Error error,
                                           final String verifier) {
                        String strResult;
                        if (error != null) {
                            strResult = "{\"error\": { \"code\" : \"14\" } }";
                        } else {
                            strResult = String.format(Locale.US,"{\"verifier\": \"%s\"}", verifier);
                        }

                        FlutterMobile.onCallJava(nHandler, "ralnevan/authorize", finalCallbackURL,strResult);
                    }
                });

    }

    /**
     * success gives {"success": "true"} and error gives code 15. cancel and every other status
     * give {"success": "false"} on "ralnevan/upgradeAccount".
     */
    public void upgradeAccount(final int nHandler) {
        Auth.executeUserUpgrade(FlutterMobile.getActivity(), new Auth.IExecuteUserUpgradeCallback() {
            @Override
            public void onComplete(final CancelableAPIStatus status, final Error error) {
                String strResult;
                switch (status) {
                    case success:
                        strResult = "{\"success\": \"true\"}";
                        break;
                    case error:
                        strResult = "{\"error\": { \"code\" : \"15\" } }";
                        break;

                    case cancel:
                        strResult = "{\"success\": \"false\" }";
                        break;
                    default:
                        strResult = "{\"success\": \"false\" }";
                        break;
                }

                FlutterMobile.onCallJava(nHandler, "ralnevan/upgradeAccount", "",strResult);


            }
        });

    }

    /**
     * Static cache that each successful loadItems replaces, and that buyItem searches by id.
     */
    private static List<ItemData> items = null;
    /**
     * itemsJsonStr is a JSON array of id strings, e.g. ["a","b"]. An SDK error is reported as code
     * 29 on "ralnevan/loadItems".
     */
    public void loadItems(final int nHandler, final String itemsJsonStr) {


        List<String> ids = new ArrayList<String>();
        JSONArray jsonArray;
        // Bad JSON is reported with code 29 and returns before any SDK call. For example,
        // "[\"a\",\"b\"]" yields a list of two ids.
        try {
            jsonArray = new JSONArray(itemsJsonStr);
            for (int i=0; i<jsonArray.length(); i++) {
                ids.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            FlutterMobile.onCallJava(nHandler, "ralnevan/loadItems", "", "{\"error\": { \"code\" : \"29\" } }");
            return;
        }


        Inventory.getItemsForIds(ids, new Inventory.IGetItemsForIdsCallback() {

            @Override
            public void onComplete(final SimpleAPIStatus status, final Error error, List<ItemData> _items) {
                String strItems;
                // Only a non-null error counts as failure. Otherwise the returned list replaces
                // the cache.
                if (error != null) {
                    strItems = "{\"error\": { \"code\" : \"29\" } }";
                } else {
                    items = _items;
                    strItems = "{\"items\":[";

                    // The first item skips the leading comma. Two items give
                    // {"items":[{...},{...}] }, and an empty list gives {"items":[] }.
                    boolean isFirstItem = true;
                    for (ItemData d : items) {
                        if (isFirstItem == false) {
                            strItems += ",";
                        } else {
                            isFirstItem = false;
                        }
                        // getPrice fills both price and the unquoted originPrice. currency comes
                        // from the origin currency label.
                        strItems += String.format(Locale.US,"{\"price\": \"%s\", \"itemID\": \"%s\", \"currency\": \"%s\",  \"originPrice\": %s}",
                                d.getPrice(), d.getItemId(),d.getOriginCurrencyLabel(), d.getPrice());
                    }
                    strItems += "] }";
                }
                FlutterMobile.onCallJava(nHandler, "ralnevan/loadItems", "", strItems);
                return;

            }
        });



    }


    /**
     * Static list that onCreate creates. Only successful purchases are added, and closing a
     * transaction leaves it in the list.
     */
    private static List<Transaction> transactions = null;
    private void addTransaction(Transaction trans){
        transactions.add(trans);
    }
    /**
     * itemID is matched against the cached items, and a purchase always requests quantity 1. No
     * match sends code 26 on "ralnevan/buyItem/getItem". Every SDK outcome goes to
     * "ralnevan/buyItem/create".
     */
    public void buyItem(final int nHandler, final String itemID) {

        ItemData closestItem = null;
        // The first item whose getId equals itemID stops the search.
        for (ItemData d : items) {
            if (d.getId().equals(itemID)) {
                closestItem = d;
                break;
            }
        }

        if (closestItem != null) {
            Debit.createTransactionForItem(FlutterMobile.getActivity(), closestItem, 1, "",
                    new Debit.ICreateTransactionForItemCallback() {
                        @Override
                        public void onComplete(final CancelableAPIStatus status, final Error error,
                                               final Transaction trans) {
                            String strResult;
                            switch (status) {
                                case cancel: {
                                    strResult = String.format(Locale.US,"{\"success\": \"false\", \"itemId\" : \"%s\"}", itemID);
                                }
                                break;
                                case success: {
                                    // Only here is a transaction recorded, so only successful
                                    // purchases can later be found by cancelTransaction and
                                    // closeTransaction.
                                    addTransaction(trans);

                                    strResult = String.format(Locale.US,"{\"success\": \"true\", \"transactionId\" : \"%s\", \"itemId\" : \"%s\" }",
                                            trans.getId(),itemID);

                                    // The button is hidden without clearing isShowingButton, so a
                                    // later updateBalanceButton shows it again at its saved size.
                                    Service.hideBalanceButton(FlutterMobile.getActivity());


                                }
                                break;
                                case error: {
                                    // An error may still come with a transaction. If it does, its
                                    // id is added next to the error text.
                                    if (trans != null) {
                                        strResult = String.format(Locale.US,
                                                "{\"success\": \"false\", \"transactionId\" : \"%s\", \"itemId\" : \"%s\", \"error\" : \"%s\" }",
                                                 trans.getId(),itemID, error.toString());
                                    } else {
                                        strResult = String.format(Locale.US,
                                                "{\"success\": \"false\", \"itemId\" : \"%s\", \"error\" : \"%s\" }",
                                                itemID, error.toString());

                                    }
                                }
                                break;
                                default:
                                    // Statuses other than cancel, success and error get the same
                                    // reply as cancel.
                                    strResult = String.format(Locale.US,"{\"success\": \"false\", \"itemId\" : \"%s\"}", itemID);;
                                    break;
                            }

                            FlutterMobile.onCallJava(nHandler, "ralnevan/buyItem/create", "", strResult);

                        }
                    }
            );
        } else {
            FlutterMobile.onCallJava(nHandler, "ralnevan/buyItem/getItem", "", "{\"error\": { \"code\" : \"26\" } }");
        }
    }

    /**
     * Linear search by id. It returns null when nothing matches, and both callers then only log.
     */
    private Transaction getTranactionFromId(String tid) {
        for (Transaction trans : transactions) {
            if (trans.getId().equals(tid)) {
                return trans;
            }
        }
        return null;
    }

    /**
     * Both this method and closeTransaction call Debit.closeTransaction. They differ only in what
     * they log, and neither sends anything to Flutter.
     */
    public void cancelTransaction(String tid){
        Transaction trans = getTranactionFromId(tid);

        if(trans != null) {
            Debit.closeTransaction(trans,
                    new Debit.ICloseTransactionCallback(){
                        @Override
                        public void onComplete(final SimpleAPIStatus status, final Error error,
                                               final Transaction trans) {
                            switch(status) {
                                case success:
                                    Log.i(TAG, "Cancel transaction success!"); break;
                                default:
                                    Log.i(TAG, "Cancel transaction error!");
                            }
                        }
                    }
            );
        } else {
            Log.i(TAG, "Cancel transaction error!");
        }
    }

    public void closeTransaction(String tid, String invoiceID) {
        Transaction trans = getTranactionFromId(tid);

        if(trans != null) {
            Debit.closeTransaction(trans,
                    new Debit.ICloseTransactionCallback(){
                        @Override
                        public void onComplete(final SimpleAPIStatus status, final Error error,
                                               final Transaction trans) {
                            switch(status) {
                                case success: {
                                    Log.i(TAG, "Close Transaction Success");
                                    break;
                                }
                                case error: {
                                    Log.i(TAG, "Close Transaction Error:"+error);
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        }
                    }
            );
        } else {
            Log.i(TAG, "Cancel transaction error!");
        }
    }

    /**
     * -1 means no size has been saved yet. updateBalanceButton needs both values saved.
     */
    private int balanceButtonWidth = -1;
    private int balanceButtonHeight = -1;
    private boolean isShowingButton = false;
    public void showBalanceButton(int width, int height) {
        // display at top left (x=0, y=0)
        isShowingButton = true;
        balanceButtonWidth = width;
        balanceButtonHeight = height;

        Service.showBalanceButton(FlutterMobile.getActivity(), 0, 0, width, height,
                new Service.IShowBalanceButtonCallback() {
                    @Override
                    public void onComplete(final SimpleAPIStatus status, final Error error) {
                        if (error != null) {
                            Log.e(TAG, "showBalanceButton() error: " + error.getDescription());

                        }
                    }
                }
        );
    }

    public void hideBalanceButton() {
        Service.hideBalanceButton(FlutterMobile.getActivity());

        isShowingButton = false;
    }

    /**
     * Repeats the last request only while the button is marked as showing. For example, after
     * showBalanceButton(200, 60), this shows a 200x60 button again at 0, 0.
     */
    public void updateBalanceButton() {
        if (isShowingButton) {
            if (balanceButtonWidth != -1 && balanceButtonHeight != -1) {
                showBalanceButton(balanceButtonWidth, balanceButtonHeight);
            }
        }
    }

    /**
     * Null until onCreate initializes Ralnevan. The lifecycle methods skip it while it is null.
     */
    IAnalyticsActivity analyticsReporter = null;

    /**
     * A report failure is logged and the event is dropped.
     */
    public void reportNavigationEvent(String strFromScreen, String strToScreen, String strButtonId) {
        NavigationEvent ne = new NavigationEvent(strFromScreen, strToScreen, strButtonId);
        try {
            analyticsReporter.report(ne);
        } catch (IEventReporter.EventReportException e) {
            Log.e(TAG, e.getMessage());
        }
    }
    public void reportSocialEvent(String eventId, String strType, String strPayload) {
        JSONObject payload;
        // A payload that fails to parse lands in the general Exception catch. It is logged and no
        // event is sent.
        try {
            payload = new JSONObject(strPayload);
            SocialEvent e = new SocialEvent(eventId, strType, payload);
            analyticsReporter.report(e);
        } catch (IEventReporter.EventReportException e) {
            Log.e(TAG, e.getMessage());

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());

        }
    }
    public void reportPlayerStateEvent(String eventId, String strPost, String strPre) {
        JSONObject jsonPre;
        JSONObject jsonPost;
        try {
            // The constructor takes the post state before the pre state, in the same order as this
            // method's parameters.
            jsonPost = new JSONObject(strPost);
            jsonPre = new JSONObject(strPre);
            PlayerStateChangeEvent p = new PlayerStateChangeEvent(eventId, jsonPost, jsonPre);
            analyticsReporter.report(p);
        } catch (IEventReporter.EventReportException e) {
            Log.e(TAG, e.getMessage());

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());

        }
    }
    public void reportErrorEvent(String errorMsg) {
        // Only EventReportException is caught here, because no JSON is parsed.
        ErrorEvent e = new ErrorEvent(errorMsg);
        try {
            analyticsReporter.report(e);
        } catch (IEventReporter.EventReportException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }
    public void reportGameEvent(String eventId, String strPayload, String strPlayerState) {
        JSONObject jsonPayload;
        JSONObject jsonPlayerState;
        // Both strings must parse as JSON objects, or the event is logged and dropped.
        try {
            jsonPayload = new JSONObject(strPayload);
            jsonPlayerState = new JSONObject(strPlayerState);
            GameEvent e = new GameEvent(eventId, jsonPayload, jsonPlayerState);
            analyticsReporter.report(e);
        } catch (IEventReporter.EventReportException e) {
            Log.e(TAG, e.getMessage());

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());

        }
    }


    public void showCommunityUI() {
        // queueEvent runs the task on the GL surface's thread rather than on the caller's thread.
        Runnable task = new Runnable() {
            public void run() {
                com.ralnevan.global.android.social.common.Service.showCommunityUI(FlutterMobile.getActivity());
            }
        };
        FlutterMobile.getActivity().mGLSurfaceView.queueEvent(task);

    }

    /**
     * These wrappers feed onCreate's SDK setup. Each one returns the matching native getter's
     * value unchanged.
     */
    public String appId () {
          return getAppId();
      }
      public String appVersion () {
          return getAppVersion();
      }

      public String appKey () {
          return getAppKey();
      }
      public String appSecret () {
          return getAppSecret();
    }
      public boolean isSandbox () {
          return getIsSandbox();

      }


     /**
      * Java has no body for these methods. They must be bound by a loaded native library before
      * onCreate calls them, or the call throws UnsatisfiedLinkError.
      */
     private static native String getAppId ();
     private static native String getAppVersion ();
     private static native String getAppKey ();
     private static native String getAppSecret ();
     private static native boolean getIsSandbox ();


     private static native void showUI (boolean showU);
     /**
      * showU is final, so the queued Runnable keeps the value passed at call time even though it
      * runs later.
      */
     private void showUIJava(final boolean showU) {
        // Since the Ralnevan UI is in Java, need to post the call to the GL surface thread

         Runnable task = new Runnable() {
             public void run() {
             showUI(showU);
             }
          };

          FlutterMobile.getActivity().mGLSurfaceView.queueEvent(task);
     }


    // Activity Lifecycle
    public void onStart() {
        // This can run before onCreate has set the reporter, so the null check keeps it from being
        // called.
        if(analyticsReporter != null)
            analyticsReporter.onStart();
    }
    /**
     * Ralnevan and analytics stop together, and only once the SDK is initialized. onStart checks
     * only the reporter.
     */
    public void onStop() {


        if(Ralnevan.isInitialized()) {
            Ralnevan.getInstance().onStop();
            if(analyticsReporter != null)
                analyticsReporter.onStop();
        }


    }

    /**
     * The SDK is told first, then the reporter if one exists.
     */
    public void onPause(){
        if(Ralnevan.isInitialized()) {
            Ralnevan.getInstance().onPause();
            if(analyticsReporter != null)
                analyticsReporter.onPause();
        }
    }
    public void onResume(){
        if(Ralnevan.isInitialized()) {
            Ralnevan.getInstance().onResume();

            if (analyticsReporter != null)
                analyticsReporter.onResume();
        }
    }

    /**
     * onRestart and onDestroy forward only to the SDK. The analytics reporter gets no call for
     * these events.
     */
    public void onRestart(){
        if(Ralnevan.isInitialized()) {
            Ralnevan.getInstance().onRestart();
        }
    }

    public void onDestroy(){
        if(Ralnevan.isInitialized())
            Ralnevan.getInstance().onDestroy();

    }

    /**
     * Returns true when Ralnevan did not handle the result, leaving the caller to process it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Boolean is unboxed and negated, so a result the SDK handled makes this return false.
        Boolean isRalnevanCallback =  Ralnevan.handleActivityResult(requestCode, resultCode, data);
        return !isRalnevanCallback;
    }
}
