// Stand-in for com.vk.sdk.api.VKRequest (VK Android SDK 1.x): answers the VK API methods the game
// uses (groups.isMember, groups.join) from an in-memory record of group members; a request needs a
// signed-in user, any other method is an API error.
package com.vk.sdk.api;

import com.vk.sdk.VKAccessToken;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class VKRequest {
    private static final Set<String> members = new HashSet<>();
    private final String method;
    private final VKParameters parameters;

    public VKRequest(String method, VKParameters parameters) {
        this.method = method;
        this.parameters = parameters;
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {}
        public void onError(VKError error) {}
    }

    /**
     * The listener is called before this method returns, unlike the real SDK, which runs the
     * request in the background and calls back later.
     */
    public void executeWithListener(VKRequestListener listener) {
        VKAccessToken token = VKAccessToken.currentToken();
        if (token == null) {
            listener.onError(new VKError(VKError.VK_API_ERROR, "User authorization failed: no access_token passed."));
            return;
        }
        try {
            String group = String.valueOf(parameters.get("group_id"));
            Object response;
            synchronized (members) {
                if ("groups.isMember".equals(method)) {
                    Object user = parameters.get("user_id");
                    response = members.contains(group + ":" + (user == null ? token.userId : user)) ? 1 : 0;
                } else if ("groups.join".equals(method)) {
                    members.add(group + ":" + token.userId);
                    response = 1;
                } else {
                    listener.onError(new VKError(VKError.VK_API_ERROR, "Unknown method passed: " + method));
                    return;
                }
            }
            listener.onComplete(new VKResponse(new JSONObject().put("response", response)));
        } catch (Exception e) {
            listener.onError(new VKError(VKError.VK_API_ERROR, e.toString()));
        }
    }
}
