/*
 * Stand-in for the Ralnevan SDK's account data.
 */
package com.ralnevan.global.android.data;

public class User {
	private final String uid, displayName, nickname, thumbnailUrl;
	private final int grade;

	public User(String uid, String displayName, String nickname, int grade, String thumbnailUrl) {
		this.uid = uid;
		this.displayName = displayName;
		this.nickname = nickname;
		this.grade = grade;
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getUid() {
		return uid;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getNickname() {
		return nickname;
	}

	public int getGrade() {
		return grade;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
