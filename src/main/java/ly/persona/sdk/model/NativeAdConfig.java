package ly.persona.sdk.model;

/**
 * How a {@link ly.persona.sdk.MediaView} shows a native ad: which creative, and the video's sound,
 * looping and autoplay.
 */
public class NativeAdConfig {

    /**
     * Defaults: a video creative, muted, not looping, with autoplay on.
     */
    private String creativeType = "video";
    private boolean videoMuted = true;
    /**
     * Looping and autoplay have no setters, so they always keep these defaults.
     */
    private boolean videoLooping = false;
    private boolean videoAutoPlay = true;

    public String getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public boolean isVideoLooping() {
        return videoLooping;
    }

    public boolean isVideoAutoPlay() {
        return videoAutoPlay;
    }
}
