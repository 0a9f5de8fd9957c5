/*
 * Builds and streams a multipart/form-data upload and parses the JSON reply. getContentLength and
 * writeTo walk the same parts in the same order: text parts from params, then a header, the bytes
 * and a CRLF for each file, then the closing delimiter. MultiPartStack calls getContentLength
 * first to fix the body length, then writeTo to send it. The reply bytes become a JSONObject that
 * goes to the listener, and a parse failure becomes a ParseError.
 */
package com.zenmemex.hdm.http.upload;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST of a multipart/form-data body: one text part per entry of params, then one file part per
 * file, all under the same part name. The reply is read as a JSON object. It is sent by
 * MultiPartStack, which streams the files from disk, so the queue must be built with it.
 */
public class MultipartRequest1 extends Request<JSONObject> {

    /**
     * Used both in the Content-Type header and in every part delimiter, so these bytes must not
     * occur inside any part's content.
     */
    private static final String BOUNDARY = "----ZenmemexFormBoundary7MA4YWxkTrZu0gW";
    private static final String LINE_END = "\r\n";
    private static final String CHARSET = "UTF-8";

    private final Response.Listener<JSONObject> mListener;
    private final String mPartName;
    private final List<File> mFiles;
    private final Map<String, String> mParams;

    /**
     * The single file is wrapped in a new list so both constructors share the same writing code.
     */
    public MultipartRequest1(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                             String partName, File file, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mPartName = partName;
        mFiles = new ArrayList<>();
        mFiles.add(file);
        mParams = params;
        // One attempt only: a resent upload would post twice. 30 s as in HttpRequest.
        setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1.0f));
    }

    /**
     * The listeners come in the opposite order to the first constructor, and the given list is
     * used as passed.
     */
    public MultipartRequest1(String url, Response.ErrorListener errorListener, Response.Listener<JSONObject> listener,
                             String partName, List<File> files, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mPartName = partName;
        mFiles = files;
        mParams = params;
        setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1.0f));
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    /**
     * Exact byte count of what writeTo writes.
     */
    public long getContentLength() throws UnsupportedEncodingException {
        // Sums the same pieces writeTo writes. For example, one param plus one 1000-byte file
        // gives the text part's bytes, plus the file header's bytes, plus 1000, plus 2 for the
        // CRLF, plus the closing line.
        long length = 0;
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            length += textPart(entry.getKey(), entry.getValue()).length;
        }
        for (File file : mFiles) {
            // The file's size is read here and its content later in writeTo, so it must not change
            // between the two calls. LINE_END is ASCII, so its two chars are two UTF-8 bytes.
            length += fileHeader(file).length + file.length() + LINE_END.length();
        }
        length += closing().length;
        return length;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            out.write(textPart(entry.getKey(), entry.getValue()));
        }
        // One 8 KB buffer is reused for every file, so no whole file is held in memory.
        byte[] buffer = new byte[8192];
        for (File file : mFiles) {
            out.write(fileHeader(file));
            InputStream in = new FileInputStream(file);
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            // This CRLF closes the file's content before the next delimiter and is counted in
            // getContentLength.
            out.write(LINE_END.getBytes(CHARSET));
        }
        out.write(closing());
        out.flush();
    }

    /**
     * Delimiter, a Content-Disposition naming the field, a text/plain type, a blank line, then the
     * value and a CRLF.
     */
    private byte[] textPart(String name, String value) throws UnsupportedEncodingException {
        return ("--" + BOUNDARY + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END
                + "Content-Type: text/plain; charset=" + CHARSET + LINE_END
                + LINE_END
                + value + LINE_END).getBytes(CHARSET);
    }

    private byte[] fileHeader(File file) throws UnsupportedEncodingException {
        // Chosen by the file-name extension; "a.jpg" gives image/jpeg, and a name with no known
        // extension falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) {
            type = "application/octet-stream";
        }
        return ("--" + BOUNDARY + LINE_END
                + "Content-Disposition: form-data; name=\"" + mPartName + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                + "Content-Type: " + type + LINE_END
                + LINE_END).getBytes(CHARSET);
    }

    /**
     * The trailing "--" after the boundary marks the end of the whole body.
     */
    private byte[] closing() throws UnsupportedEncodingException {
        return ("--" + BOUNDARY + "--" + LINE_END).getBytes(CHARSET);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset is taken from the reply's Content-Type header, and UTF-8 is used when
            // the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
