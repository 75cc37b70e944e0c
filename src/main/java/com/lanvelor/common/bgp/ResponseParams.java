/*
 * Result of one IRequest attempt; SsjjBgp uses its state to decide whether to move on to the next
 * host. The Builder starts in STATE_FAIL, so an attempt that never sets a state counts as a failed
 * host and the next one is tried.
 */
package com.lanvelor.common.bgp;

import java.util.HashMap;
import java.util.Map;

/** The outcome of one attempt and the objects it produced. */
public class ResponseParams {

    /**
     * SsjjBgp moves to another host only on STATE_FAIL. STATE_FINISH also records the host as
     * current, and the other two states end the search with this result.
     */
    public enum ReqState {
        /** Done; keep this host. */
        STATE_FINISH,
        /** This host failed; try the next one. */
        STATE_FAIL,
        /** Give up; no other host would answer differently. */
        STATE_CANCEL,
        /** The server answered with an error; do not try other hosts. */
        STATE_FAIL_DONT_TRY_RESERVE
    }

    private final ReqState state;
    private final Map<String, Object> objs;

    private ResponseParams(Builder builder) {
        this.state = builder.state;
        // Shares the Builder's map, as RequestParams does.
        this.objs = builder.objs;
    }

    public ReqState getReqState() {
        return state;
    }

    public Object getObj(String key) {
        // Returns null when nothing was put under key.
        return objs.get(key);
    }

    public static class Builder {
        private ReqState state = ReqState.STATE_FAIL;
        private final Map<String, Object> objs = new HashMap<>();

        public Builder state(ReqState state) {
            this.state = state;
            return this;
        }

        public Builder paramObj(String key, Object value) {
            objs.put(key, value);
            return this;
        }

        public ResponseParams build() {
            return new ResponseParams(this);
        }
    }
}
