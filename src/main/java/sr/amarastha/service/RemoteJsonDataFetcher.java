/*
 * Builds one JSON object from alternating keys and values and posts it with the parent's send. The
 * URL comes from the parent's url(path), so the backend property override applies here as well.
 */
package sr.amarastha.service;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Posts key/value pairs as one JSON object and returns the reply's text.
 */
public class RemoteJsonDataFetcher extends RemoteDataFetcher {

    protected RemoteJsonDataFetcher(String baseUrl) {
        super(baseUrl);
    }

    public static RemoteJsonDataFetcher getInstance(String baseUrl) {
        return new RemoteJsonDataFetcher(baseUrl);
    }

    @Override
    public String fetch(String path, String... keyValues) throws IOException {
        JSONObject body = new JSONObject();
        try {
            // A trailing key with no value is dropped, as in the form encoding, and a repeated key
            // keeps its last value because put replaces it.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                body.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // Wrapping the JSONException means callers only ever handle IOException.
            throw new IOException(e);
        }
        return send("POST", url(path), "application/json", body.toString());
    }
}
