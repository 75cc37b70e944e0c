/*
 * Parses one lenient JSON config string with AssistantConfig.parseJson and checks three things:
 * the sprite's default position, the typed payloads of the menu items, and WebCtrl's rule for
 * whether a notice shows. The string uses unquoted keys and single quotes, so the parser must
 * accept that relaxed syntax. Variants are made by plain text replacement on it.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config rules the menu, the sprite position and the notice rest on. */
@RunWith(RobolectricTestRunner.class)
public class AssistantConfigTest {
    /**
     * The trailing 7 in config is a non-object entry that must be dropped. 120px and 80px check
     * that multi-digit pixel values are read on both axes.
     */
    private static final String CONFIG = "{isShow:1, birthdayGift:0, metaData:{host:'127.0.0.1', port:'1'},"
            + " property:{defaultX:'120px', defaultY:'80px'},"
            + " config:[{id:3004, code:3004, action:'SHOW_WEB', payload:'https://x.example/p'},"
            + " {id:2001, code:2001, action:'SHOW_NOTICE', payload:{noticeId:5, showCount:-1, url:'https://x.example/n'}}, 7]}";

    @Test
    public void pixelPositionsKeepAllDigitsAndEachAxis() {
        AssistantConfig config = AssistantConfig.parseJson(CONFIG);
        assertEquals(120, config.property.defaultX);
        assertEquals(80, config.property.defaultY);
    }

    @Test
    public void pixelXWithFractionYTakesYAsAShareOfTheScreenHeight() {
        // A value without px is read as a fraction of AssistantUiHelper.screenHeight; for 0.25 the
        // expected Y is 0.25 times that height, truncated to int.
        AssistantConfig config = AssistantConfig.parseJson(CONFIG.replace("defaultY:'80px'", "defaultY:'0.25'"));
        assertEquals(120, config.property.defaultX);
        assertEquals((int) (0.25f * AssistantUiHelper.screenHeight), config.property.defaultY);
    }

    @Test
    public void itemsCarryThePayloadTheirActionNeeds() {
        AssistantConfig config = AssistantConfig.parseJson(CONFIG);
        assertEquals("an entry that is not an object is dropped", 2, config.configs.size());
        // A SHOW_WEB item yields GiftData whose url is the plain payload string, while a
        // SHOW_NOTICE item yields NoticeData built from its payload object.
        assertEquals("https://x.example/p", ((GiftData) config.configs.get(0).payload).url);
        assertTrue(config.configs.get(1).payload instanceof NoticeData);
    }

    @Test
    public void noticeCountMinusOneAlwaysShowsZeroNever() {
        NoticeData notice = (NoticeData) AssistantConfig.parseJson(CONFIG).configs.get(1).payload;
        // A showCount of -1 lets the notice show; setting the count to 0 stops it.
        assertTrue(WebCtrl.shouldShowNotice(RuntimeEnvironment.getApplication(), notice));
        notice.showCount = 0;
        assertEquals(false, WebCtrl.shouldShowNotice(RuntimeEnvironment.getApplication(), notice));
        // parseJson must answer null for text that is not JSON, rather than throwing.
        assertNull(AssistantConfig.parseJson("not json"));
    }
}
