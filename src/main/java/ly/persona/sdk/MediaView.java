/*
 * Shows a native ad's creative as either a still image or a video with a mute toggle. setData
 * settles the creative type by weighing the config against the type the data set reports, and
 * stores both objects; show then resets the view and builds the image or the video branch. If the
 * data set is not precached, show instead reports an error to the placement's NativeAd. In the
 * video branch, a global layout listener sizes the VideoView from the file's metadata before
 * playback starts. The MediaPlayer captured in VideoView callbacks is shared by play, pause,
 * isPlaying and setVideoMuted, and setData must come before show because show returns early while
 * dataSet is null.
 */
package ly.persona.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.Locale;

import ly.persona.sdk.model.NativeAdConfig;
import ly.persona.sdk.model.NativeDataSet;
import ly.persona.sdk.model.PersonaError;
import ly.persona.sdk.util.ViewUtils;

public final class MediaView extends FrameLayout {

    private ImageView imageView;
    private VideoView videoView;
    private ImageView soundButton;
    private View videoClickView;
    private View videoContainer;

    private NativeDataSet dataSet;
    /**
     * Starts as a fresh config so the mute listener can read it before setData runs; setData
     * replaces it with the caller's object.
     */
    private NativeAdConfig adConfig = new NativeAdConfig();
    /**
     * Makes onVideoFinished fire only once per show, even when looping replays the video; reset
     * clears it.
     */
    private boolean videoCompleted;
    private VideoListener videoListener;
    /**
     * Assigned only in the prepared, completion and error callbacks, so it stays null until
     * playback is prepared and play, pause, isPlaying and muting do nothing before then.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Shared by the sound button and the video overlay, so a tap on either flips the muted flag
     * stored in adConfig.
     */
    private View.OnClickListener muteClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            setVideoMuted(!adConfig.isVideoMuted());
        }
    };


    public MediaView(@NonNull Context context) {
        this(context, null);
    }

    public MediaView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    private void inflateViews() {
        // Attaching to this view means the returned view is this MediaView, and the lookups below
        // search its inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pn_media_layout, this, true);
        imageView = (ImageView) view.findViewById(R.id.pn_media_image_view);
        videoView = (VideoView) view.findViewById(R.id.pn_media_video_view);
        videoContainer = view.findViewById(R.id.pn_video_container);
        soundButton = (ImageView) view.findViewById(R.id.pn_media_sound_button);
        videoClickView = view.findViewById(R.id.pn_video_click_view);
        soundButton.setOnClickListener(muteClickListener);
        videoClickView.setOnClickListener(muteClickListener);
    }

    @SuppressLint ("WrongConstant")
    public void setData(@NonNull NativeDataSet dataSet, NativeAdConfig adConfig) {

        // The passed config is changed in place, so the caller's NativeAdConfig ends up holding
        // the settled type.
        String configVal = adConfig.getCreativeType();
        String dataVal = dataSet.getCreativeType();

        if (!configVal.equalsIgnoreCase("video") &&
            !configVal.equalsIgnoreCase("image")) {
            // default value:
            adConfig.setCreativeType("video");
        } else {
            // The switches here and in show key on exact lowercase strings, so a config value
            // such as "Video" is stored as "video".
            adConfig.setCreativeType(configVal.toLowerCase(Locale.US));
        }

        // The data set's type wins when it names the other kind: config "image" with data "video"
        // gives "video", while config "all" first becomes "video" and then "image" if the data
        // says "image". Empty data leaves the config choice.
        switch (adConfig.getCreativeType()) {
            case "image":
                if (!TextUtils.isEmpty(dataVal) && dataVal.equalsIgnoreCase("video")) {
                    // data has video, show video:
                    adConfig.setCreativeType("video");
                }
                break;
            case "video":
                if (!TextUtils.isEmpty(dataVal) && dataVal.equalsIgnoreCase("image")) {
                    // we have only image, let show image:
                    adConfig.setCreativeType("image");
                }
                break;
        }

        this.dataSet = dataSet;
        this.adConfig = adConfig;

        log("setData setCreativeType: " + this.adConfig.getCreativeType());
    }

    public void show() {
        // Only NativeEntity.Item data sets are shown; anything else, including no prior setData,
        // makes this a no-op.
        if (((dataSet == null) || !(dataSet instanceof NativeEntity.Item))) {
            return;
        }
        if (dataSet.isPreCached()) {
            log("showView");
            // Clears the previous image and completion flag and rewinds the video, so a repeated
            // show starts fresh.
            reset();
            switch (adConfig.getCreativeType()) {
                case "image":
                    setupImage();
                    break;
                case "video":
                    setupVideo();
                    break;
            }
        } else {
            // Error code 2 goes to the NativeAd registered for this data set's placement, not to
            // this view.
            NativeAd.get(dataSet.getPlacementId())
                    .onFailed(PersonaError.create(2, "data set is not precached for MediaView, please precache it before showing the ad"));
        }
    }

    public void play() {
        // MediaPlayer throws when started in a wrong state; the catch swallows that, so a call
        // before preparation or after an error is silently ignored.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public boolean isPlaying() {
        // Reports false both when no player has been captured yet and when the player throws.
        boolean isPlaying = false;
        try {
            if (mediaPlayer != null) {
                isPlaying = mediaPlayer.isPlaying();
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return isPlaying;
    }

    /**
     * @return {@code this.imageView}
     */
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * @return {@code this.videoView}
     */
    public VideoView getVideoView() {
        return videoView;
    }

    private void setupImage() {

        String path = dataSet.getImageFilePath();
        log("setupImage() data.getImageFilePath(): " + path);
        // With an empty path the view keeps the state reset left, which is an empty image.
        if (TextUtils.isEmpty(path)) return;

        imageView.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.GONE);
        ViewUtils.setupImageView(imageView, this, path);
        log("setupImage");
    }

    private void setupVideo() {

        final String videoFilePath = dataSet.getVideoFilePath();
        log("setupVideo() data.getVideoFilePath(): " + videoFilePath);
        // An empty path leaves the view untouched, so no playback or layout listener is set up.
        if (TextUtils.isEmpty(videoFilePath)) return;

        imageView.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);

        // Runs on every layout pass until sizing succeeds, so a failed metadata read or a zero
        // size is retried on the next pass instead of giving up.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                int viewHeight = 0, viewWidth = 0;

                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(getContext(), Uri.parse(videoFilePath));
                    String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    retriever.release();

                    // A missing metadata value makes parseInt throw; the catch then leaves both
                    // sizes at zero, which keeps the listener registered.
                    int videoHeight = Integer.parseInt(h);
                    int videoWidth = Integer.parseInt(w);

                    // Returns the target size as width at index 0 and height at index 1, fitted to
                    // this view for the video's dimensions.
                    int[] wh = ViewUtils.calculateViewSize(MediaView.this, videoWidth, videoHeight);
                    viewWidth = wh[0];
                    viewHeight = wh[1];

                    log("setupVideo() viewHeight: " + viewHeight + " viewWidth: " + viewWidth);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                    // Centres the resized video in its container.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    videoView.setLayoutParams(params);
                    videoView.requestLayout();
                    soundButton.requestLayout();
                    MediaView.this.requestLayout();

                } catch (Throwable err) {
                    err.printStackTrace();
                }

                // Playback starts and the listener is removed only once both sizes are non-zero,
                // so startPlaying runs once per successful sizing.
                if (viewHeight != 0 && viewWidth != 0) {

                    startPlaying();

                    //noinspection deprecation
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        videoView.setZOrderMediaOverlay(true);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                log("setOnCompletionListener");
                // Capturing the player here lets play, pause and mute work after completion even
                // if the prepared callback never captured it.
                mediaPlayer = mp;
                if (!videoCompleted) {
                    videoCompleted = true;
                    if (videoListener != null) {
                        videoListener.onVideoFinished();
                    }
                }
                // Looping restarts the player and rewinds to the start; otherwise reset rewinds
                // and pauses, leaving the first frame.
                if (adConfig.isVideoLooping()) {
                    if (!mp.isPlaying()) {
                        mp.start();
                    }
                    mp.seekTo(0);
                } else {
                    reset();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                log("setOnErrorListener");
                mediaPlayer = mp;
                // Returning false tells VideoView the error was not handled here.
                return false;
            }
        });

        log("setupVideo");
    }

    private void reset() {
        log("reset");
        videoCompleted = false;
        imageView.setImageDrawable(null);
        // Dropping the prepared listener stops a pending preparation from applying mute or
        // autostart after the view was reset.
        videoView.setOnPreparedListener(null);
        videoView.seekTo(0);
        videoView.pause();
    }

    /**
     * setVideoURI starts preparation, and the prepared callback captures the player, applies the
     * stored mute state and starts playback only if autoplay is configured.
     */
    private void startPlaying() {
        if (dataSet == null) return;
        try {
            videoView.requestFocus();

            String videoFilePath = dataSet.getVideoFilePath();

            log("startPlaying() data.getVideoFilePath(): " + videoFilePath);

            Uri uri = Uri.parse(videoFilePath);
            videoView.setVideoURI(uri);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        mediaPlayer = mp;
                    }
                    // Reapplying the stored flag restores both the volume and the sound button
                    // icon for a newly prepared player.
                    boolean videoMuted = adConfig.isVideoMuted();
                    setVideoMuted(videoMuted);
                    if (adConfig.isVideoAutoPlay()) {
                        videoView.start();
                    }
                }
            });
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    private void setVideoMuted(boolean muted) {
        // With no player yet, neither the volume, the stored flag nor the icon changes, so a tap
        // before preparation is lost.
        if (mediaPlayer != null) {
            try {
                if (muted) {
                    mediaPlayer.setVolume(0, 0);
                    adConfig.setVideoMuted(true);
                    soundButton.setImageResource(R.drawable.sound_off);
                } else {
                    mediaPlayer.setVolume(1, 1);
                    adConfig.setVideoMuted(false);
                    soundButton.setImageResource(R.drawable.sound_on);
                }
            } catch (Throwable err) {
                err.printStackTrace();
            }
        }
    }

    private final void log(String text) {
        // logging is disabled
    }

    public final void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Called on the first completion after each show, as tracked by videoCompleted.
     */
    public interface VideoListener {

        void onVideoFinished();
    }
}
