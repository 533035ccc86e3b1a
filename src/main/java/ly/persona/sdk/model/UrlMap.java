package ly.persona.sdk.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, kept in the order they were put; written out as a URL query.
 */
public class UrlMap<K, V> extends LinkedHashMap<K, V> {

    /**
     * @return "key=value&..." with both sides URL-encoded; entries with a null value are left out
     */
    public String toQuery() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<K, V> entry : entrySet()) {
                // A skipped entry adds no "&", so the query never has empty pairs.
                if (entry.getValue() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                // A null key is written as "null". URLEncoder writes a space as "+", so "a b"
                // becomes a+b.
                query.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this line is not reached.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
