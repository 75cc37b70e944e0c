/*
 * Holds one game entry parsed from the server's JSON and builds its launch URL by appending
 * chapter, mode and the current SDK language as query parameters.
 */
package com.welvaren.base.plugin.base.extension.hf;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

public class HFGameInfo {

    private String gameId;
    private String gameName;
    private String gameLink;
    private String levelRange;
    private String isOpen;
    private String mode;
    private String specLang;
    private String isHorizontal;

    public HFGameInfo(String gameId, String gameName, String gameLink, String levelRange, String isOpen, String mode, String specLang, String isHorizontal) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameLink = gameLink;
        this.levelRange = levelRange;
        this.isOpen = isOpen;
        this.mode = mode;
        this.specLang = specLang;
        this.isHorizontal = isHorizontal;
    }

    /**
     * Missing keys default to empty strings. The exception is is_horizontal, which defaults to "3"
     * so the web view follows the sensor orientation.
     */
    public static HFGameInfo fromJson(JSONObject json) {
        String gameId = Ut.getJsonString(json, "hg_id", "");
        String gameName = Ut.getJsonString(json, "hg_name", "");
        String gameLink = Ut.getJsonString(json, "hg_link", "");
        String levelRange = Ut.getJsonString(json, "level_range", "");
        String isOpen = Ut.getJsonString(json, "is_open", "");
        String mode = Ut.getJsonString(json, "mode", "");
        String specLang = Ut.getJsonString(json, "spec_lang", "");
        String isHorizontal = Ut.getJsonString(json, "is_horizontal", "3");
        return new HFGameInfo(gameId, gameName, gameLink, levelRange, isOpen, mode, specLang, isHorizontal);
    }

    /**
     * Returns an empty string when there is no link. Otherwise it picks the separator: none if the
     * link already ends in ? or &, & if it already has a query, and ? if not. For example,
     * game/play becomes game/play?chapter=2&mode=m&spec_lang=<language>. Values are appended as
     * they are, so a null chapter or mode appears as the text null.
     */
    public String buildUrl(String chapter, String mode) {
        String url = "";

        if (!Ut.isStringEmpty(gameLink)) {
            StringBuilder sb = new StringBuilder();
            sb.append(gameLink);

            if (gameLink.contains("?")) {
                if (!gameLink.endsWith("&") && !gameLink.endsWith("?")) {
                    sb.append("&");
                }
            } else {
                sb.append("?");
            }

            sb.append("chapter=").append(chapter)
                    .append("&mode=").append(mode)
                    .append("&spec_lang=").append(Language.transSdkLanguageToInternational(Language.getCurrentLanguage()));

            url = sb.toString();
        }

        return url;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameLink() {
        return gameLink;
    }

    public String getIsHorizontal() {
        return isHorizontal;
    }
}
