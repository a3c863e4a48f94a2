/*
 * Lazy singleton around the Facebook SDK's active Session: the host activity forwards onCreate,
 * onStart/onStop, onActivityResult and onSaveInstanceState so the session is restored, saved and
 * has the shared status callback attached. Public calls schedule their SDK work on the UI thread.
 * They report to the caller as a JSON string through FlutterMobile.onCallJava, tagged with the
 * caller's handler id and a method name. Login state changes go out as "connLoggedIn" or
 * "connLoggedOut" via FlutterMobile.postNotificationJava. sessionCall is the one state handler for
 * both the persistent callback and the login-time callbacks. Most methods dereference
 * Session.getActiveSession() directly, so onCreate must run first to install an active session.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper
{
	protected static String TAG = "FacebookWrapper";
	/**
	 * The read permissions asked for at login; built with an instance initializer on an anonymous
	 * ArrayList subclass, which is Serializable and so carries a serialVersionUID.
	 */
	private static final List<String> PERMISSIONS = new ArrayList<String>(){
		static final long serialVersionUID = 1L;

		{
			add("public_profile");
			add("email");
			add("user_friends");
		}
	};

	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static FacebookWrapper instance = null;

	/**
	 * Set by sessionCall once an open session is seen; a closed state only triggers the logout
	 * path while this is true.
	 */
	private boolean isLoggedIn =  false;
	/**
	 * One shared instance, so removeCallback in onStop can remove exactly the object that onStart
	 * added.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	protected FacebookWrapper(){}
	
	public static FacebookWrapper getInstance()
	{
		if (FacebookWrapper.instance == null)
		{
			FacebookWrapper.instance = new FacebookWrapper();
		}

		return FacebookWrapper.instance;
	}

	/**
	 * Acts only when no active session exists: restores one from the saved bundle if possible,
	 * else creates a fresh one, and installs it as active.
	 */
	public void onCreate(Bundle savedInstanceState)
	{

        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(FlutterMobile.getActivity(), null, statusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(FlutterMobile.getActivity());
            }
            Session.setActiveSession(session);
            // CREATED_TOKEN_LOADED means a cached token was found; opening it with the shared
            // callback lets sessionCall see the resulting open state.
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(FlutterMobile.getActivity()).setCallback(statusCallback));
            }
        }
	}

	
	public void login()
	{

		Log.i(TAG, "FacebookWrapper.login()");
		// Animation is paused here and resumed on every branch below: directly when already open,
		// otherwise in the open callback.
		FlutterMobile.pauseAnimationJava();
		
		Runnable task = new Runnable()
		{
			public void run()
			{

				Session session = Session.getActiveSession();
				
                if (session.isOpened()) {
                    FlutterMobile.postNotificationJava("connLoggedIn", "{\"connType\":1}");
                    FlutterMobile.resumeAnimationJava();
                } else if (!session.isOpened() && !session.isClosed()) {
                    session.openForRead(new Session.OpenRequest(FlutterMobile.getActivity())
                        .setPermissions(PERMISSIONS)
                        .setCallback(new Session.StatusCallback()
                        {
							
							@Override
							public void call(Session session, SessionState state,
											 Exception exception)
							{
		                        Log.d("LoginUsingLoginFragmentActivity", String.format("New session state: %s", state.toString()));
		                        sessionCall(session, state, exception);
								FlutterMobile.resumeAnimationJava();
							}
						})
                    		);
                } else
                {
                    // A closed session cannot be reopened, so openActiveSession builds and opens a
                    // new active session with the login UI allowed.
                    Session.openActiveSession(FlutterMobile.getActivity(), true, PERMISSIONS, new Session.StatusCallback() {

                        @Override
                        public void call(Session session, SessionState state, Exception exception) {
                            Log.d("LoginUsingLoginFragmentActivity", String.format("New session state: %s", state.toString()));
                            sessionCall(session, state, exception);
    						FlutterMobile.resumeAnimationJava();
                        }
                    });
                }

			}
		};
		
		FlutterMobile.getActivity().runOnUiThread(task);


	}

    /**
     * True only when every entry of PERMISSIONS is granted; false when the session or its
     * permission list is null.
     */
    private boolean sessionHasNecessaryPerms(Session session) {
        if (session != null && session.getPermissions() != null) {
            for (String requestedPerm : PERMISSIONS) {
                if (!session.getPermissions().contains(requestedPerm)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Starts from a copy of all PERMISSIONS and removes each granted one; granted public_profile
     * and email leave ["user_friends"], and a null session leaves all three.
     */
    private List<String> getMissingPermissions(Session session) {
        List<String> missingPerms = new ArrayList<String>(PERMISSIONS);
        if (session != null && session.getPermissions() != null) {
            for (String requestedPerm : PERMISSIONS) {
                if (session.getPermissions().contains(requestedPerm)) {
                    missingPerms.remove(requestedPerm);
                }
            }
        }
        return missingPerms;
    }
    
	
	public void logout(){
		Log.i(TAG, "FacebookWrapper.logout()");
		Session session = Session.getActiveSession();

        // Closing clears the cached token; if the shared callback is attached and isLoggedIn is
        // true, sessionCall then posts "connLoggedOut".
        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();
        }
	}
	


	public boolean isLoggedIn(){
		Log.i(TAG, "FacebookWrapper.isLoggedIn()");
        Session session = Session.getActiveSession();
        // Reads the live session state rather than the isLoggedIn field.
        return session.isOpened();
	}


	public void getProfile (final int nHandler)
	{
		Log.i(TAG, "FacebookWrapper.getProfile()");
		
		final Session session = Session.getActiveSession();

		// The open check runs on the calling thread, and only the me request itself is scheduled
		// on the UI thread.
		if (session.isOpened())
		{
			Runnable task = new Runnable()
			{
				public void run()
				{
					Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback()
					{
						@Override
						public void onCompleted(GraphUser user, Response response)
						{
							// Error code 46 is also returned when the request completes without a
							// user object.
							String result = "{\"error\": { \"code\" : \"46\" } }";

							if (user != null)
							{
								result = user.getInnerJSONObject().toString();
							}
							FlutterMobile.onCallJava(nHandler, "apiFQLIMe", "",result);
						}
					}).executeAsync();
				}
			};
			FlutterMobile.getActivity().runOnUiThread(task);
		}
		else
		{
			// error 46 is for NOT LOGGED IN.
			FlutterMobile.onCallJava(nHandler, "apiFQLIMe", "", "{\"error\": { \"code\" : \"46\" } }");
		}
	}
	
	public void getFriends(final int nHandler){
		
		Log.i(TAG, "FacebookWrapper.getFriends()");

		
	}
	
	
	public void getAppFriends(final int nHandler){
		
		Log.i(TAG, "FacebookWrapper.getAppFriends()");
		
		Runnable task = new Runnable()
		{

			public void run()
			{
				final Session session = Session.getActiveSession();
				
				Bundle params = new Bundle();
				// Asks the friends edge for id, name, square picture and the installed flag that
				// the filter below reads.
				params.putString("fields", "id,name,picture.type(square),installed");
				Request request = new Request(session, "me/friends", params, HttpMethod.GET, 
					new Request.Callback()
					{
						@Override
						public void onCompleted(Response response)
						{
							String jStr = "";
							if (response.getError() != null)
							{
								// Any request error becomes error code 45 and no list is built.
								jStr = "{\"error\": { \"code\" : \"45\" } }";
							}
							else
							{

								List<GraphUser> users = getResults(response);
								jStr = jStr.concat("[");
								// i marks the first element: it stays 1 until the first installed
								// friend is added, and after that each friend is preceded by a
								// comma; friends A (installed), B (not) and C (installed) give
								// "[{A},{C}]".
								int i = 1;
								for (GraphUser user: users){
									
									// A missing installed property counts as not installed, and
									// the null check comes first so the Boolean cast never sees
									// null.
									if (user.getProperty("installed") != null && (Boolean)user.getProperty("installed") == true){
										
										if(i==1){
											i=0;
										}else{
											jStr = jStr.concat(",");
										}
										jStr = jStr.concat(user.getInnerJSONObject().toString());
									}
								}
								jStr = jStr.concat("]");
								
							}
								
							FlutterMobile.onCallJava(nHandler, "apiGetAppFriends", "",jStr);

						}

					});
				
				request.executeAsync();
			}
		};
		FlutterMobile.getActivity().runOnUiThread(task);
	}
	
	private List<GraphUser> getResults(Response response) {
	    // Reads the response's graph object as a multi-result and casts its data array to
	    // GraphUser items.
	    GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
	    return multiResult.getData().castToListOf(GraphUser.class);
	}
	
	
	/**
	 * targeted must be a JSON array of objects that each have an "id"; a parse failure reports
	 * error code 52 and no dialog is shown.
	 */
	public void sendRequest(final int nHandler, final String title, final String msg, final String data, final String targeted, final String filter){
		
		Log.i(TAG, "FacebookWrapper.sendRequest()");
		
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				Session session = Session.getActiveSession();

				Bundle params = new Bundle();	
				params.putString("message", msg);

				String toList;
				JSONArray toArray;
				try {
					toList = "";
					toArray = new JSONArray(targeted);
					// The ids are joined with commas, so [{"id":"1"},{"id":"2"}] gives "1,2".
					for(int i = 0; i < toArray.length(); ++i)
					{
					    JSONObject rec = toArray.getJSONObject(i);

					    if (i != 0){
					    	toList = toList.concat(",");
					    }
					    toList = toList.concat(rec.getString("id"));
					}
				} catch (JSONException e) {
					String result = "{\"error\": { \"code\" : \"52\" } }";
					FlutterMobile.onCallJava(nHandler, "sendRequest", "", result);
					return;	
				}	

				// "to" is left out entirely when the array is empty, and "filters" when filter is
				// an empty string.
				if (toArray.length() > 0) {
					params.putString ("to", toList);
				}
				params.putString ("data", data);
				if (!filter.equals("")) {
					params.putString ("filters", filter);
				}				
				params.putString("title", title);
				
				WebDialog requestsDialog  = (new WebDialog.RequestsDialogBuilder(FlutterMobile.getActivity(), session,
						params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {


			            @Override
			            public void onComplete(Bundle values, FacebookException error) {
							String result = "";

			                // Outcomes: no error with non-empty values is success, empty values or
			                // a cancel exception are "cancelled", and any other exception is
			                // "error".
			                if (error == null) {
			                	if (!values.isEmpty()) {
			                    result = "{\"success\": \"true\"  }";
			                	} else {
			                    final String reason = "cancelled";
							            	result = "{\"success\": \"false\", \"reason\": \"" + reason + "\"}";
			                	}
			                } else if (error instanceof FacebookOperationCanceledException) {
						            	final String reason = "cancelled";
						            	result = "{\"success\": \"false\", \"reason\": \"" + reason + "\"}";			                    
			                } else {
						            	final String reason = "error";
						            	result = "{\"success\": \"false\", \"reason\": \"" + reason + "\"}";
			                }
							FlutterMobile.onCallJava(nHandler, "sendRequest", "", result);
			            }

			        }).build();
				
				requestsDialog.show();
				
			}
		};
		FlutterMobile.getActivity().runOnUiThread(task);
	}

	
	public void postToWall(final int nHandler, final String msg, final String link, final String picture, final String name, final String caption, final String description){
		
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				Session session = Session.getActiveSession();

		        // Only link, name, caption, description and picture go into the feed dialog's
		        // parameters.
		        Bundle params = new Bundle();
		        params.putString("link", link);
		        params.putString("name", name);
		        params.putString("caption", caption);
		        params.putString("description", description);
				params.putString("picture", picture);

				WebDialog feedDialog = (new WebDialog.Builder(FlutterMobile.getActivity(), session, "feed",
			                params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

			            @Override
			            public void onComplete(Bundle values, FacebookException error) {
							String result = "";

			                if (error == null) {
			                	// A post counts as made only when the dialog returns a post_id;
			                	// without one the result is "cancelled".
			                	if  (values.getString("post_id") != null) {
			                    result = "{\"success\": \"true\"  }";
			                	} else {
			                    final String reason = "cancelled";
							            	result = "{\"success\": \"false\", \"reason\": \"" + reason + "\"}";
			                	}
			                } else if (error instanceof FacebookOperationCanceledException) {
			                    final String reason = "cancelled";
							            	result = "{\"success\": \"false\", \"reason\": \"" + reason + "\"}";
			                } else {
			                    // Errors other than cancellation report error code "*" rather than
			                    // a success/reason object.
			                    result = "{\"error\": { \"code\" : \"*\" } }";
			                }
							FlutterMobile.onCallJava(nHandler, "postToWall", "", result);
			            }

			        }).build();

		        feedDialog.show();
			}
		};
		FlutterMobile.getActivity().runOnUiThread(task);
	}
	
	
	/**
	 * Paired with onStop; both dereference the active session, so onCreate must have run before
	 * either.
	 */
	public void onStart(){
        // Add the callback to the Session
        Session.getActiveSession().addCallback(statusCallback);
	}
	
	public void onStop(){
        // Remove the callback from the Session
        Session.getActiveSession().removeCallback(statusCallback);		
	}
	
	public void onResume(){
		
	}
	
	public void onPause(){
		
	}
	
	public void onDestroy(){
		
	}
	
	/**
	 * Forwards the login activity's result so a session opened by openForRead or openActiveSession
	 * can finish its state change.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		 Session.getActiveSession().onActivityResult(FlutterMobile.getActivity(), requestCode, resultCode, data);
	}
	

	protected void onSaveInstanceState(Bundle outState) {
      // Stores the session in the bundle that onCreate later hands to Session.restoreSession.
      Session.saveSession(Session.getActiveSession(), outState);
  }
	
	
    /**
     * Routes every state change of the active session to sessionCall.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(final Session session, final SessionState state, final Exception exception) {
        	sessionCall(session, state, exception);
        }
    }
    
    
    /**
     * An open session posts "connLoggedIn" and sets isLoggedIn; this can repeat on each state
     * change while the session stays open.
     */
    public void sessionCall(Session session, SessionState state, Exception exception) {
		Log.i(TAG, "Session State:" + state.toString());
        if (session.isOpened()) {
            FlutterMobile.postNotificationJava("connLoggedIn", "{\"connType\":1}");
            isLoggedIn = true;
        } else if (state.isClosed() && isLoggedIn) {
            // After a logout the closed session is replaced by a fresh, unopened one, so the next
            // login call finds a session that is neither opened nor closed and reopens it in
            // place.
            isLoggedIn = false;
            Session.setActiveSession(null);
            Session emptySession = new Session(FlutterMobile.getActivity());
            Session.setActiveSession(emptySession);
            FlutterMobile.postNotificationJava("connLoggedOut", "{\"connType\":1}");
        }
    }
}
