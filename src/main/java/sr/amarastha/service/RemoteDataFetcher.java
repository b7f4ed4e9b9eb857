package sr.amarastha.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Posts key/value pairs as a form to a path under a base URL and returns the reply's text.
 * The system property "amarastha.backend" (scheme and host, e.g. http://127.0.0.1:8080), when
 * set, takes the place of the base URL's scheme and host; its path stays.
 */
public class RemoteDataFetcher {

    private final String baseUrl;

    protected RemoteDataFetcher(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static RemoteDataFetcher getInstance(String baseUrl) {
        return new RemoteDataFetcher(baseUrl);
    }

    public String fetch(String path, String... keyValues) throws IOException {
        return send("POST", url(path), "application/x-www-form-urlencoded", form(keyValues));
    }

    protected String url(String path) {
        String backend = System.getProperty("amarastha.backend");
        String base = backend == null ? baseUrl : backend + URI.create(baseUrl).getRawPath();
        return base + "/" + path;
    }

    /** Alternating keys and values, URL-encoded and joined with '&'. */
    protected static String form(String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        return form.toString();
    }

    /** Sends the request, with the body when there is one; an HTTP error status throws. */
    protected static String send(String method, String url, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try {
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
                return reply.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }
}
