package ly.persona.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Shows a cached image file (a path or file:// URI) in the target, decoded at no more than
     * about twice the width of sizeRef (once sizeRef has been laid out).
     */
    public static void setupImageView(ImageView target, View sizeRef, String path) {
        if (path == null) {
            // A null path throws rather than leaving the view empty, and so does a file that can't
            // be decoded.
            throw new IllegalArgumentException("No image file");
        }
        String file = Uri.parse(path).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        // A width of 0 (not laid out yet) skips downsampling, so the image is decoded at full
        // size.
        int width = sizeRef.getWidth();
        options.inSampleSize = 1;
        // Doubles while the next step still leaves at least twice the view's width. For a 2000 px
        // image in a 400 px view it stops at 2, giving 1000 px.
        while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("Can't decode " + path);
        }
        target.setImageBitmap(bitmap);
    }

    /**
     * @return {width, height}: the video's size scaled to fit the view, aspect kept; a view with
     * no height yet takes the height the view's width gives
     */
    public static int[] calculateViewSize(View view, int videoWidth, int videoHeight) {
        // Example: a 1280x720 video in a 640x400 view gets scale min(0.5, 0.556) = 0.5, so the
        // result is 640x360.
        float scale = (float) view.getWidth() / videoWidth;
        // A height of 0 (not laid out yet) fits the width only.
        if (view.getHeight() > 0) {
            scale = Math.min(scale, (float) view.getHeight() / videoHeight);
        }
        return new int[]{Math.round(videoWidth * scale), Math.round(videoHeight * scale)};
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable drawable) {
        // setBackground exists only from API 16 on. Older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
