/*
 * Plain holder of the four share values that ShareUtil copies into a share intent; a null image
 * path means the intent carries no picture.
 */
package com.weltevik.manager;

/**
 * What is handed to a platform when sharing.
 */
public class ShareData {
	private String mTitle;
	private String mContent;
	private String mImagePath;
	private String mUrl;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
}
