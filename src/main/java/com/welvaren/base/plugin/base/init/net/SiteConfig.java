/*
 * Builds the static host names and site URLs the network layer reads, in demo or production form,
 * and then starts host routing. `init(Context)` checks external storage for a marker file that
 * forces demo mode and reuses the last mode. `init(Context, boolean)` fills host names, then URLs,
 * platform config and backup hosts, then runs `NetUrls.init` and the pure-mode check, and finally
 * `BgpManager.init`, which reads all of these. Any exception is logged and skips the remaining
 * steps.
 */
package com.welvaren.base.plugin.base.init.net;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.file.FileChecker;

import java.io.File;
import java.lang.reflect.Constructor;

public class SiteConfig {

    public static String sApiSite;
    public static String sPsgwSite;
    public static String sPsgwSiteHost;
    public static String sPsgwSiteBgpHost;
    public static String sMainApiSiteHost;
    public static String sBgpHost;
    public static String sYDSiteHost;
    public static String sYDBgpHost;
    public static String sMobileSite;
    public static String sWebPSite;
    public static String sRedireceSite;
    public static String sProtocolSite;
    public static String sDcsSite;

    public static String sBgpRouteSite1;
    public static String sBgpRouteSite2;
    public static String sBgpRouteSite3;

    /**
     * True by default; only pure mode during `init` clears it, and no shown code sets it back.
     */
    public static boolean sIsUseBgp = true;

    /**
     * Remembered so that `init(Context)` repeats the last chosen mode (false before any init).
     */
    private static boolean sDemoMode;
    private static boolean sForceDemo;


    public static void init(Context cxt) {
        // Rechecked on every `init(Context)` call; the path is the external storage root +
        // separator + a decoded file name.
        sForceDemo = FileChecker.exists(Ut.getExStorageRootPath(cxt) + File.separator + Ut.decodeBase64ToString("c3Nqal9uZXRfZGVidWcuanBn"));
        init(cxt, sDemoMode);
    }

    public static void init(Context cxt, boolean demoMode) {
        // The marker file overrides an explicit false from the caller.
        if (sForceDemo) {
            demoMode = true;
        }
        sDemoMode = demoMode;
        // An exception here aborts the later steps; for example, a failure in `setupSites` means
        // `BgpManager.init` never runs.
        try {
            setupSites(cxt, demoMode);
            initRouterConfig();
            // Must run before `BgpManager.init` so that its enable check sees the cleared flag.
            if (WelvarenLocalConfig.sIsUsePureMode) {
                sIsUseBgp = false;
            }
            BgpManager.init(cxt);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    private static void setupSites(Context cxt, boolean demo) {
        // Host names come first because `initSiteUrls` builds `sApiSite` and `sPsgwSite` from
        // them.
        initHostNames(demo);
        initSiteUrls(cxt, demo);
        initPlatNetConfig(cxt, demo);
        initBgpHosts(demo);
    }

    private static void initHostNames(boolean demo) {
        if (demo) {
            sMainApiSiteHost = Ut.decodeBase64ToString("YXBpLWRlbW8u") + WelvarenLocalConfig.sDomainName;
            sPsgwSiteHost = Ut.decodeBase64ToString("cHNndy1kZW1vLg==") + WelvarenLocalConfig.sDomainName;
        } else {
            String apiPrefix = WelvarenLocalConfig.sApiPrefix;
            // An empty configured prefix falls back to a decoded default; the host is then prefix
            // + "." + domain.
            if (Ut.isStringEmpty(apiPrefix)) {
                apiPrefix = Ut.decodeBase64ToString("YXBp");
            }
            sMainApiSiteHost = apiPrefix + "." + WelvarenLocalConfig.sDomainName;
            sPsgwSiteHost = Ut.decodeBase64ToString("cHNndy4=") + WelvarenLocalConfig.sDomainName;
            sPsgwSiteBgpHost = Ut.decodeBase64ToString("cHNndy1iYWsu") + WelvarenLocalConfig.sDomainName;
        }

        // YD hosts are derived in both demo and production modes.
        initYdHosts();
    }

    private static void initSiteUrls(Context cxt, boolean demo) {
        sApiSite = Ut.decodeBase64ToString("aHR0cHM6Ly8=") + sMainApiSiteHost + "/";
        sPsgwSite = Ut.decodeBase64ToString("aHR0cHM6Ly8=") + sPsgwSiteHost + "/";
        if (demo) {
            sMobileSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hLmRlbW8u") + WelvarenLocalConfig.sDomainName + "/";
            sWebPSite = Ut.decodeBase64ToString("aHR0cHM6Ly9wYXltZW50LWRlbW8u") + WelvarenLocalConfig.sDomainName + "/";
        } else {
            sMobileSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hLg==") + WelvarenLocalConfig.sDomainName + "/";
            sWebPSite = Ut.decodeBase64ToString("aHR0cHM6Ly9wYXltZW50Lg==") + WelvarenLocalConfig.sDomainName + "/";
        }
        sProtocolSite = Ut.decodeBase64ToString("aHR0cHM6Ly9wcml2YWN5Lg==") + WelvarenLocalConfig.sDomainName + "/";
        // Depends on `sApiSite` being set two lines above.
        sRedireceSite = sApiSite + Ut.decodeBase64ToString("c2VydmljZS91c2VyL2NhbGxiYWNr");
        sDcsSite = Ut.decodeBase64ToString("aHR0cHM6Ly9kcGRjcy4=") + WelvarenLocalConfig.sDomainName + "/";
    }

    /**
     * Loads the class by name and invokes its (Context, boolean) constructor, discarding the
     * instance, so any effect comes from the constructor itself; failures are logged and setup
     * continues.
     */
    private static void initPlatNetConfig(Context cxt, boolean demo) {
        try {
            Class clazz = Class.forName("com.welvaren.plugin.base.init.net.WelvarenPlatNetConfig");
            Constructor<?> m = clazz.getConstructor(Context.class, boolean.class);
            m.newInstance(cxt, demo);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    /**
     * Demo mode uses its own backup host and three router sites, and the router URLs in `NetUrls`
     * are built after this.
     */
    private static void initBgpHosts(boolean demo) {
        try {
            if (demo) {
                sBgpHost = Ut.decodeBase64ToString("YXBpLWJhay5kZW1vLg==") + WelvarenLocalConfig.sDomainName;
                sBgpRouteSite1 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZXBlYXQuY29tLw==");
                sBgpRouteSite2 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZXRyeS5jb20v");
                sBgpRouteSite3 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZWxheS5jb20v");
            } else {
                sBgpHost = Ut.decodeBase64ToString("YXBpLWJhay4=") + WelvarenLocalConfig.sDomainName;
                sBgpRouteSite1 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJlcGVhdC5jb20v");
                sBgpRouteSite2 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJldHJ5LmNvbS8=");
                sBgpRouteSite3 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJlbGF5LmNvbS8=");
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
    }

    private static void initYdHosts() {
        // A domain containing the decoded marker selects fixed YD hosts; any other domain gets
        // decoded prefixes placed before it.
        if (WelvarenLocalConfig.sDomainName.contains(Ut.decodeBase64ToString("NDM5OQ=="))) {
            sYDSiteHost = Ut.decodeBase64ToString("eS40Mzk5ZGF0YS5jb20=");
            sYDBgpHost = Ut.decodeBase64ToString("eS1iYWsuNDM5OWRhdGEuY29t");
        } else {
            sYDSiteHost = Ut.decodeBase64ToString("eS4=") + WelvarenLocalConfig.sDomainName;
            sYDBgpHost = Ut.decodeBase64ToString("eS1iYWsu") + WelvarenLocalConfig.sDomainName;
        }
    }

    private static void initRouterConfig() {
        // Runs after all hosts and router sites are set and before `BgpManager.init`, which reads
        // the resulting route URLs.
        NetUrls.init();
    }
}
