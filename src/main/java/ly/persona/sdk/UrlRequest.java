/*
 * An HttpRequest that keeps its own ServerConfig and builds its URL by joining the base URL, the
 * path and the query with no separator added between them.
 */
package ly.persona.sdk;

import android.support.annotation.NonNull;

class UrlRequest extends HttpRequest {

    private ServerConfig config;

    UrlRequest(@NonNull ServerConfig config, String path) {
        super();
        this.config = config;
        super.setPath(path);
    };

    final String buildUrl() {
        StringBuilder url = new StringBuilder();
        url.append(config.getBaseUrl());
        url.append(getPath());
        url.append(super.getQuery());
        return url.toString();
    }
}
