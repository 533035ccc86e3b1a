/*
 * Carries out the SDK's HTTP calls to the ad server and returns parsed responses. initSession
 * stores the returned session token, and every later request carries whatever token is held at the
 * time it is built, which is null before a successful init. Each request method builds an
 * HttpRequest against the configured base URL, tags it, runs it through one lazily created
 * HttpClient and parses the result. Failures are caught and turned into a null or false result
 * instead of an exception. Error responses and caught exceptions are sent to /logError by tasks
 * queued on AdTaskManager, while downloadFile writes a file to disk and resumes a partial file
 * with an HTTP Range request.
 */
package ly.persona.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import ly.persona.sdk.model.UrlMap;
import ly.persona.sdk.util.AdTaskManager;
import ly.persona.sdk.util.DeviceInfo;

final class RestClient {
    /**
     * Created on first use by getHttpClient; every request, error reports included, goes through
     * this one client.
     */
    private HttpClient httpClient;
    /**
     * Supplies the base URL for the server calls. fetchEndCard does not use it, since it takes the
     * whole address from its url argument, and downloadFile's error report puts the file URL in
     * the base URL instead.
     */
    private ServerConfig config = SdkDefaults.SERVER_CONFIG;

    /**
     * Stays null until initSession gets a non-null parsed response; a failed init leaves the
     * previous value in place.
     */
    private String sessionToken = null;

    protected RestClient() {
    }

    final HttpClient getHttpClient() {
        if (httpClient == null) {
            this.httpClient = new HttpClient();
        }
        return httpClient;
    }

    /**
     * Returns null when the call throws or the response cannot be parsed. A throwable here is
     * logged only locally with Logger.error and is not sent to /logError, whereas a parsed error
     * response is still reported through reportErrorIfNeeded.
     */
    InitResponse initSession() {
        InitResponse eItem = null;
        try {
            HttpRequest eReq = new HttpRequest("POST", "/init");
            eReq.setBaseUrl(this.config.getBaseUrl());
            eReq.markAsInit();
            eReq.setBody(InitResponse.buildRequestBody());
            eReq.setTag("INIT");
            eItem = InitResponse.parseInit(getHttpClient().execute(eReq));
            if (eItem != null) {
                sessionToken = eItem.sessionToken;
            }
            reportErrorIfNeeded(eItem, eReq);
        } catch (Throwable e) {
            Logger.error("RestClient", e);
        }
        return eItem;
    }

    @Nullable
    NativeEntity fetchNativeAd(String adId, int adsCount,String creativeType, List<String> caidArray) {
        NativeEntity eItem = null;
        try {
            String networkType = DeviceInfo.getNetworkType();
            // The network type from DeviceInfo is sent along with the ad id, count, creative type
            // and caid list. A thrown exception is reported through logException, and null is
            // returned.
            CampaignQuery rp = new NativeEntity.NativeRequestParams(networkType, adId, adsCount,creativeType, caidArray);
            HttpRequest eReq = new HttpRequest("GET", "/sdk/native");
            eReq.setBaseUrl(this.config.getBaseUrl());
            eReq.setSessionToken(this.sessionToken);
            eReq.setTag("NATIVE");


            eReq.setParameters(rp.toParameters());

            eItem = NativeEntity.parseNative(getHttpClient().execute(eReq));
            reportErrorIfNeeded(eItem, eReq);
        } catch (Throwable e) {
            logException(e, "Request of get native failed");
        }
        return eItem;
    }

    @Nullable
    CampaignResponse fetchCampaigns(String adId, int templateId, List<String> caidArray) {
        CampaignResponse eItem = null;
        try {
            String networkType = DeviceInfo.getNetworkType();
            // Same request shape as fetchNativeAd, except that a templateId takes the place of the
            // count and creative type.
            CampaignQuery cq = new CampaignQuery(networkType, adId, templateId, caidArray);
            HttpRequest eReq = new HttpRequest("GET", "/campaigns");
            eReq.setBaseUrl(this.config.getBaseUrl());
            eReq.setSessionToken(this.sessionToken);
            eReq.setTag("CAMPAIGNS");
            eReq.setParameters(cq.toParameters());

            eItem = CampaignResponse.parseCampaigns(getHttpClient().execute(eReq));
            reportErrorIfNeeded(eItem, eReq);
        } catch (Throwable e) {
            logException(e, "Request of get campaign failed");
        }
        return eItem;
    }

    @Nullable
    ImpressionResponse postImpressionStarted(String impId) {
        // An empty impression id returns null before any request is built; otherwise the id fills
        // the %s in the path.
        if (TextUtils.isEmpty(impId)) {
            return null;
        }
        ImpressionResponse eItem = null;
        try {
            HttpRequest eReq = new HttpRequest("POST", "/impressions/%s", impId);
            eReq.setBaseUrl(this.config.getBaseUrl());
            eReq.setSessionToken(this.sessionToken);
            eReq.setTag("IMPRESSIONS_STARTED");
            eItem = ImpressionResponse.parseImpression(getHttpClient().execute(eReq));
            reportErrorIfNeeded(eItem, eReq);
        } catch (Throwable e) {
            logException(e, "Post of impression started failed");
        }
        return eItem;
    }

    @Nullable
    ImpressionResponse postImpressionClick(String impId, UrlMap<String, Object> parameters) {
        return postImpressionClickWithParams(null, impId, parameters);
    }

    @Nullable
    ImpressionResponse postImpressionClickWithParams(String paramsJsonString, String impId, UrlMap<String, Object> parameters) {
        if (TextUtils.isEmpty(impId)) {
            return null;
        }
        ImpressionResponse eItem = null;
        try {
            HttpRequest eReq = new HttpRequest("POST", "/impressions/%s/click", impId);
            eReq.setBaseUrl(this.config.getBaseUrl());
            eReq.setSessionToken(this.sessionToken);
            if (! TextUtils.isEmpty(paramsJsonString)) {
                // putAll overwrites existing keys, so when a key appears both in the caller's map
                // and in the parsed JSON, the parsed value is the one sent.
                parameters.putAll(AppWallResponse.ClickInfo.parseClickParameters(paramsJsonString));
            }
            eReq.setParameters(parameters);
            eReq.setTag("IMPRESSIONS_CLICK");
            eItem = ImpressionResponse.parseImpression(getHttpClient().execute(eReq));
            reportErrorIfNeeded(eItem, eReq);
        } catch (Throwable e) {
            logException(e, "Post of impression click failed");
        }
        return eItem;
    }

    @Nullable
    ImpressionResponse postImpressionFinished(String impId) {
        if (TextUtils.isEmpty(impId)) {
            return null;
        }
        ImpressionResponse eItem = null;
        try {
            HttpRequest eReq = new HttpRequest("POST", "/impressions/%s/finished", impId);
            eReq.setBaseUrl(this.config.getBaseUrl());
            eReq.setSessionToken(this.sessionToken);
            eReq.setTag("IMPRESSIONS_FINISHED");
            eItem = ImpressionResponse.parseImpression(getHttpClient().execute(eReq));
            reportErrorIfNeeded(eItem, eReq);
        } catch (Throwable e) {
            logException(e, "Post of impression finished failed");
        }
        return eItem;
    }

    /**
     * The body is read with Boolean.valueOf, which gives true only for "true" in any letter case.
     * For example, a body of "TRUE" gives true, while "1", an empty body or a null body gives
     * false. A thrown exception also gives false and is sent through logException.
     */
    boolean canView(String campaignId) {
        if (TextUtils.isEmpty(campaignId)) {
            return false;
        }
        boolean cv = false;
        try {
            HttpRequest eReq = new HttpRequest("GET", "/canView/%s", campaignId);
            eReq.setBaseUrl(this.config.getBaseUrl());
            eReq.setSessionToken(this.sessionToken);
            eReq.setTag("CAN_VIEW");
            cv = Boolean.valueOf(getHttpClient().execute(eReq).getBody());

        } catch (Throwable e) {
            logException(e, "Check CanView of campaign failed");
        }
        return cv;
    }

    /**
     * Parsed the same way as canView; AdPresenter's finish task calls this to decide whether to
     * reward the user.
     */
    boolean canReward(String campaignId) {
        if (TextUtils.isEmpty(campaignId)) {
            return false;
        }
        boolean cv = false;
        try {
            HttpRequest eReq = new HttpRequest("GET", "/canReward/%s", campaignId);
            eReq.setBaseUrl(this.config.getBaseUrl());
            eReq.setSessionToken(this.sessionToken);
            eReq.setTag("CAN_REWARD");
            cv = Boolean.valueOf(getHttpClient().execute(eReq).getBody());

        } catch (Throwable e) {
            logException(e, "Check CanReward of campaign failed");
        }
        return cv;
    }

    @Nullable
    PopupOffersResponse fetchPopupOffers(String campaignId) {
        // An empty campaign id returns null without a request; otherwise the id fills the %s in
        // the /offers path.
        if (TextUtils.isEmpty(campaignId)) {
            return null;
        }
        PopupOffersResponse eItem = null;
        try {
            HttpRequest eReq = new HttpRequest("GET", "/offers/%s", campaignId);
            eReq.setBaseUrl(this.config.getBaseUrl());
            eReq.setSessionToken(this.sessionToken);
            eReq.setTag("POPUP_OFFERS");
            eItem = PopupOffersResponse.parseOffers(getHttpClient().execute(eReq));
            reportErrorIfNeeded(eItem, eReq);
        } catch (Throwable e) {
            logException(e, "Download Popup Offers failed");
        }
        return eItem;
    }

    @Nullable
    AppWallResponse fetchAppWall(String adId) {
        // The query is built from adId by AppWallResponse; an empty adId returns null before any
        // request is made.
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        AppWallResponse eItem = null;
        try {
            HttpRequest eReq = new HttpRequest("GET", "/appWall/");
            eReq.setBaseUrl(this.config.getBaseUrl());
            eReq.setSessionToken(this.sessionToken);
            eReq.setTag("APP_WALL");
            eReq.setParameters(AppWallResponse.buildParameters(adId));
            eItem = AppWallResponse.parseAppWall(getHttpClient().execute(eReq));
            reportErrorIfNeeded(eItem, eReq);
        } catch (Throwable e) {
            logException(e, "Download App Wall failed");
        }
        return eItem;
    }

    @Nullable
    public String fetchEndCard(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String html = null;
        try {
            // With an empty base URL, the address comes from url alone. The body is returned even
            // when the response is an error, and that error is reported by wrapping the HTTP
            // response in an ImpressionResponse.
            HttpRequest eReq = new HttpRequest();
            eReq.setBaseUrl("");
            eReq.setPath(url);
            eReq.setSessionToken(this.sessionToken);
            eReq.setTag("END_CARD");
            HttpClient.HttpResponse httpResponse = getHttpClient().execute(eReq);
            html = httpResponse.getBody();
            if (HttpClient.HttpResponse.hasError(httpResponse)) {
                reportErrorIfNeeded(ImpressionResponse.createError(httpResponse), eReq);
            }
        } catch (Throwable e) {
            logException(e, "HTML downloading is failed");
        }
        return html;
    }

    /**
     * Returns true when an existing file is already complete or the download runs to the end of
     * the stream. Returns false when the directory cannot be made, when the status is neither 200
     * nor 206, when the thread is interrupted, or when anything throws.
     */
    boolean downloadFile(URL url, File targetDir, String fileName) {
        Logger.debug("Starting file downloading...");
        boolean result;
        try {
            if (!targetDir.exists()) {
                Logger.debug("check folder");
                if (!targetDir.mkdirs()) {
                    Logger.debug("Can't create cache directory. File: " + targetDir + "\nexists: " + targetDir.exists());
                    // mkdirs returns false when another thread created the directory in the
                    // meantime, so the directory's existence is checked again before giving up.
                    if (!targetDir.exists()) {
                        return false;
                    }
                }
            }

            File outputFile;
            // totalDownloaded holds the size of the existing partial file and is used only in the
            // logged total.
            long totalDownloaded = 0, fileSize;

            HttpURLConnection connection = getHttpClient().openConnection(url);

            outputFile = new File(targetDir, fileName);
            if (outputFile.exists()) {

                totalDownloaded = outputFile.length();
                // Content length is -1 when the server omits it, in which case an existing file
                // can't be known complete, so it is never skipped: the rest is asked for below.
                fileSize = connection.getContentLength();

                Logger.debug("Downloaded: " + totalDownloaded + "    Size: " + fileSize);

                // For example, a 500-byte file with a content length of 500 returns true without a
                // download, while 300 of 500 bytes leads to a new request with the header
                // "bytes=300-".
                if (fileSize >= 0 && totalDownloaded >= fileSize) {
                    Logger.debug("Wiping file");
                    connection.disconnect();
                    return true;
                }
                try {
                    // The length was read on the open connection, which takes no more headers, so
                    // the rest is asked for on a new one. Should that fail, the partial file is
                    // deleted.
                    connection.disconnect();
                    connection = getHttpClient().openConnection(url);
                    connection.setRequestProperty("Range", "bytes=" + (outputFile.length()) + "-");
                    Logger.debug("Resuming from :" + outputFile.length());
                } catch (Throwable ex) {
                    outputFile.delete();
                }
            }

            // getResponseCode sends the request. A server that ignores Range answers 200 with the
            // whole file, which the writer below then overwrites from the start.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {

                // For a 206 answer, this length counts only the remaining bytes, which is why the
                // logged total adds the size already on disk.
                int totalFileSize = connection.getContentLength();
                Logger.debug("Total Length" + (float) (totalFileSize + totalDownloaded));
                connection.connect();

                InputStream inputstream = connection.getInputStream();
                FileOutputStream fos;
                // Append mode is used when the server answered 206 to the Range header; a 200
                // answer is the whole file, which replaces what was there.
                if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    fos = new FileOutputStream(outputFile);
                } else {
                    fos = new FileOutputStream(outputFile, true);
                }

                int length;
                byte[] buffer = new byte[8192];
                result = true;
                // read returns -1 at the end of the stream. Thread.interrupted clears the
                // interrupt flag when it reports an interrupt. Bytes written before an interrupt
                // stay in the file, so a later call can resume from them with Range.
                while ((length = inputstream.read(buffer)) >= 0) {
                    if (Thread.interrupted()) {
                        Logger.info("Caching interrupted.");
                        result = false;
                        break;
                    }
                    fos.write(buffer, 0, length);
                }
                inputstream.close();
                fos.close();
                connection.disconnect();
                Logger.debug("Downloading finished: " + outputFile.getPath());
                return result;
            } else {
                Logger.debug("Server returned HTTP " + responseCode
                        + " " + connection.getResponseMessage());
                // A status other than 200 or 206 is reported as an error response carrying the
                // status code and message, with the file URL put in the request's base URL.
                ImpressionResponse errResponse = new ImpressionResponse(
                        "error", connection.getResponseMessage(), responseCode);
                HttpRequest errRequest = new HttpRequest();
                errRequest.setBaseUrl(url.toString());
                reportErrorIfNeeded(errResponse, errRequest);
                connection.disconnect();
                return false;
            }
        } catch (Throwable e) {
            logException(e, "Caching file is failed");
        }
        return false;
    }

    //ネットワーク利用可否
    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context or when there is no active network; only a network that
        // reports itself connected counts.
        boolean rtnValue = false;

        if (context != null) {
            ConnectivityManager eCon = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo eInfo = eCon.getActiveNetworkInfo();
            rtnValue = eInfo != null && eInfo.isConnected();
        }
        return rtnValue;
    }

    private final void reportErrorIfNeeded(final ImpressionResponse error, final
    HttpRequest request) {
        // Only responses that isError accepts are reported, and the report is queued as a task
        // rather than sent inline.
        if (ImpressionResponse.isError(error)) {
            postError(error, request);
        }
    }

    /**
     * API サーバへエラーを報告する
     */
    public void postError(final ImpressionResponse error, final HttpRequest
            request) {
        // A null error or request drops the report. Otherwise sending is queued on AdTaskManager,
        // so the failing request path does not wait for a second HTTP call.
        if (error == null || request == null) {
            return;
        }

        AdTaskManager.AdTask tsk = new AdTaskManager.AdTask("postErrorAsync", 0, "") {
            @Override
            public void run() {
                sendErrorLog(error, request);
            }
        };
        AdTaskManager.execute(tsk);
    }

    public void logException(final Throwable error, final String message) {
        // A null throwable is ignored; the local log and the upload both happen later, inside the
        // queued task.
        if (error == null) {
            return;
        }
        AdTaskManager.AdTask tsk = new AdTaskManager.AdTask("postErrorAsync", 0, "") {
            @Override
            public void run() {
                sendExceptionLog(error, message);
            }
        };
        AdTaskManager.execute(tsk);
    }

    private void sendErrorLog(ImpressionResponse error, HttpRequest request) {
        if (error == null || request == null) {
            return;
        }
        try {
            // Without a network, the report is dropped, not kept for a retry.
            if (!isNetworkAvailable(Personaly.getContext())) {
                return;
            }
            HttpRequest eReq = createErrorRequest();
            String logbody = ErrorReportBuilder.buildErrorReport(error, request);
            eReq.setBody(logbody);
            // The result of this request is not checked, and a failure here is only logged
            // locally, so a failed error report never leads to another report.
            getHttpClient().execute(eReq);
        } catch (Throwable e) {
            Logger.error("RestClient", e);
        }
    }

    private void sendExceptionLog(Throwable error, String message) {
        if (error == null) {
            return;
        }
        // The exception is logged locally before the network check, so it appears in the log even
        // when offline.
        Logger.error("RestClient", error);
        try {
            if (!isNetworkAvailable(Personaly.getContext())) {
                return;
            }
            HttpRequest eReq = createErrorRequest();
            String logbody = ErrorReportBuilder.buildExceptionReport(error, message);
            eReq.setBody(logbody);
            getHttpClient().execute(eReq);
        } catch (Throwable e) {
            Logger.error("RestClient", e);
        }
    }

    private HttpRequest createErrorRequest() {
        HttpRequest eReq = new HttpRequest("POST", "/logError");
        eReq.setBaseUrl(this.config.getBaseUrl());
        eReq.setSessionToken(this.sessionToken);
        eReq.setTag("LOG_ERROR");
        return eReq;
    }

}
