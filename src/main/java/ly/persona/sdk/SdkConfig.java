package ly.persona.sdk;

/**
 * Who uses the SDK: the app (its id, given to {@link Personaly#init}) and the app's user, whom
 * the server credits for offers. Set the user before init.
 */
public final class SdkConfig {

    /**
     * Volatile, so a value written on one thread is seen by the SDK's background work.
     */
    private volatile String userId = "";
    private volatile String appId = "";

    SdkConfig() {
    }

    public void setUserId(String userId) {
        // Null becomes empty, so the user id is never null.
        this.userId = userId == null ? "" : userId;
    }

    String getUserId() {
        return userId;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    String getAppId() {
        return appId;
    }
}
