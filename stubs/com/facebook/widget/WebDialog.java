/*
 * Stand-in for the Facebook SDK 3 web dialog (a sign-in service's page that can't be had here): it
 * answers at once on the main looper, as if the user sent the request or posted the story.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Session;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(action, parameters, listener);
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, "apprequests", parameters);
		}
	}

	/** Set by tests: the next dialog ends with this error (FacebookOperationCanceledException: a cancel). */
	public static FacebookException nextError;
	/** Set by tests: the user closes the next dialog's page without sending. */
	public static boolean nextClosed;
	/** The parameters of the last dialog shown. */
	public static Bundle lastParams;
	private static int sent;

	private final String action;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	WebDialog(String action, Bundle parameters, OnCompleteListener listener) {
		this.action = action;
		this.parameters = parameters;
		this.listener = listener;
	}

	/** A request goes to the "to" ids, or to every friend the user picks when none are given. */
	public void show() {
		lastParams = parameters;
		FacebookException error = nextError;
		Bundle values = new Bundle();
		if (error == null && !nextClosed) {
			sent++;
			if (action.equals("feed")) {
				values.putString("post_id", Request.user.optString("id") + "_" + sent);
			} else {
				values.putString("request", String.valueOf(sent));
				String to = parameters.getString("to");
				String[] ids = to != null ? to.split(",") : new String[Request.friends.length()];
				for (int i = 0; i < ids.length; i++) {
					values.putString("to[" + i + "]", to != null ? ids[i] : Request.friends.optJSONObject(i).optString("id"));
				}
			}
		}
		nextError = null;
		nextClosed = false;
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(error == null ? values : null, error));
	}
}
