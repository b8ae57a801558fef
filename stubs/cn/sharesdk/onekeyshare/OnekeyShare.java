package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ShareSDK's OnekeyShare (the share dialog of a share service): only the setters the
 * app calls. show() shares nothing; it records what it was asked to share in {@link #shown}.
 */
public class OnekeyShare {
	/** Every share shown, in order: field name to value. */
	public static final List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public void disableSSOWhenAuthorize() {
		fields.put("disableSSO", true);
	}

	public void setNotification(int icon, String title) {
		fields.put("notificationIcon", icon);
		fields.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		fields.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		fields.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		fields.put("text", text);
	}

	public void setImagePath(String imagePath) {
		fields.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		fields.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		fields.put("url", url);
	}

	public void setComment(String comment) {
		fields.put("comment", comment);
	}

	public void setSite(String site) {
		fields.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		fields.put("siteUrl", siteUrl);
	}

	public void show(Context context) {
		shown.add(fields);
	}
}
