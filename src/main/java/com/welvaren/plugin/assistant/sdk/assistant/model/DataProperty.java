/*
 * Reads the "property" JSON block into the floating icon's position and display settings. Sizes
 * can be written with a "px" suffix, a "dp" suffix (converted by dpToPx), or as a bare number,
 * where a value above 1 means pixels and a value of 1 or less means a fraction of the screen. As a
 * side effect, parse also writes button and icon sizes into the static AssistantDimens fields. A
 * JSONException is reported, and the object filled so far is returned instead of null.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import com.welvaren.plugin.assistant.sdk.assistant.AssistantDimens;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.util.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class DataProperty {
	public int defaultX = 100;
	public int defaultY = 200;
	public int defaultIsShowMenu = 0;
	public int hidenType = 1;// 2 为带翻转提示的隐藏，其余为确认后隐藏
	public String hidenAlpha = "0";
	public String welcomeStyle = "0";
	public String alpha = "";
	public String hint = "";
	public int posX = 100;
	public int posY = 200;
	public int shakeMode = 0;

	/**
	 * Converts one size string to pixels. For example, "40px" gives 40, "20dp" gives dpToPx(20),
	 * "48" gives 48, and "0.1" gives 0.1 × screenHeight. A string that is not a number gives 0.
	 * The suffix check is case-sensitive here, so "40PX" throws inside Float.valueOf and yields 0.
	 */
	private static int parseSize(String heightStr) {
		int i = 0;
		try {
			// 默认单位是屏幕比例
			if (heightStr.endsWith("px")) {
				String h = heightStr.substring(0, heightStr.length() - 2);
				i = Integer.valueOf(h);
			} else if (heightStr.endsWith("dp")) {
				String h = heightStr.substring(0, heightStr.length() - 2);
				i = AssistantUiHelper.dpToPx(Integer.valueOf(h));
			} else {
				float f = Float.valueOf(heightStr);
				float h;
				// Exactly 1 counts as a fraction, so "1" means the full screen height, not 1 px.
				if (f > 1) {
					// 单位为像素
					h = f;
				} else {
					// 单位为屏幕高的百分比
					h = f * AssistantUiHelper.screenHeight;
				}
				i = (int) h;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ErrorHandler.handle(e);
		}
		return i;
	}

	public static DataProperty parse(JSONObject json) {
		DataProperty one = null;
		try {
			one = new DataProperty();
			// Both keys are required; a missing one throws before anything is set, leaving every
			// field at its default.
			String isH = json.getString("defaultX").toLowerCase();
			String iHV = json.getString("defaultY").toLowerCase();

			// The unit is chosen from defaultX alone. In the px case, defaultY goes through
			// parseSize and may use its own unit; in the dp case, defaultY must also end in a
			// two-character suffix.
			if (isH.endsWith("px")) {
				one.defaultX = Integer
						.valueOf(isH.substring(0, isH.length() - 2));
				one.defaultY = DataProperty.parseSize(iHV);
			} else if (isH.endsWith("dp")) {
				one.defaultX = Integer
						.valueOf(isH.substring(0, isH.length() - 2));
				one.defaultY = Integer
						.valueOf(iHV.substring(0, iHV.length() - 2));

				one.defaultX = AssistantUiHelper.dpToPx(one.defaultX);
				one.defaultY = AssistantUiHelper.dpToPx(one.defaultY);
			} else {
				// 说明是和 1的百分比关系
				float asH = Float.valueOf(isH);
				float asV = Float.valueOf(iHV);
				int xpx, ypx;
				// For example, "0.5" on a 1080-pixel-wide screen gives x = 540, while "300" stays
				// 300 px.
				if (asH > 1) {
					// 单位为像素
					xpx = (int) asH;
				} else {
					// 单位为屏幕宽的百分比
					xpx = (int) (asH * AssistantUiHelper.screenWidth);
				}

				if (asV > 1) {
					// 单位为像素
					ypx = (int) asV;
				} else {
					// 单位为屏幕高的百分比
					ypx = (int) (asV * AssistantUiHelper.screenHeight);
				}

				one.defaultX = xpx;
				one.defaultY = ypx;
			}

			if (json.has("defaultIsShowMenu")) {
				one.defaultIsShowMenu = json.getInt("defaultIsShowMenu");
			}

			if (json.has("hidenAlpha")) {
				one.hidenAlpha = json.getString("hidenAlpha");
			}

			if (json.has("floatIconHeight")) {
				int height = DataProperty.parseSize(json
						.getString("floatIconHeight"));
				//不大于10时不设置
				if(height > 10) {
					AssistantDimens.floatIconHeight = height;
				}
			}
			if (json.has("btnMenuHeight")) {
				int height = DataProperty.parseSize(json
						.getString("btnMenuHeight"));
				if(height > 10) {
					AssistantDimens.menuButtonHeight = height;
				}
			}
			if (json.has("bthShareHeight")) {
				int height = DataProperty.parseSize(json
						.getString("bthShareHeight"));
				if(height > 10) {
					AssistantDimens.shareButtonHeight = height;
				}

				// The width is copied from the current height even when the new height was
				// rejected, so the button stays square.
				AssistantDimens.shareButtonWidth = AssistantDimens.shareButtonHeight;
			}
			if (json.has("btnCloseHeight")) {
				int height = DataProperty.parseSize(json
						.getString("btnCloseHeight"));
				if(height > 10) {
					AssistantDimens.closeButtonHeight = height;
				}

				AssistantDimens.closeButtonWidth = AssistantDimens.closeButtonHeight;
			}

			one.alpha = json.optString("alpha", one.alpha);
			one.hint = json.optString("hint", one.hint);
			// When posX or posY is absent, the position falls back to the computed default
			// coordinates.
			one.posX = json.optInt("posX", one.defaultX);
			one.posY = json.optInt("posY", one.defaultY);
			one.shakeMode = json.optInt("shakeMode", one.shakeMode);

			if (json.has("hidenType")) {
				one.hidenType = json.getInt("hidenType");
			}

			if (json.has("welcomeStyle")) {
				one.welcomeStyle = json.getString("welcomeStyle");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ErrorHandler.handle(e);
		}
		return one;
	}

	@Override
	public String toString() {
		// Prints only six of the fields; alpha, hint, posX, posY and shakeMode are left out.
		StringBuffer sb = new StringBuffer();
		sb.append("DataProperty{").append("defaultX=").append(defaultX)
				.append(", defaultY=").append(defaultY)
				.append(", defaultIsShowMenu=").append(defaultIsShowMenu)
				.append(", hidenType=").append(hidenType)
				.append(", hidenAlpha='").append(hidenAlpha).append("'")
				.append(", welcomeStyle='").append(welcomeStyle).append("'")
				.append("}");
		return sb.toString();
	}
}
