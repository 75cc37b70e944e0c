/*
 * Holds the assistant config parsed from JSON. parseJson logs the raw string and hands the object
 * to parse. parse requires the keys isShow, property, metaData, birthdayGift and config, and a
 * missing or mistyped key ends the parse with null. canHide is optional and keeps its default of 1
 * when absent.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.plugin.assistant.sdk.util.ErrorHandler;
import com.welvaren.plugin.assistant.sdk.util.SdkLog;

public class AssistantConfig {
	/**
	 * 0为隐藏 1为显示
	 */
	public int isShow = 0;
	/**
	 * 1为能隐藏 0为不能隐藏
	 */
	public int canHide = 1;

	/**
	 * Set from the required "birthdayGift" key during parse, or through the setter.
	 */
	public int birthdayGift = 0;

	public void setBirthdayGift(int setBirthdayGift) {
		this.birthdayGift = setBirthdayGift;
	}

	public DataProperty property = null;
	public MetaData metaData = null;

	/**
	 * Stays null unless parse succeeds, after which it holds only the entries that
	 * AssistantMessage.parse accepted.
	 */
	public ArrayList<AssistantMessage> configs = null;

	public static AssistantConfig parseJson(String jsonStr) {
		try {
			SdkLog.log("Config All jsonStr:" + jsonStr);
			JSONObject jsonObject = new JSONObject(jsonStr);
			return AssistantConfig.parse(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			ErrorHandler.handle(e);
		}
		// Malformed JSON is reported through ErrorHandler and gives null, so callers must check
		// the result.
		return null;
	}

	public static AssistantConfig parse(JSONObject jsonObject) {
		try {
			AssistantConfig assistantConfig = new AssistantConfig();
			assistantConfig.isShow = jsonObject.getInt("isShow");
			assistantConfig.property = DataProperty.parse(jsonObject
					.getJSONObject("property"));
			assistantConfig.metaData = MetaData.parse(jsonObject
					.getJSONObject("metaData"));
			assistantConfig.birthdayGift = jsonObject.getInt("birthdayGift");
			JSONArray dataArray = jsonObject.getJSONArray("config");
			assistantConfig.configs = new ArrayList<>();
			// Each array element is read as a string and parsed on its own; elements that parse to
			// null are skipped instead of failing the whole config.
			for (int i = 0; i < dataArray.length(); i++) {
				AssistantMessage one = AssistantMessage.parse(dataArray
						.getString(i));
				if (one != null) {
					assistantConfig.configs.add(one);
				}
			}

			// Only a present key overrides the default of 1.
			if (jsonObject.has("canHide")) {
				assistantConfig.canHide = jsonObject.getInt("canHide");
			}

			return assistantConfig;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
