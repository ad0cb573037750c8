// Stand-in for the Facebook SDK's Graph API response (see GraphRequest).
package com.facebook;

public class GraphResponse {
    private final FacebookException error;

    public GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
