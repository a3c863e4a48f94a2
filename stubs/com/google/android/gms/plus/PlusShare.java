/*
 * Stand-in for Google+ sharing: builds the intent of the Google+ share screen with what was set.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public final class PlusShare {
	private PlusShare() {
	}

	public static Person createPerson(String id, String displayName) {
		return new Person(id, displayName, null);
	}

	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.google.android.apps.plus");

		/**
		 * The activity argument is ignored in this stub, while the real Google+ builder uses the
		 * activity to build its share intent.
		 */
		public Builder(Activity activity) {
		}

		public Builder setType(String mimeType) {
			intent.setType(mimeType);
			return this;
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setRecipients(List<Person> recipients) {
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			for (Person person : recipients) {
				ids.add(person.getId());
				names.add(person.getDisplayName());
			}
			intent.putStringArrayListExtra("recipientIds", ids);
			intent.putStringArrayListExtra("recipientNames", names);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			intent.putExtra("contentUrl", uri);
			return this;
		}

		public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
			intent.putExtra("deepLinkId", deepLinkId);
			intent.putExtra("title", title);
			intent.putExtra("description", description);
			intent.putExtra("thumbnail", thumbnailUri);
			return this;
		}

		public Builder setStream(Uri streamUri) {
			intent.putExtra(Intent.EXTRA_STREAM, streamUri);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
