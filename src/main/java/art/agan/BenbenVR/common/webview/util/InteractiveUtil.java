/*
 * Parses a JSON string and maps its actionType field to an action type, returning ToPay only for
 * the exact value "ToPay".
 */
package art.agan.BenbenVR.common.webview.util;

import android.text.TextUtils;

import art.agan.BenbenVR.common.webview.EInteractiveActionType;

import org.json.JSONObject;

public class InteractiveUtil {

	public synchronized static EInteractiveActionType convertActionType(String actionTypeStr) {

		if (TextUtils.isEmpty(actionTypeStr)) {
			return null;
		}

		// Empty input, malformed JSON, a missing key and any other value all end in null.
		try {
			JSONObject jsonObject = new JSONObject(actionTypeStr);
			if (jsonObject.has("actionType")) {
				String value = jsonObject.getString("actionType");
				if (TextUtils.equals(value,"ToPay")) {
					return EInteractiveActionType.ToPay;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}

		return null;
	}


}
