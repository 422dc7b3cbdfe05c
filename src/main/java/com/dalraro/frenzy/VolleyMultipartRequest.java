/*
 * Volley request that builds a multipart/form-data body from text fields and named byte parts and
 * hands the raw NetworkResponse, unparsed, to its listener. The boundary is fixed when the request
 * is constructed, so getBodyContentType and getBody always agree on it.
 */
package com.dalraro.frenzy;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Built from the construction time in milliseconds, so two requests made in the same
     * millisecond share a boundary.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;
    private final Map<String, String> params;
    private final Map<String, DataPart> data;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener, Map<String, String> params, Map<String, DataPart> data) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
        this.data = data;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * Text fields come first, then files, each opened by "--" plus the boundary, with a closing
     * "--" boundary "--" line last; params and data must both be non-null, since their entrySet is
     * read.
     */
    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Names and values are written as given, with no escaping, so a quote or a line
                // matching the boundary inside them would change the body's structure.
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                        + param.getValue() + "\r\n");
            }
            for (Map.Entry<String, DataPart> part : data.entrySet()) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                        + "\"; filename=\"" + part.getValue().fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                body.write(part.getValue().content);
                write(body, "\r\n");
            }
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // An IOException is printed, and whatever was written before it is still returned as
            // the body.
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Every delivered response counts as a success; cache headers are taken from the response
        // as sent.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    public static class DataPart {
        String fileName;
        byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
