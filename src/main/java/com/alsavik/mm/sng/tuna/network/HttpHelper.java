/*
 * Runs an HTTP GET on a worker thread while the calling thread waits for it, and keeps the
 * response body in a field for later reading. The worker writes the body through a synchronized
 * setter and the caller reads it through a synchronized getter after join returns, so the new
 * value is visible to the caller. A non-200 status or any error leaves the field at its previous
 * value, which starts as an empty string. The HttpParser instance is held for callers to parse
 * that body.
 */
package com.alsavik.mm.sng.tuna.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    HttpParser parser = new HttpParser();

    String httpConnResponse = "";

    /**
     * Blocks the caller until the worker thread finishes. If the wait is interrupted, the trace is
     * printed and the method returns while the request may still be running.
     */
    public void requestUrl(String requestUrl) {

        try {
            Thread thread = new Thread(new RequestUrlRunnable(requestUrl));
            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public HttpParser getParser() {
        return parser;
    }

    synchronized public void setHttpConnResponse(String httpConnResponse) {
        this.httpConnResponse = httpConnResponse;
    }

    /**
     * Returns the body from the last successful request, or the empty string if none has succeeded
     * yet.
     */
    synchronized public String getHttpConnResponse() {
        if (httpConnResponse != null) {
            return httpConnResponse;
        }

        return null;
    }

    class RequestUrlRunnable implements Runnable {

        String requestUrl = "";

        RequestUrlRunnable(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public void run() {
            requestHttpGet(requestUrl);
        }

        /**
         * Reads the body only on HTTP 200 and leaves the stored response untouched otherwise. The
         * finally block closes the stream and disconnects on every path, including when the URL is
         * malformed.
         */
        private void requestHttpGet(String requestUrl) {
            HttpURLConnection conn = null;
            InputStream is = null;

            try {
                URL url = new URL(requestUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.connect();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    setHttpConnResponse(convertStreamToString(is));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Decodes the stream as UTF-8. readLine drops line terminators and the lines are joined
         * with no separator, so "a\nb" becomes "ab".
         */
        private String convertStreamToString(InputStream is) throws UnsupportedEncodingException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
    }
}
