package com.branelix.interglobal;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Static, so all instances and calls share the last stream, text and parsed object.
     */
    static InputStream m_oInputStream = null;
    static JSONObject jObj = null;
    static String json = "";
    private HttpURLConnection httpConnection = null;

    public JSONParser() {
    }

    // function get json from url
    // by making HTTP POST or GET mehtod
    public JSONObject makeHttpRequest(String url, String method) {

        // Making HTTP request
        m_oInputStream = null;
        try {

            // check for request method
            if("POST".equals(method)){
                // request method is POST
                httpConnection = (HttpURLConnection) new URL(url).openConnection();
                httpConnection.setRequestMethod("POST");

                // receive response as inputStream
                httpConnection.connect();
                // Only a 200 reply is read; otherwise the stream stays null.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    m_oInputStream = new BufferedInputStream(httpConnection.getInputStream());
                }

            }else if("GET".equals(method)){
                // request method is GET
                httpConnection = (HttpURLConnection) new URL(url).openConnection();
                httpConnection.setRequestMethod("GET");

                // receive response as inputStream
                httpConnection.connect();
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    m_oInputStream = new BufferedInputStream(httpConnection.getInputStream());
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (m_oInputStream != null) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(m_oInputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                m_oInputStream.close();
                json = sb.toString();
            }else {
                // org.json accepts the unquoted key, so this parses as status false.
                json = "{status : false }";
            }

        } catch (Exception e) {
            json = "{status : false }";
        }

        // try parse the string to a JSON object
        try {
            // If parsing fails, an empty object, with no status, is returned.
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            jObj = new JSONObject();
        }
        return jObj;

    }
}
