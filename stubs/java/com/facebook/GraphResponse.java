/*
 * Stand-in for the Facebook SDK (sign-in and share; not served here). It signs in the device's Facebook
 * user without a network: a token and user id built for the request, answered on the main thread; a
 * test's own call can make the next sign-in cancel or fail. Share dialogs report the share as done.
 */
package com.facebook;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphResponse {
    private final FacebookRequestError error;
    private final HttpURLConnection connection;

    GraphResponse(FacebookRequestError error, final int status) throws IOException {
        this.error = error;
        // Never connects; getResponseCode() returns status without any request.
        this.connection = new HttpURLConnection(new URL("https://graph.facebook.example/me")) {
            {
                responseCode = status;
            }

            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
    }

    public FacebookRequestError getError() {
        return error;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }
}
