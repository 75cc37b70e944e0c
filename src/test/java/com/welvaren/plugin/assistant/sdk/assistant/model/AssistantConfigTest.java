/*
 * Feeds one relaxed-JSON assistant config (unquoted keys, single-quoted values) to
 * AssistantConfig.parseJson and checks what the parsed model yields: pixel and fractional sprite
 * positions, the greeting style, typed item payloads with non-object entries dropped, and the
 * notice show-count rule in WebCtrl. Another test writes images into the files directory that
 * ResourceLoader uses and checks that the current language's own copy beats the common one.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import static com.welvaren.base.plugin.base.SdkTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.LanguageHelper;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** The config rules the menu, the sprite position and the notice rest on. */
@RunWith(RobolectricTestRunner.class)
public class AssistantConfigTest {
    /**
     * Two object items with different actions plus a bare 7 in the list. The positions are given
     * in px, and the notice's showCount is -1.
     */
    private static final String CONFIG = "{isShow:1, birthdayGift:0, metaData:{host:'127.0.0.1', port:'1'},"
            + " property:{defaultX:'120px', defaultY:'80px', welcomeStyle:'2'},"
            + " config:[{id:3004, code:3004, action:'SHOW_WEB', payload:'https://x.example/p'},"
            + " {id:2001, code:2001, action:'SHOW_NOTICE', payload:{noticeId:5, showCount:-1, url:'https://x.example/n'}}, 7]}";

    @Test
    public void pixelPositionsKeepAllDigitsAndEachAxis() {
        AssistantConfig config = AssistantConfig.parseJson(CONFIG);
        assertEquals(120, config.property.defaultX);
        assertEquals(80, config.property.defaultY);
    }

    @Test
    public void greetingStyleIsReadUnderItsOwnKey() {
        assertEquals("2", AssistantConfig.parseJson(CONFIG).property.welcomeStyle);
    }

    @Test
    public void aLanguagesOwnImageWinsOverTheCommonOneCachedUnderAnother() throws Exception {
        Plugin.appContext = RuntimeEnvironment.getApplication();
        // Reads ResourceLoader's static context by reflection to find the files directory it loads
        // from; the image tree sits under the assistant manager's name.
        Field loaderContext = ResourceLoader.class.getDeclaredField("context");
        loaderContext.setAccessible(true);
        File root = new File(((Context) loaderContext.get(null)).getFilesDir(), AssistantManager.getInstance().name);
        // The common tip image is 10 px wide and the Korean-specific one is 20 px, so the width
        // shows which file was loaded. English has no folder of its own and gets the common image;
        // after switching to Korean, the Korean file must win even though the common one was
        // already loaded.
        writePng(new File(root, "res_common/tip.png"), 10);
        writePng(new File(root, "res_diff_ko/tip.png"), 20);
        LanguageHelper.setLanguage(RuntimeEnvironment.getApplication(), "en");
        assertEquals(10, ResourceLoader.load("tip.png").getIntrinsicWidth());
        LanguageHelper.setLanguage(RuntimeEnvironment.getApplication(), "ko");
        assertEquals(20, ResourceLoader.load("tip.png").getIntrinsicWidth());
    }

    @Test
    public void pixelXWithFractionYTakesYAsAShareOfTheScreenHeight() {
        // A unitless fraction is scaled by the screen height: for a height of 800, 0.25 gives 200,
        // while x keeps its pixel value of 120.
        AssistantConfig config = AssistantConfig.parseJson(CONFIG.replace("defaultY:'80px'", "defaultY:'0.25'"));
        assertEquals(120, config.property.defaultX);
        assertEquals((int) (0.25f * AssistantUiHelper.screenHeight), config.property.defaultY);
    }

    @Test
    public void itemsCarryThePayloadTheirActionNeeds() {
        AssistantConfig config = AssistantConfig.parseJson(CONFIG);
        assertEquals("an entry that is not an object is dropped", 2, config.configs.size());
        assertEquals("https://x.example/p", ((GiftData) config.configs.get(0).payload).url);
        assertTrue(config.configs.get(1).payload instanceof NoticeData);
    }

    @Test
    public void noticeCountMinusOneAlwaysShowsZeroNever() {
        NoticeData notice = (NoticeData) AssistantConfig.parseJson(CONFIG).configs.get(1).payload;
        assertTrue(WebCtrl.shouldShowNotice(RuntimeEnvironment.getApplication(), notice));
        // A showCount of -1 shows the notice every time and 0 never shows it. Unparsable input
        // makes parseJson return null.
        notice.showCount = 0;
        assertEquals(false, WebCtrl.shouldShowNotice(RuntimeEnvironment.getApplication(), notice));
        assertNull(AssistantConfig.parseJson("not json"));
    }
}
