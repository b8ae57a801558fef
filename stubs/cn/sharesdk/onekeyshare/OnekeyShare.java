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

	public void setTitle(String s) {
		fields.put("title", s);
	}

	public void setTitleUrl(String s) {
		fields.put("titleUrl", s);
	}

	public void setText(String s) {
		fields.put("text", s);
	}

	public void setImagePath(String s) {
		fields.put("imagePath", s);
	}

	public void setImageUrl(String s) {
		fields.put("imageUrl", s);
	}

	public void setUrl(String s) {
		fields.put("url", s);
	}

	public void setComment(String s) {
		fields.put("comment", s);
	}

	public void setSite(String s) {
		fields.put("site", s);
	}

	public void setSiteUrl(String s) {
		fields.put("siteUrl", s);
	}

	public void show(Context context) {
		shown.add(fields);
	}
}
