/*
 * Collects a request's named values in insertion order, starting with session, device and version,
 * and renders them as one User-Agent fragment. Callers add more values through the live map that
 * getParams returns, then call buildUserAgent; a later put with an existing key replaces its value
 * but keeps its first position.
 */
package api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a game server request. They travel in the User-Agent as
 * " GameInfo(session=..&device=..&version=..&name=value..)", each value URL-encoded.
 */
public class ApiRequest {

    private static final String MARK = " GameInfo(";

    /**
     * LinkedHashMap keeps the output order: session, device, version, then whatever ApiClient
     * adds, request first.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public ApiRequest(String session, String device, String version) {
        params.put("session", session);
        params.put("device", device);
        params.put("version", version);
    }

    public static String createUserAgent(String session, String device, String version) {
        return new ApiRequest(session, device, version).buildUserAgent();
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String buildUserAgent() {
        StringBuilder userAgent = new StringBuilder(MARK);
        String separator = "";
        for (Map.Entry<String, String> param : params.entrySet()) {
            userAgent.append(separator).append(param.getKey()).append('=').append(encode(param.getValue()));
            separator = "&";
        }
        return userAgent.append(')').toString();
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty string, giving "name=" in the output rather than the
            // word null.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
