/*
 * Builds the JSON text of error reports. Both builders start from a common header of report type,
 * app id, user id and OS release. One then adds the failed request with the server's code and
 * message; the other adds an exception with its first stack frames.
 */
package ly.persona.sdk;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON bodies of the error reports sent to /logError.
 */
final class ErrorReportBuilder {

    private static final int STACK_LINES = 8;

    private ErrorReportBuilder() {
    }

    /**
     * A request the server answered with an error.
     */
    static String buildErrorReport(ImpressionResponse error, HttpRequest request) throws JSONException {
        JSONObject report = newReport("response");
        report.put("request", request.getTag());
        // The reported URL is the full one, query string included.
        report.put("url", request.buildUrl());
        report.put("code", error.code);
        report.put("message", error.message);
        return report.toString();
    }

    /**
     * A failure inside the SDK, with the first lines of its stack.
     */
    static String buildExceptionReport(Throwable error, String message) throws JSONException {
        JSONObject report = newReport("exception");
        report.put("message", message);
        report.put("exception", error.toString());
        StringBuilder stack = new StringBuilder();
        StackTraceElement[] frames = error.getStackTrace();
        // A 20-frame stack writes only frames 0 to 7, each followed by a newline. A stack shorter
        // than eight frames is written whole.
        for (int i = 0; i < frames.length && i < STACK_LINES; i++) {
            stack.append(frames[i]).append('\n');
        }
        report.put("stack", stack.toString());
        return report.toString();
    }

    private static JSONObject newReport(String type) throws JSONException {
        JSONObject report = new JSONObject();
        report.put("type", type);
        report.put("appId", Personaly.CONFIG.getAppId());
        report.put("userId", Personaly.CONFIG.getUserId());
        report.put("osVersion", Build.VERSION.RELEASE);
        return report;
    }
}
