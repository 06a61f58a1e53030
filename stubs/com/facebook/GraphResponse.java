package com.facebook;

/** Stand-in for the Facebook Graph API response, which this build cannot use; the app reads only the JSON handed beside it. */
public class GraphResponse {

    GraphResponse() {
    }
}
