package ly.persona.sdk;

/**
 * Fixed settings of the SDK.
 */
final class SdkDefaults {

    /** The Persona.ly ad server. */
    static final ServerConfig SERVER_CONFIG = new ServerConfig("http://api.persona.example");

    /** Folder in the app's cache dir that holds downloaded ad media. */
    static final String MEDIA_DIR = "persona_media";

    /** A fetched ad stays usable for this long before a load asks the server again. */
    static final long CACHE_LIFETIME_MS = 30 * 60 * 1000L;

    /** How many redirects of a tracking link are followed before the store is opened directly. */
    static final int MAX_REDIRECTS = 5;

    /**
     * 15 seconds, in milliseconds like the other durations here.
     */
    static final int TIMEOUT_MS = 15000;

    private SdkDefaults() {
    }
}
