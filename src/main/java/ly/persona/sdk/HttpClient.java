/*
 * Performs one blocking HTTP exchange per request. It checks the session rule, opens a connection
 * with the shared timeouts, and sets the method, session header and optional UTF-8 JSON body. It
 * then reads the whole answer into an HttpResponse, which callers judge with hasError. Statuses of
 * 400 and up are read from the error stream, so their body can still carry the server's message.
 */
package ly.persona.sdk;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends {@link HttpRequest}s over HttpURLConnection, blocking; called from background tasks only.
 */
class HttpClient {

    static final String SESSION_HEADER = "X-Session-Token";

    /**
     * A request that needs a session (all but init) is not sent before one is open; the answer
     * is then an error with code 0.
     */
    HttpResponse execute(HttpRequest request) throws IOException {
        if (!request.isInit() && TextUtils.isEmpty(request.getSessionToken())) {
            return new HttpResponse(0, null, "No session");
        }
        HttpURLConnection connection = openConnection(new URL(request.buildUrl()));
        try {
            connection.setRequestMethod(request.getMethod());
            if (!TextUtils.isEmpty(request.getSessionToken())) {
                connection.setRequestProperty(SESSION_HEADER, request.getSessionToken());
            }
            if (request.getBody() != null) {
                byte[] body = request.getBody().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The length comes from the encoded bytes, not the string, because non-ASCII
                // characters take more than one byte in UTF-8. A wrong length here would break the
                // upload.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream gives null when the server sent no body, which leaves the response
            // body null. The message is the HTTP status text.
            return new HttpResponse(code, in == null ? null : read(in), connection.getResponseMessage());
        } finally {
            // Runs after the body has been copied into a string, and also when any earlier step
            // throws.
            connection.disconnect();
        }
    }

    HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(SdkDefaults.TIMEOUT_MS);
        connection.setReadTimeout(SdkDefaults.TIMEOUT_MS);
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        // Collects bytes until read returns -1, then decodes them as UTF-8 in one go, so
        // multi-byte characters split across buffers stay whole.
        while ((length = in.read(buffer)) >= 0) {
            bytes.write(buffer, 0, length);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    static final class HttpResponse {

        final int code;
        private final String body;
        final String message;

        HttpResponse(int code, String body, String message) {
            this.code = code;
            this.body = body;
            this.message = message;
        }

        String getBody() {
            return body;
        }

        /**
         * @return true when there is no answer or its status is not 2xx
         */
        static boolean hasError(HttpResponse response) {
            // For example, the code-0 answer execute makes without a session counts as an error,
            // and so does a 304.
            return response == null || response.code < 200 || response.code >= 300;
        }
    }
}
