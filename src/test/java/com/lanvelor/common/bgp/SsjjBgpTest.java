/*
 * Tests SsjjBgp host fallback with a stub IRequest that records every URL it is handed and answers
 * with a chosen state. The first test fails the main and bgp hosts and lets the router stub supply
 * one reserve host that succeeds. It expects the same path and query on each host and the reserve
 * host remembered as current. The second test expects a STATE_FAIL_DONT_TRY_RESERVE answer to end
 * the request after a single try.
 */
package com.lanvelor.common.bgp;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
/** Host fallback: main host, then bgp host, then the routers' reserve hosts. */
public class SsjjBgpTest {

    /**
     * Builds a response carrying only the given request state, which is all the fallback logic
     * reads from the stub here.
     */
    private static ResponseParams state(ResponseParams.ReqState s) {
        return new ResponseParams.Builder().state(s).build();
    }

    @Test
    public void failedMainHostFallsBackToBgpThenReserveAndRemembersIt() {
        SsjjBgp bgp = SsjjBgp.create("test-fallback");
        bgp.init(null, "key", null);
        bgp.config(new HostEntry.Builder().mainHost("api.game-sdk.example").addBgp("api-bak.game-sdk.example")
                .routerUrl("https://router.game-sdk.example/route")
                .routerRequest(new IRouterRequest() {
                    @Override
                    public String requestRouterListSync(SsjjBgp sender, HostEntry entry) {
                        return "reserve";
                    }

                    @Override
                    public LinkedList<ReserveHost> parseReserveHost(String json) {
                        LinkedList<ReserveHost> hosts = new LinkedList<>();
                        // The single reserve host; 60 is passed to ReserveHost as given.
                        hosts.add(new ReserveHost("r1.game-sdk.example", 60));
                        return hosts;
                    }
                }).build());
        final List<String> tried = new ArrayList<>();
        IRequest request = new IRequest() {
            @Override
            public ResponseParams doReq(String url, int retryTime, RequestParams params) {
                tried.add(url);
                // Only a URL on host r1 succeeds, so the main and bgp hosts both fail and the
                // request must reach the reserve host to finish.
                return state(url.contains("r1.") ? ResponseParams.ReqState.STATE_FINISH : ResponseParams.ReqState.STATE_FAIL);
            }
        };
        ResponseParams res = bgp.req(new RequestParams.Builder().url("https://api.game-sdk.example/a?b=1").build(), request);

        assertEquals(ResponseParams.ReqState.STATE_FINISH, res.getReqState());
        // The order of attempts: "/a?b=1" kept unchanged on each host in turn, stopping at the
        // first success.
        assertEquals("[https://api.game-sdk.example/a?b=1, https://api-bak.game-sdk.example/a?b=1, https://r1.game-sdk.example/a?b=1]", tried.toString());
        // After a reserve host succeeds, it is the current host looked up under the main host
        // name.
        assertEquals("r1.game-sdk.example", bgp.getCurHost("api.game-sdk.example"));
    }

    @Test
    public void serverErrorDoesNotTryOtherHosts() {
        SsjjBgp bgp = SsjjBgp.create("test-stop");
        bgp.config(new HostEntry.Builder().mainHost("api.game-sdk.example").addBgp("api-bak.game-sdk.example").build());
        final List<String> tried = new ArrayList<>();
        ResponseParams res = bgp.req(new RequestParams.Builder().url("https://api.game-sdk.example/x").build(), new IRequest() {
            @Override
            public ResponseParams doReq(String url, int retryTime, RequestParams params) {
                tried.add(url);
                // Every try answers this state, so a second recorded URL would mean fallback
                // happened anyway.
                return state(ResponseParams.ReqState.STATE_FAIL_DONT_TRY_RESERVE);
            }
        });
        assertEquals(ResponseParams.ReqState.STATE_FAIL_DONT_TRY_RESERVE, res.getReqState());
        // One try only, although a bgp host was configured.
        assertEquals(1, tried.size());
    }
}
