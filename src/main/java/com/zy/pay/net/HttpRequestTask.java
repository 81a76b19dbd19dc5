/*
 * Runs one HTTP request off the main thread and returns the body on the main thread.
 * doInBackground picks GET or POST by taskType. sendGet and sendPost build the parameter string,
 * set ten-second timeouts and read the whole body of a 200 reply, returning null on any other
 * outcome. onPostExecute turns a null or empty result into onFailure and anything else into
 * onSuccess, so callers see exactly one of the two callbacks. As with any AsyncTask, an instance
 * can be executed only once.
 */
package com.zy.pay.net;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Generic types: the String argument is the URL, the Integer progress type is never published, and
 * the String result is the response body or null.
 */
public final class HttpRequestTask extends AsyncTask<String, Integer, String>{
        
        /**
         * 1 sends GET and 2 sends POST. Any other value sends nothing, and because the result
         * stays empty, the task ends in onFailure.
         */
        private int taskType;
        /**
         * MODE_FORM (3) URL-encodes POST fields and MODE_RAW (4) sends them unchanged; any other
         * value falls back to form. It is ignored for GET, which always encodes.
         */
        private int mode;
        /**
         * When null, sendPost sets the form Content-Type and Content-Length itself. A non-null map
         * replaces those defaults entirely, so it must carry its own Content-Type.
         */
        private Map headers;
        /**
         * Keys and values must be Strings. A non-String entry throws ClassCastException inside the
         * sender's try block, and the request ends as onFailure.
         */
        private Map params;
        private HttpCallback callback;
        
        public HttpRequestTask(int taskType, int mode, Map headers, Map params, HttpCallback callback) {
                this.taskType = taskType;
                this.mode = mode;
                this.headers = headers;
                this.params = params;
                this.callback = callback;
        }
        
        @Override
        protected final String doInBackground(String... params) {
                
                String result = "";
                switch(this.taskType) {
                        
                case 1:
                        result = sendGet(params[0], headers, this.params);
                        break;
                case 2:
                        // Defaults to form encoding, so a mode outside 3 and 4 still encodes.
                        boolean form = true;
                        switch(this.mode) {
                        case MODE_FORM:
                                form = true;
                                break;
                        case MODE_RAW:
                                form = false;
                                break;
                        }
                        
                        result = sendPost(params[0], headers, this.params, form);
                        break;
                }
                return result;
        }
        
        @Override
        protected final void onPostExecute(String result) {
                // Runs on the main thread. TextUtils.isEmpty covers both the null from a failed
                // request and an empty 200 body, so onSuccess never receives empty text.
                super.onPostExecute(result);
                
                if(TextUtils.isEmpty(result)) {
                        callback.onFailure();
                        return;
                }

                callback.onSuccess(result);
        }
        

    /**
     * Worked example: {type=2, order_id=A 1} in form mode builds type=2&order_id=A+1, in the map's
     * iteration order. Raw mode would send order_id=A 1 unchanged. A null value gives key= with
     * nothing after the equals sign.
     */
    private static String sendPost(String _url, Map _headers, Map _params, boolean form) {
        
        URL url;
        HttpURLConnection connection;
        OutputStream out;
        InputStream in;
        ByteArrayOutputStream bout ;
        
        in = null;
        out = null;
        bout = null;
        
        try {
            
            StringBuilder sb = new StringBuilder();
            
            if(_params != null && _params.size() != 0) {
                Iterator iter = _params.entrySet().iterator();       
                while (iter.hasNext()) {
                        Entry entry = (Entry) iter.next();
                        if(form) {
                            sb.append(URLEncoder.encode((String) entry.getKey(), "utf-8")).append("=");
                            if(entry.getValue() != null) {
                                     sb.append(URLEncoder.encode((String) entry.getValue(), "utf-8"));
                            }
                            sb.append("&");
                        } else {
                            sb.append((String) entry.getKey()).append("=");
                            if(entry.getValue() != null) {
                                    sb.append((String) entry.getValue());
                            }
                            sb.append("&");
                        }
                }
            }
            // Drops the trailing &. An empty or null map leaves an empty body, which is still
            // posted.
            if(sb.length() != 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            
            url = new URL(_url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10 * 1000); //连接超时
            connection.setReadTimeout(10 * 1000); //请求超时
            connection.setRequestMethod("POST");
            
            // Caller headers and the default pair are exclusive: the defaults are set only when no
            // map is given.
            if(_headers!=null){
                    Iterator iter = _headers.entrySet().iterator();
                    while (iter.hasNext()) {
                            Entry entry = (Entry) iter.next();
                            connection.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
                    }
            } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", sb.length() + "");
            }
            
            // setDoOutput must come before getOutputStream, which opens the connection with the
            // headers set so far, so every header has to be set above this line.
            connection.setDoOutput(true);
            out = connection.getOutputStream();
            // The body is written as the UTF-8 bytes of the built string.
            out.write(sb.toString().getBytes("utf-8"));
            
            // Only 200 counts as success. Any other status, including other 2xx codes, returns
            // null and so becomes onFailure.
            if (connection.getResponseCode() == 200) {
                    
                    in = connection.getInputStream();
                    bout = new ByteArrayOutputStream();  
                    byte[] buffer = new byte[1024];  
                    int len = 0;  
                    
                    // Reads to end of stream in 1 KB chunks. toString decodes the bytes with the
                    // platform default charset.
                    while ((len = in.read(buffer)) != -1) {  
                            bout.write(buffer, 0, len);  
                    }
                    
                    return bout.toString();
            } else {
                return null;
            }            
        } catch (Exception e) {
            // Any failure, such as a malformed URL, a timeout, an I/O error or a cast error, is
            // logged and mapped to null.
            e.printStackTrace();
            return null;
        } finally {
            // These closes run after success, non-200 replies and exceptions alike. Each has its
            // own catch, so one failing close does not skip the others.
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(bout != null) {
                try {
                    bout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
         
         /**
          * Parameters always go into the query string, URL-encoded as UTF-8, whatever mode the
          * task was given.
          */
         private static String sendGet(String _url, Map _headers, Map _params) {
                 
                 URL url;
                 HttpURLConnection connection;
                 InputStream in;
                 ByteArrayOutputStream bout;
                 
                 in = null;
                 bout = null;
                 
                 StringBuilder sb = new StringBuilder();
                 sb.append(_url).append("?");
                         
                 try {
                         
                         if(_params != null && _params.size() != 0) {
                                 Iterator iter = _params.entrySet().iterator();
                                 while (iter.hasNext()) {
                                         Entry entry = (Entry) iter.next();
                                         sb.append(URLEncoder.encode((String) entry.getKey(), "utf-8")).append("=");
                                         if(entry.getValue() != null) {
                                                 sb.append(URLEncoder.encode((String) entry.getValue(), "utf-8"));
                                         }
                                         sb.append("&");
                                 }
                         }
                         
                         // Always removes the last character: the trailing & when there were
                         // parameters, or the lone ? when there were none. For example,
                         // base?type=2&order_id=7, or just base.
                         sb.deleteCharAt(sb.length() - 1);
                         
                         url = new URL(sb.toString());
                         connection = (HttpURLConnection) url.openConnection();
                         
                         // Unlike sendPost, no default headers are added when none are given.
                         if(_headers != null && _headers.size() != 0) {
                                 Iterator iter = _headers.entrySet().iterator();
                                 while (iter.hasNext()) {
                                 Entry entry = (Entry) iter.next();
                                        connection.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
                                 }
                         }
                         
                         // Timeouts are set before getResponseCode, the call that actually
                         // connects, so they apply to this request.
                         connection.setConnectTimeout(10 * 1000); //连接超时
                         connection.setReadTimeout(10 * 1000); //请求超时
                         connection.setRequestMethod("GET");
                         
                         // Same rule as POST: only 200 yields a body, and every other status
                         // yields null.
                         if (connection.getResponseCode() == 200) {
                                 
                                 in = connection.getInputStream();
                                 bout = new ByteArrayOutputStream();  
                                 byte[] buffer = new byte[1024];  
                                 int len = 0;  
                                 
                                 while ((len = in.read(buffer)) != -1) {  
                                         bout.write(buffer, 0, len);  
                                 }
                                 
                                 return bout.toString();
                         } else {
                             return null;
                         }
                 } catch (Exception e) {
                     e.printStackTrace();
                     return null;
                 } finally {
                     if(in != null) {
                        try {
                                 in.close();
                        } catch (IOException e) {
                                 e.printStackTrace();
                        }
                     }
                     if(bout != null) {
                        try {
                                 bout.close();
                        } catch (IOException e) {
                             e.printStackTrace();
                        }
                     }
                 }
         }
         
         //3-参数URL编码, 4-参数不编码
         private static final int MODE_FORM = 3;
         /**
          * Compared against mode in doInBackground. Callers pass the literal 3 rather than these
          * names.
          */
         private static final int MODE_RAW = 4;

 }
