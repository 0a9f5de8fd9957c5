/*
 * Sends a MultipartRequest1 over HttpURLConnection and hands any other request to HurlStack. For a
 * multipart request it opens a POST connection, sets the headers and a fixed body length taken
 * from getContentLength, and lets writeTo stream the body. It then reads the status, headers and
 * body into an HttpResponse. The connection stays open until the caller closes the body stream.
 */
package com.zenmemex.hdm.http.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HurlStack that also sends MultipartRequest1: the body is streamed to the connection part by
 * part (files straight from disk) instead of being built in memory. Other requests go through
 * HurlStack unchanged.
 */
public class MultiPartStack extends HurlStack {

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Only multipart uploads take the path below.
        if (!(request instanceof MultipartRequest1)) {
            return super.executeRequest(request, additionalHeaders);
        }
        MultipartRequest1 multipartRequest = (MultipartRequest1) request;
        HttpURLConnection connection = createConnection(new URL(request.getUrl()));
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // additionalHeaders go in first and the request's own headers second, so the request wins
        // when both give the same key.
        Map<String, String> headers = new HashMap<>(additionalHeaders);
        headers.putAll(request.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Set after the header loop so it replaces any Content-Type given in the headers.
        connection.setRequestProperty("Content-Type", multipartRequest.getBodyContentType());
        // The connection streams the body without buffering it and expects exactly this many
        // bytes, so this count and writeTo must describe the same parts.
        connection.setFixedLengthStreamingMode((int) multipartRequest.getContentLength());

        int responseCode;
        try {
            OutputStream out = connection.getOutputStream();
            try {
                multipartRequest.writeTo(out);
            } finally {
                out.close();
            }

            // Sending the body and reading the status can both fail; the connection is
            // disconnected before the IOException goes on to Volley.
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
        // -1 means no valid HTTP status line could be read from the reply.
        if (responseCode == -1) {
            connection.disconnect();
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        List<Header> responseHeaders = new ArrayList<>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key, which is not a header and
            // is skipped.
            if (field.getKey() != null) {
                for (String value : field.getValue()) {
                    responseHeaders.add(new Header(field.getKey(), value));
                }
            }
        }
        InputStream content;
        try {
            content = connection.getInputStream();
        } catch (IOException e) {
            // For an error status such as 500, getInputStream throws, so the error stream supplies
            // the reply body instead.
            content = connection.getErrorStream();
        }
        // No body at all: the response carries only status and headers, and the connection can be
        // released at once.
        if (content == null) {
            connection.disconnect();
            return new HttpResponse(responseCode, responseHeaders);
        }
        final HttpURLConnection opened = connection;
        return new HttpResponse(responseCode, responseHeaders, connection.getContentLength(),
                new FilterInputStream(content) {
                    @Override
                    public void close() throws IOException {
                        // The connection is disconnected only when the reader closes the body, so
                        // it stays usable while Volley reads the content.
                        super.close();
                        opened.disconnect();
                    }
                });
    }
}
