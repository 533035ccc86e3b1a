package ly.persona.sdk;

/**
 * Where the SDK's server is. Request paths begin with "/", so the base URL ends without one.
 */
final class ServerConfig {

    private final String baseUrl;

    ServerConfig(String baseUrl) {
        // Kept as given. Callers append paths such as "/offerWall/?" to it directly.
        this.baseUrl = baseUrl;
    }

    String getBaseUrl() {
        return baseUrl;
    }
}
