/*
 * Connects the app to Google Play games and Plus services through one shared instance that owns a
 * GameHelper. Results go back to the app through FlutterMobile, either as sign-in notifications or
 * as calls keyed by the caller's handler number. onCreate must run before any other method because
 * it builds mHelper. onStart, onStop and onActivityResult then pass the activity lifecycle on to
 * that helper. Share flows store their handler, and any temporary image path, in postData before
 * opening a share screen, and onActivityResult reads it back when that screen returns.
 * loadAchievements fills a cached list that achievementProgress checks before unlocking anything.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.google.example.games.basegameutils.GameHelper;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePlayWrapper implements GameHelper.GameHelperListener {

	/**
	 * Set on the first getInstance call and reused after that; getInstance does no locking.
	 */
	private static GooglePlayWrapper instance = null;
	/**
	 * Null until onCreate runs, and every Google Play call in this class goes through it.
	 */
	protected GameHelper mHelper;

	protected String TAG = "GooglePlayWrapper";
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
	 * achievements screen from share screens, and hands any other code to mHelper.
	 */
	protected int REQUEST_ACHIEVEMENTS = 10001;
	protected int REQUEST_POST = 10002;

	/**
	 * Holds the handler number, plus the downloaded file path for image shares, of the share
	 * screen launched most recently; each new share replaces it.
	 */
	private Bundle postData = null;
	/**
	 * Null until the first successful loadAchievements. Each successful load appends entries
	 * without clearing old ones, so repeated loads can hold duplicates, and findAchievement
	 * returns the first match.
	 */
	private List<AchievementDetail> achievements = null;
	
	protected GooglePlayWrapper() {

	}

	/**
	 * Cached record of one achievement's id and whether it was unlocked when loaded, or unlocked
	 * since then through achievementProgress.
	 */
	private class AchievementDetail {

		protected String achivementID;

		protected boolean unlocked;

	}

	public static GooglePlayWrapper getInstance() {
		if (instance == null) {
			instance = new GooglePlayWrapper();
		}

		return instance;
	}

	/**
	 * Creates and sets up the GameHelper
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Requests both the games and the Plus clients, since this class uses Games.Achievements
		// and Plus.PeopleApi through the one API client.
		mHelper = new GameHelper(FlutterMobile.getActivity(), GameHelper.CLIENT_GAMES | GameHelper.CLIENT_PLUS);
		mHelper.enableDebugLog(true);
		// Registers this object as the listener, so sign-in results arrive in onSignInSucceeded
		// and onSignInFailed.
		mHelper.setup(this);
	}

	public void onStart() {
		mHelper.onStart(FlutterMobile.getActivity());
	}

	public void onStop() {
		mHelper.onStop();
	}


	/**
	 * A reconnect-required result from the achievements screen disconnects the helper. Other
	 * achievement results, like any code other than REQUEST_POST, fall through to
	 * mHelper.onActivityResult.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ACHIEVEMENTS &&
			resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				mHelper.disconnect();
		} else if (requestCode == REQUEST_POST ) {
			Bundle bundle = postData;
			final int nHandler = bundle.getInt("nHandler");
			try {
				// Removes the temporary image that postToWall downloaded; any failure here is
				// ignored so the caller still gets a result.
				if (bundle.containsKey("file")) {
					String filePath = bundle.getString("file");
					File toBeDeleted = new File (filePath);
					toBeDeleted.delete();
				}
			} catch (Exception e) {

			}

			// Any result other than RESULT_OK, including a plain cancel, is reported as cancelled.
			if (resultCode == Activity.RESULT_OK) {
				Log.i(TAG, "Post success");
				onPost("{\"success\": \"true\"  }", nHandler);
			} else {
				Log.i(TAG, "Post failed?");
				onPost("{\"success\": \"false\", \"reason\": \"cancelled\" }", nHandler);
			}
			
		} else {
			mHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Callback when signing in to Google Play failed
	 */
	@Override
	public void onSignInFailed() {
		Log.i(TAG, "onSignInFailed");
		// connType 4 tags sign-in, sign-in failure and logout notifications from this wrapper.
		FlutterMobile.postNotificationJava("connLoggedNotLoggedIn", "{\"connType\":4}");
	}

	/**
	 * Callback when connecting to Google Play succeeded
	 */
	@Override
	public void onSignInSucceeded() {
		Log.i(TAG, "onSignInSucceeded");
		FlutterMobile.postNotificationJava("connLoggedIn", "{\"connType\":4}");
	}
	
	/**
	 * Tries to login to Google Play. After the Login has finished / failed
	 * onSignInFailed() / onSignInSucceeded() is called
	 */
	public void login() {
		Log.i(TAG, "login");
		// beginUserInitiatedSignIn runs on the UI thread, so login returns at once and the outcome
		// arrives later through the listener.
		Runnable runnable = new Runnable() {
			public void run() {
				mHelper.beginUserInitiatedSignIn();
			}
		};

		FlutterMobile.getActivity().runOnUiThread(runnable);
	}

	/**
	 * Signs the application out of Google Play
	 */
	public void logout() {
		Log.i(TAG, "logout");
		// The logged-out notification is posted right after signOut is called, without waiting for
		// any result.
		mHelper.signOut();
		FlutterMobile.postNotificationJava("connLoggedOut", "{\"connType\":4}");
	}
	
	public boolean isLoggedIn() {
		Log.i(TAG, "isLoggedIn");
		return mHelper.isSignedIn();
	}
	
	public void getProfile(final int nHandler) {
		Log.i(TAG, "GooglePlayWrapper.getProfile()");
		
		String result = "";
		// An unconnected client or a missing current person yields error code 64 instead of a
		// profile.
		if (mHelper.getApiClient().isConnected() == false || Plus.PeopleApi.getCurrentPerson(mHelper.getApiClient()) == null) {
			result = "{\"error\": { \"code\" : \"" + 64 + "\" } }";
		} else {
			Person p = Plus.PeopleApi.getCurrentPerson(mHelper.getApiClient());
			String name = p.getDisplayName();
			String id = p.getId();
			String pic = p.getImage().getUrl();
			// JSONObject.quote escapes each value and adds its quotes, so names containing quotes
			// or backslashes still give valid JSON.
			result = String.format(Locale.US,
					"{\"id\": %s, \"pic\": %s, \"name\": %s } ",
					JSONObject.quote(id), JSONObject.quote(pic), JSONObject.quote(name));
		}

		FlutterMobile.onCallJava(nHandler, "getProfile", "", result);
	}
	
	public void getAppFriends(final int nHandler) {
		Log.i(TAG, "GooglePlayWrapper.getAppFriends()");

		// loadConnected answers asynchronously. The callback reports a JSON array under
		// getAppFriends, or error code 45 when the status is not a success.
		Plus.PeopleApi.loadConnected(mHelper.getApiClient()).setResultCallback(
			new ResultCallback<People.LoadPeopleResult>() {
				public void onResult(People.LoadPeopleResult peopleData) {
					String result = "";
					if (peopleData.getStatus().isSuccess()) {
						PersonBuffer personBuffer = peopleData.getPersonBuffer();

						Log.d(TAG, "" + personBuffer.getCount());
						result += "[";
						// isFirst puts a comma before every element except the first, e.g. two
						// friends give [{...} ,{...} ].
						boolean isFirst = true;
						for (final Person person : personBuffer) {
							if (isFirst) {
								isFirst = false;
							} else {
								result += ",";
							}

							String name = person.getDisplayName();
							String id = person.getId();
							String pic = person.getImage().getUrl();
							
							result += String.format(Locale.US,
									"{\"id\": %s, \"pic\": %s, \"name\": %s } ",
									JSONObject.quote(id), JSONObject.quote(pic), JSONObject.quote(name));
						}
						result += "]";
						// The buffer is closed only after the loop, since the Person objects are
						// read from it.
						personBuffer.close();
					} else {
						Log.e(TAG, peopleData.getStatus().toString());

						result = "{\"error\": { \"code\" : \"" + 45 + "\" } }";
					}

					FlutterMobile.onCallJava(nHandler, "getAppFriends", "", result);
				}
			});
	}

	public void sendRequest(final int nHandler,
			String title, String msg, String data, String targeted,
			String filter) {
		Log.i(TAG, "GooglePlayWrapper.sendRequest()");	
	    String text = String.format(Locale.US, "%s",msg);
	    

	    try {
			JSONObject json_data = new JSONObject(data);
			
			// data must be a JSON object with a link field, and targeted must be a JSON array of
			// objects with id and name. Any parse error or other throwable in this block is
			// reported as error code 7.
			String link = json_data.getString("link");
			
		    JSONArray json_to	 = new JSONArray(targeted);

		    ArrayList<Person> recipients = new ArrayList<Person>();
		    
			for (int i = 0; i < json_to.length(); i++){
		         JSONObject obj = json_to.getJSONObject(i);
		         Person friend = PlusShare.createPerson(obj.getString("id"), obj.getString("name"));
		         recipients.add(friend);
			}
			Intent shareIntent = new PlusShare.Builder(
					FlutterMobile.getActivity())
					.setType("text/plain")
					.setText(text)
					.setRecipients(recipients)
					.setContentUrl(Uri.parse(link))
					.getIntent();
			
			// postData is stored before the share screen starts, so onActivityResult can find the
			// handler when the screen returns.
			Bundle bundle = new Bundle();
			bundle.putInt("nHandler", nHandler);
			postData = bundle;
		 
		    shareIntent.putExtra("nHandler",nHandler);
			
			FlutterMobile.getActivity().startActivityForResult(shareIntent, REQUEST_POST);
	    } catch (Throwable t) {
			onPost("{\"error\": { \"code\" : \"7\" } }",nHandler);
	    }

	}
	
	
	public void postToWall(final int nHandler, String message, String link, String pic, String caption, String title, String description) {
		Log.i(TAG, "GooglePlayWrapper.postToWall()");

		// The share text joins message, description and link with single spaces, e.g. "a", "b",
		// "c" gives "a b c".
		String text = String.format(Locale.US, "%s %s %s", message, description, link);
		
		final String shareMsg =  text;
		
		// Without that package, a plain share opens at once; with it, the picture is downloaded
		// first and attached as a stream.
		boolean installed = FlutterMobile.isPackageInstalled("com.google.android.apps.plus");

	    if(!installed) {
			Intent shareIntent = new PlusShare.Builder(FlutterMobile.getActivity())
				.setType("text/plain")
				.setText(shareMsg)
				.setContentUrl(Uri.parse(link))
				.setContentDeepLinkId(pic, 
						caption, 
						description, 
						Uri.parse(pic)).getIntent();

			Bundle bundle = new Bundle();
			bundle.putInt("nHandler", nHandler);
			postData = bundle;

			shareIntent.putExtra("nHandler",nHandler);
			
			FlutterMobile.getActivity().startActivityForResult(shareIntent, REQUEST_POST);	
	    } else {
	    	try {
		        File pictureDir = Environment.getExternalStorageDirectory();
		        // The file name is the text after the last slash, e.g. x/y/pic.png gives pic.png;
		        // with no slash, lastIndexOf returns -1 and the whole string is used.
		        String filename = pic.substring(pic.lastIndexOf('/') + 1, pic.length());
		        final File imgFile = new File(pictureDir, filename);
		        
		        // An existing file with the same name is replaced, so the download starts from an
		        // empty file.
		        if (imgFile.exists()){
		          imgFile.delete();
		        }
		        
		        imgFile.createNewFile();
		        
				// download the picture, then share it as a stream
				Ion.with(FlutterMobile.getContext())
				.load(pic)
				.write(imgFile)
				.setCallback(new FutureCallback<File>() {
				  @Override
				  public void onCompleted(Exception e, File file) {
					// A failed download has no file to share and is reported as error code 7.
					if (e != null) {
						onPost("{\"error\": { \"code\" : \"7\" } }",nHandler);
						return;
					}
					// The path of the file Ion wrote is stored in postData, so onActivityResult
					// can delete it afterwards.
					final Uri bmpUri = Uri.fromFile(file);
					final Intent shareIntent = new PlusShare.Builder(FlutterMobile.getActivity())
							.setType("text/plain")
							.setText(shareMsg)
							.setContentUrl(Uri.parse(link))
							.setContentDeepLinkId(pic, 
									caption, 
									description, 
									Uri.parse(pic))
							.setStream(bmpUri)
							.getIntent();
					
					Bundle bundle = new Bundle();
					bundle.putInt("nHandler", nHandler);
					bundle.putString("file", file.getAbsolutePath());
					postData = bundle;
					
					FlutterMobile.getActivity().startActivityForResult(shareIntent, REQUEST_POST);
				  }
				});
		        
	    	} catch (Exception e) {
	    		// Only failures before the download starts land here. Download outcomes arrive in
	    		// the Ion callback instead, which reports a failed download with the same code.
	    		System.out.print(e);
	    		e.printStackTrace();
				onPost("{\"error\": { \"code\" : \"7\" } }",nHandler);
	    	}
	    }
	}
	
	/**
	 * Every share outcome is reported under the name postToWall, including the outcomes of
	 * sendRequest.
	 */
	public void onPost(String result, int nHandler) {
		FlutterMobile.onCallJava(nHandler, "postToWall", "", result);
	}
	
	public void displayDashboard() {
		Log.i(TAG, "displayDashboard");
		// When the user is not signed in, nothing happens and no result is reported.
		if (isLoggedIn()) {
			Runnable runnable = new Runnable() {
				public void run() {
					FlutterMobile.getActivity().startActivityForResult(
					Games.Achievements.getAchievementsIntent(
						mHelper.getApiClient()),
						REQUEST_ACHIEVEMENTS);	
				}
			};
		
			FlutterMobile.getActivity().runOnUiThread(runnable);
		}
	}
	
	public void loadAchievements(final int handler) {
		Log.i(TAG, "loadAchievements");
		
		// The false argument asks not to force a reload, so cached achievement data may be
		// returned.
		Games.Achievements.load(mHelper.getApiClient(), false).setResultCallback(
			new ResultCallback<Achievements.LoadAchievementsResult>() {
				public void onResult(Achievements.LoadAchievementsResult result) {
					AchievementBuffer buffer = result.getAchievements();
					// A failed load leaves the list as it was and tells the caller so.
					if (!result.getStatus().isSuccess()) {
						buffer.close();
						// Both outcomes are reported under the name loadAchivements, spelled as it
						// stands.
						FlutterMobile.onCallJava(handler, "loadAchivements", "", "{\"success\": \"false\"}");
						return;
					}
					if (achievements == null) {
						achievements = new ArrayList<AchievementDetail>();
					}
					Iterator<Achievement> iter = buffer.iterator();
					while (iter.hasNext()) {
						Achievement achievement = iter.next();
						Log.i(TAG, "State:" + achievement.getName());
						AchievementDetail detail = new AchievementDetail();
						detail.achivementID = achievement.getAchievementId();
						if (achievement.getState() == Achievement.STATE_UNLOCKED) {
							detail.unlocked = true;
						} else {
							detail.unlocked = false;	
						}
						achievements.add(detail);
					}
					FlutterMobile.onCallJava(handler, "loadAchivements", "", "{\"success\": \"true\"}");
					buffer.close();
				}
			});
	}
	
	/**
	 * Linear search by id; returns null when the list was never loaded or holds no match.
	 */
	private AchievementDetail findAchievement(String id) {
		if (achievements != null) {
			Iterator<AchievementDetail> iter = achievements.iterator();
			
			while (iter.hasNext()) {
				AchievementDetail detail = iter.next();
				Log.i(TAG, "ID:" + detail.achivementID);
				if (detail.achivementID.equals(id)) {
					return detail;
				}
			}
		}
		return null;
	}
	
	public void achievementProgress(String achievementID, float percentage) {
		Log.i(TAG, "achievementProgress:" + achievementID);
		Resources resources = FlutterMobile.getActivity().getResources();
	    // achievementID names a string resource whose value is the Google Play achievement id. An
	    // unknown name gives 0, and the call then does nothing.
	    int resId = resources.getIdentifier(achievementID, "string", FlutterMobile.getContext().getPackageName());
	    if (resId != 0) {
	    	String ggID = resources.getString(resId);
	    	AchievementDetail detail = findAchievement(ggID);
	    	// Achievements missing from the cached list, for example before loadAchievements
	    	// completes, are not unlocked here.
	    	if (detail != null) {
	    		// Only a complete achievement (100 percent) is unlocked. The local flag is set
	    		// first, so repeated calls send only one unlock per cached entry.
	    		if (!detail.unlocked && percentage >= 100) {
	    			detail.unlocked = true;
		    	    Games.Achievements.unlock(mHelper.getApiClient(), ggID);	    			
	    		}
	    	}

	    }
	    
	}
}
