package ly.persona.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ly.persona.sdk.model.UrlMap;

/**
 * One call to the server: method, base URL + path + query, an optional JSON body and the session
 * token. {@link HttpClient} sends it.
 */
class HttpRequest {

    private String method;
    /**
     * Empty defaults keep buildUrl from containing "null".
     */
    private String baseUrl = "";
    private String path = "";
    private UrlMap<String, Object> parameters;
    private String body;
    private String tag;
    private String sessionToken;
    private boolean init;

    HttpRequest() {
        this("GET", "");
    }

    HttpRequest(String method, String path) {
        this.method = method;
        this.path = path;
    }

    /**
     * @param args filled into the path's %s, each URL-encoded
     */
    HttpRequest(String method, String pathFormat, Object... args) {
        this.method = method;
        Object[] encoded = new Object[args.length];
        try {
            for (int i = 0; i < args.length; i++) {
                // Each argument is encoded on its own: "a b/c" becomes "a+b%2Fc", and a null
                // argument becomes "null".
                encoded[i] = URLEncoder.encode(String.valueOf(args[i]), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
        this.path = String.format(pathFormat, encoded);
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    void setPath(String path) {
        this.path = path;
    }

    String getPath() {
        return path;
    }

    void setParameters(UrlMap<String, Object> parameters) {
        this.parameters = parameters;
    }

    /**
     * @return "?key=value&..." or "" when there are no parameters
     */
    String getQuery() {
        String query = parameters == null ? "" : parameters.toQuery();
        // An empty query adds no "?".
        return query.length() == 0 ? "" : "?" + query;
    }

    String buildUrl() {
        // The parts are joined as they are, with no "/" added between base URL and path.
        return baseUrl + path + getQuery();
    }

    String getMethod() {
        return method;
    }

    void setBody(String body) {
        this.body = body;
    }

    String getBody() {
        return body;
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    String getTag() {
        return tag;
    }

    void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    String getSessionToken() {
        return sessionToken;
    }

    /**
     * Marks the request that opens the session: the only one that goes out without a token.
     */
    void markAsInit() {
        init = true;
    }

    boolean isInit() {
        return init;
    }
}
