package sr.amarastha.service;

import java.io.IOException;

/**
 * Sends a GET with the key/value pairs added to the path's query, which the path may already
 * hold, and returns the reply's text.
 */
public class RemoteDataFetcherGet extends RemoteDataFetcher {

    protected RemoteDataFetcherGet(String baseUrl) {
        super(baseUrl);
    }

    public static RemoteDataFetcherGet getInstance(String baseUrl) {
        return new RemoteDataFetcherGet(baseUrl);
    }

    @Override
    public String fetch(String path, String... keyValues) throws IOException {
        String query = form(keyValues);
        if (!query.isEmpty()) {
            path += (path.contains("?") ? "&" : "?") + query;
        }
        return send("GET", url(path), null, null);
    }
}
