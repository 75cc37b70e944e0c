/*
 * Runs the init adapter that SdkManager hands out against BackendStandIn and checks what init
 * leaves behind in static config, singletons and parsers. setUp starts the backend first and then
 * calls applicationInit with region, client id and client key params. Each test therefore reads
 * the static fields that call filled in: the domain-derived site and URL strings, AppInfo's
 * channel id, mailbox parsing, and the ProtocolViewConfig flags that a game-config reply sets.
 */
package com.welvaren.base.plugin.base.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.standin.backend.BackendStandIn;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.ProtocolViewConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.utils.MailInfoManager;
import com.welvaren.net.SsjjHaiWaiParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

/** Application init (local config, sites) and the game-config reply. */
@RunWith(RobolectricTestRunner.class)
public class BaseInitSdkAdapterImplTest {
    private Application app;

    @Before
    public void setUp() {
        BackendStandIn.start();
        app = RuntimeEnvironment.getApplication();
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("region", "1");
        params.add("clientId", "1001");
        params.add("clientKey", "test-client-key");
        // applicationInit runs before every test, so the static fields read in the tests below
        // come from this call and not from a value left over by an earlier test.
        SdkManager.getInstance().getInitAdapter().applicationInit(app, params);
    }

    @Test
    public void applicationInitReadsLocalConfigAndBuildsSitesFromDomain() {
        assertEquals(FNConfigEN.domainName, WelvarenLocalConfig.sDomainName);
        // The API site must contain the domain framed as "." + domain + "/", so a domain d is
        // expected to show up as a host ending in ".d" followed by a path.
        assertTrue(SiteConfig.sApiSite.contains("." + FNConfigEN.domainName + "/"));
        assertTrue(NetUrls.sGameConfigUrl.startsWith(SiteConfig.sApiSite));
        assertTrue(SiteConfig.sRedireceSite.startsWith(SiteConfig.sApiSite));
    }

    @Test
    public void initWithoutChannelIdMetaDataStillCompletes() {
        // The channel-id key is removed from the shadowed package meta-data, and AppInfo.init is
        // run again so it rereads that meta-data; the missing key must come back as an empty
        // string.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("com.welvaren.channelId");
        AppInfo.getInstance().init(app);
        assertEquals("", AppInfo.getInstance().getChannelId());
    }

    @Test
    public void mailInfoGivesAnEmptyNestedDictAnEmptyAddress() throws Exception {
        // The plist maps one key to a string and another to an empty nested dict;
        // parseMailboxInfos returns JSON text, which the test wraps in a JSONObject to look up
        // each key.
        String xml = "<plist version=\"1.0\"><dict><key>a.example</key><string>https://mail.a.example/</string>"
                + "<key>b.example</key><dict></dict></dict></plist>";
        JSONObject info = new JSONObject(new MailInfoManager(RuntimeEnvironment.getApplication())
                .parseMailboxInfos(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
        assertEquals("https://mail.a.example/", info.getString("a.example"));
        assertEquals("", info.getString("b.example"));
    }

    @Test
    public void gameConfigReplySetsTheFlagsItNames() throws Exception {
        ProtocolViewConfig config = ProtocolViewConfig.getInstance();
        // Both flags start opposite to the values the reply should leave, so the assertions can
        // only pass if the reply actually rewrote them.
        config.setWelbackEnabled(true);
        config.setVerified(false);
        BackendStandIn.opConf("open_praise_guide", "no");
        ((BaseInitSdkAdapterImpl) SdkManager.getInstance().getInitAdapter()).initGameConfig(app);
        // Polls at most 100 times at 50 ms, about 5 s, and idles the main looper each round so
        // callbacks posted there run; verified turning true marks the reply as handled.
        for (int i = 0; i < 100 && !config.getVerified(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stand-in answers open_firebase_push=yes, open_checked_guide=yes and, set here, open_praise_guide=no.
        assertTrue(config.getVerified());
        assertFalse(config.getWelbackEnabled());
        assertTrue(config.getProtocolChecked());
    }
}
