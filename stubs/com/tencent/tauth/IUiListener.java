package com.tencent.tauth;

import org.json.JSONObject;

/** Stand-in for QQ Connect's callback interface (the old form with onComplete(JSONObject)). */
public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
