/*
 * Turns an ad event's name and type into a JSON string, returning the cached JSON object's text
 * instead when one is set.
 */
package com.xiaomi.ad.common.event;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import org.json.JSONObject;

public class AdEventRecord {
	public String eventName;
	public int adType = 1;
	private JSONObject cachedJson;
	
	@Override
	public String toString() {
		if (cachedJson != null) {
			return cachedJson.toString();
		}
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(StringHelper.decode(""), eventName);
			json.put(StringHelper.decode(""), adType);
			return json.toString();
		} catch (Exception e) {
			// Any failure while building the JSON yields null rather than an exception.
			return null;
		}
	}

}
