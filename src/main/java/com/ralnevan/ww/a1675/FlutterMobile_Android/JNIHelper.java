/*
 * Gathers static entry points, grouped by service, that other code can call without holding any
 * object. Apart from appReady, each method only hands its arguments, in the order received, to a
 * wrapper. Most of these wrappers are fetched as a shared instance through getInstance, while
 * AppiraterWrapper, Device, NotificationWrapper and TestflightWrapper are called through static
 * methods. Return values are passed straight back, and any threading, callbacks or error handling
 * belong to the wrapper that is called. Handler numbers are passed through untouched; in
 * GooglePlayWrapper they come back with each result through FlutterMobile.onCallJava.
 */
package com.ralnevan.ww.a1675.FlutterMobile_Android;

public class JNIHelper {
	// GLOBAL

	/**
	 Indicate that the app is ready, hide the loading view
	 */
	public static void appReady() {
	   // isReady makes this act once: the first call hides the loading image and sets the flag,
	   // and later calls do nothing.
	   if (!FlutterMobile.isReady) {
		   FlutterMobile.getActivity().hideLoadingImage();
		   FlutterMobile.isReady = true;
	   }
	}

	// FACEBOOK
	public static void facebookLogin() {
		// Each method in this group forwards to the shared FacebookWrapper instance; whether a
		// call finishes at once or answers later is up to that class.
		FacebookWrapper.getInstance().login();
	}

	public static void facebookLogout() {
		FacebookWrapper.getInstance().logout();
	}

	public static boolean facebookIsLoggedIn() {
		return FacebookWrapper.getInstance().isLoggedIn();
	}

	public static void facebookGetProfile(final int nHandler) {
		FacebookWrapper.getInstance().getProfile(nHandler);
	}
	
	public static void facebookGetFriends(final int nHandler) {
		FacebookWrapper.getInstance().getFriends(nHandler);
	}
	
	public static void facebookGetAppFriends(final int nHandler) {
		FacebookWrapper.getInstance().getAppFriends(nHandler);
	}
	
	public static void facebookSendRequest(final int handler, String message, String filter, String data, String title, String action) {
		// The parameter order message, filter, data, title, action is kept as received, so callers
		// must match it; it differs from the order in googleplaySendRequest.
		FacebookWrapper.getInstance().sendRequest(handler, message, filter, data, title, action);
	}
	
	public static void facebookPostToWall(final int handler, String message, String link, String picture, String caption, String appId, String title) {
		// The sixth argument here is appId, while the Google Play version takes title and
		// description in those places.
		FacebookWrapper.getInstance().postToWall(handler, message, link, picture, caption, appId, title);
	}

	// RALNEVAN
	public static void ralnevanLogout(final int nHandler) {
		// Each method in this group forwards to the shared RalnevanWrapper instance and passes
		// nHandler on unchanged where one is given.
		RalnevanWrapper.getInstance().logout(nHandler);
	}

	public static void ralnevanLogin(final int nHandler, final int connType) {
		RalnevanWrapper.getInstance().login(nHandler, connType);
	}
	
	public static void ralnevanGetUserData(final int nHandler) {
		RalnevanWrapper.getInstance().getUserData(nHandler);
	}
	
	public static void ralnevanAuthorizeToken(final int nHandler, String token) {
		RalnevanWrapper.getInstance().authorizeToken(nHandler, token);
	}
	
	public static void ralnevanUpgradeAccount(final int nHandler) {
		RalnevanWrapper.getInstance().upgradeAccount(nHandler);
	}
	
	public static void ralnevanLoadItems(final int nHandler, String items) {
		RalnevanWrapper.getInstance().loadItems(nHandler, items);
	}
	
	public static void ralnevanBuyItem(final int nHandler, String args) {
		RalnevanWrapper.getInstance().buyItem(nHandler, args);	
	}
	
	public static void ralnevanCancelTransaction(String transactionID) {
		// The two transaction calls take no handler, so nothing here reports their outcome.
		RalnevanWrapper.getInstance().cancelTransaction(transactionID);
	}
	
	public static void ralnevanCloseTransaction(String transactionID, String invoiceID) {
		RalnevanWrapper.getInstance().closeTransaction(transactionID, invoiceID);
	}
	
	public static void ralnevanShowBalanceButton(int x, int y) {
		// x and y go to showBalanceButton unchanged; their units and origin are not fixed here.
		RalnevanWrapper.getInstance().showBalanceButton(x, y);
	}
	
	public static void ralnevanHideBalanceButton() {
		RalnevanWrapper.getInstance().hideBalanceButton();
	}
	
	public static void ralnevanUpdateBalanceButton() {
		RalnevanWrapper.getInstance().updateBalanceButton();
	}

	public static void ralnevanReportNavigationEvent(String fromScreen, String toScreen, String param) {
		// None of the report methods returns a value or takes a handler.
		RalnevanWrapper.getInstance().reportNavigationEvent(fromScreen, toScreen, param);
	}
	
	public static void ralnevanReportSocialEvent(String name, String from, String to) {
		RalnevanWrapper.getInstance().reportSocialEvent(name, from, to);
	}
	
	public static void ralnevanReportPlayerStateEvent(String name, String content, String playerID) {
		RalnevanWrapper.getInstance().reportPlayerStateEvent(name, content, playerID);
	}
	
	public static void ralnevanReportErrorEvent(String errorContent) {
		RalnevanWrapper.getInstance().reportErrorEvent(errorContent);
	}
	
	public static void ralnevanReportGameEvent(String name, String content, String playerID) {
		RalnevanWrapper.getInstance().reportGameEvent(name, content, playerID);
	}
	
	public static void ralnevanShowCommunityUI() {
		RalnevanWrapper.getInstance().showCommunityUI();
	}

	// APPIRATER
	public static void appiraterRateApp() {
		// Called statically; no instance is fetched.
		AppiraterWrapper.rateApp();
	}

	// CHARTBOOST

	/**
	 Cache the chartboost interstitial
	 */
	public static void chartboostCacheInterstitial() {
		ChartboostWrapper.getInstance().cacheInterstitial();
	}

	/**
	 Shows the chartboost interstitial
	 */
	public static void chartboostShowInterstitial() {
		ChartboostWrapper.getInstance().showInterstitial();
	}

	/**
	 Cache the chartboost more apps image
	 */
	public static void chartboostCacheMoreApps() {
		ChartboostWrapper.getInstance().cacheMoreApps();
	}


	/**
	 Show the chartboost more apps image
	 */
	public static void chartboostShowMoreApps() {
		ChartboostWrapper.getInstance().showMoreApps();
	}


	// CRITTERCISM
	public static void crittercismSetUID(int UID) {
		// The UID is an int and is forwarded without conversion.
		CrittercismWrapper.getInstance().setUID(UID);
	}

	public static void crittercismLeaveBreadcrumb(String breadcrumb) {
		CrittercismWrapper.getInstance().leaveBreadcrumb(breadcrumb);
	}


	// DEVICE
	public static boolean deviceCanOpenURL(String url) {
		// The Device group calls static methods and returns their results unchanged, e.g.
		// deviceCanOpenURL hands back the boolean from Device.CanOpenURL.
		return Device.CanOpenURL(url);
	}

	public static void deviceOpenURL(String url) {
		Device.openURL(url);
	}

	public static String deviceGetVersionInformationString() {
		return Device.getVersionInformationString();
	}

	public static String deviceGetVersionString() {
		return Device.getVersionString();
	}

	public static String deviceGetDeviceIdentifier() {
		return Device.getDeviceIdentifier();
	}

	public static String deviceGetDeviceString() {
		return Device.getDeviceString();
	}

	public static int deviceGetBuildVersion() {
		return Device.getBuildVersion();
	}

	public static void deviceSendHTMLEmail(String subject, String body) {
		Device.sendHTMLEmail(subject, body);
	}

	public static void deviceSendSMS(String msg) {
		Device.sendSMS(msg);
	}

	public static boolean deviceIsInternetAvailable() {
		return Device.isInternetAvailable();
	}

	public static boolean deviceCanDisplaySMS() {
		return Device.CanDisplaySMS();
	}

	public static void deviceCloseApp() {
		Device.closeApp();
	}

	// NOTIFICATION

	/**
	 Adds a by-Mobile-OS-supported local notification
	 */
	public static void notificationAddNotification(String message, String notificationName, int secondsUtilSend, int id) {
		// The delay in seconds and the id are forwarded as given; no range check happens here.
		NotificationWrapper.addNotification(message, notificationName, secondsUtilSend, id);
	}


	// TESTFLIGHT
	public static void testflightPassCheckpoint(String checkPointID) {
		TestflightWrapper.passCheckpoint(checkPointID);
	}

	public static void testflightLaunchFeedback() {
		TestflightWrapper.launchFeedback();
	}

	// APIWRAPPER
	public static void apiWrapperPost(final int nHandler, String path, String request, String DIKeys, int Tag) {
		// Tag and DIKeys go to APIWrapper untouched, and the path and request strings are not
		// checked or encoded here.
		APIWrapper.getInstance().post(nHandler, path, request, DIKeys, Tag);
	}

	public static void apiWrapperGet(final int nHandler, String path, String DIKeys, int Tag) {
		APIWrapper.getInstance().get(nHandler, path, DIKeys, Tag);
	}

	public static void apiWrapperGetFile(final int nHandler, String path, String filePath, String filename) {
		APIWrapper.getInstance().getFile(nHandler, path, filePath, filename);
	}

	public static void apiWrapperGetSpriteFromURL(final int nHandler, String path, boolean cacheURL) {
		APIWrapper.getInstance().getSpriteFromURL(nHandler, path, cacheURL);
	}

	public static void apiWrapperCancelAllOperations() {
		APIWrapper.getInstance().cancelAllOperations();
	}

	// GOOGLE PLAY

	public static void googleplayLogin() {
		// getInstance creates the instance on first use, but its methods read mHelper, which only
		// onCreate sets, so onCreate must run on that instance first. login returns before sign-in
		// ends, and the outcome arrives as a connLoggedIn or connLoggedNotLoggedIn notification.
		GooglePlayWrapper.getInstance().login();
	}

	public static void googleplayLogout() {
		// connLoggedOut is posted right away, without waiting for signOut to finish.
		GooglePlayWrapper.getInstance().logout();
	}

	public static boolean googleplayIsLoggedIn() {
		// Answers from the helper's current state without waiting.
		return GooglePlayWrapper.getInstance().isLoggedIn();
	}
	
	public static void googleplayGetProfile(final int nHandler) {
		// The profile, or error code 64 when not connected, is sent through
		// FlutterMobile.onCallJava under getProfile before this call returns.
		GooglePlayWrapper.getInstance().getProfile(nHandler);
	}
	
	public static void googleplayGetAppFriends(final int nHandler) {
		// Friends arrive later through the API callback under getAppFriends, or as error code 45.
		GooglePlayWrapper.getInstance().getAppFriends(nHandler);
	}

	public static void googleplayDisplayDashboard() {
		// Does nothing unless the user is signed in.
		GooglePlayWrapper.getInstance().displayDashboard();
	}

	public static void googleplayLoadAchievements(final int nHandler) {
		// Must complete before googleplayAchievementProgress can unlock anything, because progress
		// acts only on cached achievements.
		GooglePlayWrapper.getInstance().loadAchievements(nHandler);
	}

	public static void googleplayAchievementProgress(String achievementID, float progress) {
		// achievementID is a string resource name, and only a progress of 100 or more unlocks the
		// achievement.
		GooglePlayWrapper.getInstance().achievementProgress(achievementID, progress);
	}

	public static void googleplaySendRequest(final int nHandler,
			String title, String msg, String data, String targeted,
			String filter) {
		// data needs a link field and targeted a JSON array of id and name objects; bad input is
		// reported as error code 7 under postToWall.
		GooglePlayWrapper.getInstance().sendRequest(nHandler, title, msg, data, targeted, filter);
	}

	public static void googleplayPostToWall(final int nHandler,
			String message, String link, String pic, String caption,
			String title, String description) {
		// The result comes back under postToWall once the share screen closes, or as error code 7
		// if the download or setup fails.
		GooglePlayWrapper.getInstance().postToWall(nHandler, message, link, pic, caption, title, description);
	}
	
	// UPSIGHT
	public static void upsightCustomEvent(String eventId, int level, int value, String st1, String st2, String st3, String data) {
		// level and value are ints; the three st strings and data are forwarded as given.
		UpsiteWrapper.getInstance().customEvent(eventId, level, value, st1, st2, st3, data);
	}
	
	public static void upsightRevenueTracking(int value, String transactionId) {
		// value is an int, and no currency or unit is applied here.
		UpsiteWrapper.getInstance().revenueTracking(value, transactionId);
	}
}
