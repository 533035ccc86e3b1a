package ly.persona.sdk;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.net.URL;

/**
 * Downloads a native ad's media (icon, image, video, privacy-policy icon) into the app's cache
 * dir, blocking; each file is named after its URL, so a file already there whole is not fetched
 * again, and one cut short is completed.
 */
final class MediaCache {

    private MediaCache() {
    }

    /**
     * Sets the item's file paths; the item counts as pre-cached when every media it names has
     * been saved.
     */
    static void cache(NativeEntity.Item item) {
        File dir = new File(Personaly.getContext().getCacheDir(), SdkDefaults.MEDIA_DIR);
        item.iconFilePath = download(item.iconUrl, dir);
        item.imageFilePath = download(item.imageUrl, dir);
        item.videoFilePath = download(item.videoUrl, dir);
        item.privacyPolicyFilePath = download(item.privacyPolicyIconUrl, dir);
        // A missing URL counts as saved. One failed download leaves the item not pre-cached, while
        // the paths of the others stay set.
        item.preCached = saved(item.iconUrl, item.iconFilePath) && saved(item.imageUrl, item.imageFilePath)
                && saved(item.videoUrl, item.videoFilePath)
                && saved(item.privacyPolicyIconUrl, item.privacyPolicyFilePath);
    }

    private static boolean saved(String url, String filePath) {
        return TextUtils.isEmpty(url) || filePath != null;
    }

    /**
     * @return the file:// URI of the saved copy, or null for no URL or a failed download
     */
    private static String download(String url, File dir) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // The hash prefix keeps files of the same name from different URLs apart. A URL with
            // no path gives the suffix "null".
            String name = Integer.toHexString(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment();
            if (SdkManager.getInstance().restClient.downloadFile(new URL(url), dir, name)) {
                return Uri.fromFile(new File(dir, name)).toString();
            }
        } catch (Exception e) {
            Logger.error("MediaCache", e);
        }
        return null;
    }
}
