// Back-end stand-in: one part of the app's REST API, served by BackEnd after the session check.
package backend;

import com.google.gson.JsonElement;

import java.util.Map;

interface Api {
    /** The answer to the call ("GET /path"), or null when this part doesn't serve it; me is the session's user. */
    JsonElement route(String call, Map<String, String> q, String body, long me);
}
