/*
 * Holds the request's method, path, query and signed headers for signing; all fields start empty,
 * so getters return non-null unless a setter was given null.
 */
package app.visual.api;

import java.util.HashMap;
import java.util.Map;

/** Request line and signed headers of the canonical request Gate signs. */
public class CanonicalRequest {
    private String method = "";
    private String path = "";
    private String query = "";
    private Map<String, String> headers = new HashMap<>();

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public void setHeaders(Map<String, String> headers) {
        // Keeps the caller's map itself, so later changes to it show up in getHeaders.
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
