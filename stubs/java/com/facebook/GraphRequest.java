// Stand-in for the Facebook SDK's GraphRequest. The only Graph call the project makes is revoking the
// signed-in user's permissions (DELETE /me/permissions or /{user-id}/permissions); it succeeds for the
// request's own user, and any other request, or one without a token, answers an error. The callback
// runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = respond();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse respond() {
        if (accessToken == null) {
            return new GraphResponse(new FacebookRequestError("An access token is required to request this resource."));
        }
        String[] path = graphPath.replaceAll("^/+|/+$", "").split("/");
        boolean ownUser = path[0].equals("me") || path[0].equals(accessToken.getUserId());
        if (httpMethod == HttpMethod.DELETE && ownUser && path.length == 2 && path[1].equals("permissions")) {
            return new GraphResponse(null);
        }
        return new GraphResponse(new FacebookRequestError("Unsupported " + httpMethod + " request: " + graphPath));
    }
}
