/*
 * Sends one HTTP GET or POST on a background task and reports the result to a TwoArgCallback as a
 * status-code string and the response body text. Callers first fill the URL, headers, text fields
 * and file paths through setUrl, the add methods and setFileInfo, then call GET or POST; the
 * background task reads those same map objects when it runs. An exception caught while sending is
 * turned by error into code 999 with a small JSON body. POST picks a multipart body or a plain
 * key=value body from the Content-Type header through getContentType.
 */
package app.http;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.TwoArgCallback;
import lib.common.text.StringUtils;
import velrorex.utility.BackgroundEventThread;
import velrorex.utility.Utils;

public class HttpRequest {
    /**
     * Reported instead of an HTTP status when sending throws, and the starting value of
     * responseCode before the server answers.
     */
    public static final int URL_REQUEST_CODE_ERROR = 999;
    private String url = null;
    private Map<String, String> headers = new HashMap<>();
    /**
     * Text fields are appended to the URL as a query by GET, and written by POST as the body or as
     * multipart text parts.
     */
    private Map<String, String> dataTexts = new HashMap<>();
    /**
     * Maps a file name to a local path; the key becomes the part's filename and writeFileData
     * reads the path.
     */
    private Map<String, String> dataFiles = new HashMap<>();
    /**
     * POST writes file parts only when both this and fileContentType are non-empty, and every file
     * part uses this one field name.
     */
    private String fileFieldName = null;
    private String fileContentType = null;


    /**
     * The header and every delimiter call this again, so the parts only match the header's
     * boundary while Utils.getADID returns the same value on each call.
     */
    private static String createBoundary() {
        return "------Boundary-" + Utils.getADID();
    }

    /**
     * Calls back with the code as a string and a JSON object whose code field is also a string and
     * whose message field holds the text; a null callback does nothing, and a JSONException only
     * prints its trace.
     */
    public static void error(int code, String message, TwoArgCallback<String, String> callback) {
        if (callback == null)
            return;

        try {
            JSONObject json = new JSONObject();
            json.put("code", Integer.toString(code));
            json.put("message", message);
            callback.Callback(Integer.toString(code), json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void GET(final TwoArgCallback<String, String> callback) {
        // An empty URL returns at once without calling the callback.
        if (TextUtils.isEmpty(this.url))
            return;

        String query = "";
        if (this.dataTexts != null && this.dataTexts.size() > 0) {
            query += this.url.contains("?") ? "&" : "?";
            query += encodeTextData();
        }

        // Captured for the background task, which reads this same map rather than a snapshot.
        final Map headers = this.headers;
        final String requestUrl = this.url + query;
        BackgroundEventThread.exec(() -> {

            HttpURLConnection conn = null;
            try {
                int responseCode = URL_REQUEST_CODE_ERROR;
                String responseMessage = "";
                conn = (HttpURLConnection) (new URL(requestUrl).openConnection());
                if (conn != null) {
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setUseCaches(false);

                    // Ten seconds, in milliseconds, to establish the connection.
                    conn.setConnectTimeout(10000);

                    if (headers != null && headers.size() > 0) {
                        Set<String> headKeys = headers.keySet();
                        for (String headKey : headKeys) {
                            conn.setRequestProperty(headKey, (String) headers.get(headKey));
                        }
                    }

                    // Set after the caller's headers, so a non-empty cookie from the WebView's
                    // CookieManager replaces any Cookie header added through addHeader.
                    String cookie = CookieManager.getInstance().getCookie(requestUrl);
                    if (!TextUtils.isEmpty(cookie))
                        conn.setRequestProperty("Cookie", cookie);

                    // This sends the request. HttpURLConnection throws from getInputStream for
                    // error statuses such as 404, so those reach the catch and are reported as 999
                    // with the exception text.
                    responseCode = conn.getResponseCode();
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));

                    ArrayList<String> list = new ArrayList<String>();
                    while (true) {
                        String line = buffer.readLine();
                        if (line == null) {
                            break;
                        }

                        list.add(line);
                    }

                    // readLine drops line terminators, so the lines are passed to StringUtils.join
                    // with \n between them.
                    responseMessage = StringUtils.join(list, "\n");


                    buffer.close();
                    conn.disconnect();
                }

                if (callback != null)
                    callback.Callback(Integer.toString(responseCode), responseMessage);
            } catch (Exception e) {
                // disconnect also closes the stream under the reader.
                if (conn != null)
                    conn.disconnect();
                error(URL_REQUEST_CODE_ERROR, e.toString(), callback);
            }
        });
    }

    /**
     * Same flow as GET, but the text fields go in the request body, never in the URL; an empty URL
     * returns without a callback.
     */
    public void POST(final TwoArgCallback<String, String> callback) {
        if (TextUtils.isEmpty(this.url))
            return;

        final Map headers = this.headers;
        final String requestUrl = this.url;

        // These references are read when the task runs; the non-multipart branch reads
        // this.dataTexts through encodeTextData, which is the same map.
        final Map dataTexts = this.dataTexts;
        final Map dataFiles = this.dataFiles;
        final String fileFieldName = this.fileFieldName;
        final String fileContentType = this.fileContentType;

        BackgroundEventThread.exec(() -> {
            HttpURLConnection conn = null;
            try {
                int responseCode = URL_REQUEST_CODE_ERROR;
                String responseMessage = "";
                conn = (HttpURLConnection) (new URL(requestUrl).openConnection());
                if (conn != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(10000);

                    if (headers != null && headers.size() > 0) {
                        Set<String> headKeys = headers.keySet();
                        for (String headKey : headKeys) {
                            conn.setRequestProperty(headKey, (String) headers.get(headKey));
                        }
                    }

                    String cookie = CookieManager.getInstance().getCookie(requestUrl);
                    if (!TextUtils.isEmpty(cookie))
                        conn.setRequestProperty("Cookie", cookie);


                    // Multipart unless a Content-Type header was added whose value lacks
                    // multipart/form-data; see getContentType.
                    if (getContentType() == ContentType.MULTIPART_FORM_DATA) {
                        // Replaces any Content-Type the caller added, since only this value
                        // carries the boundary the parts use.
                        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + createBoundary());

                        // Opening the output stream connects, so every request property, including
                        // this Content-Type, must already be set.
                        DataOutputStream os = new DataOutputStream(conn.getOutputStream());

                        // 텍스트 데이터 추가
                        if (dataTexts != null && dataTexts.size() > 0) {
                            Set<String> keys = dataTexts.keySet();
                            for (String key : keys) {
                                String itemData = (String) dataTexts.get(key);
                                if (itemData == null)
                                    continue;
                                // Each text part is a delimiter line, a Content-Disposition with
                                // the key as name, a text/plain UTF-8 type, a blank line, then the
                                // raw value.
                                os.write(String.format(Locale.US, "\r\n--%s\r\n", createBoundary()).getBytes(StandardCharsets.UTF_8));
                                os.write(String.format(Locale.US, "Content-Disposition: form-data; name=\"%s\"\r\n", key).getBytes(StandardCharsets.UTF_8));
                                os.write("Content-Type: text/plain; charset=UTF-8\r\n".getBytes(StandardCharsets.UTF_8));
                                os.write("\r\n".getBytes(StandardCharsets.UTF_8));
                                os.write(itemData.getBytes(StandardCharsets.UTF_8));
                            }
                        }

                        // 파일 데이터 추가
                        if (dataFiles != null && !TextUtils.isEmpty(fileFieldName) && !TextUtils.isEmpty(fileContentType)) {
                            Set<String> keys = dataFiles.keySet();
                            for (String key : keys) {
                                String itemData = (String) dataFiles.get(key);
                                if (TextUtils.isEmpty(itemData))
                                    continue;

                                os.write(String.format(Locale.US, "\r\n--%s\r\n", createBoundary()).getBytes(StandardCharsets.UTF_8));
                                // Every file uses the same field name and its map key as filename,
                                // e.g. key photo.jpg with field upload gives name="upload";
                                // filename="photo.jpg".
                                os.write(String.format(Locale.US, "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n", fileFieldName, key).getBytes(StandardCharsets.UTF_8));
                                os.write(String.format(Locale.US, "Content-Type: %s\r\n", fileContentType).getBytes(StandardCharsets.UTF_8));
                                os.write("Content-Transfer-Encoding: binary\r\n".getBytes(StandardCharsets.UTF_8));
                                // Taken from File.length(), which gives 0 for a file that does not
                                // exist. writeFileData then fails the request.
                                os.write(String.format(Locale.US, "Content-Length: %d\r\n", getFileLength(itemData)).getBytes(StandardCharsets.UTF_8));
                                os.write("\r\n".getBytes(StandardCharsets.UTF_8));
                                writeFileData(os, itemData);
                            }
                        }

                        // Two dashes after the boundary mark the end of the multipart body.
                        os.write(String.format(Locale.US, "\r\n--%s--\r\n", createBoundary()).getBytes(StandardCharsets.UTF_8));
                        os.flush();
                        os.close();
                    } else {
                        // Non-multipart: the body is encodeTextData's a=1&b=2 text under whatever
                        // Content-Type the caller set; with no text fields the body is empty.
                        DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                        if (dataTexts != null) {
                            String textData = encodeTextData();
                            if (!TextUtils.isEmpty(textData))
                                os.write(textData.getBytes(StandardCharsets.UTF_8));
                        }

                        os.flush();
                        os.close();
                    }


                    // Read only after the body stream is closed; status and body then follow the
                    // same path as in GET, including 999 for error statuses.
                    responseCode = conn.getResponseCode();
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));

                    ArrayList<String> list = new ArrayList<String>();
                    while (true) {
                        String line = buffer.readLine();
                        if (line == null) {
                            break;
                        }

                        list.add(line);
                    }

                    responseMessage = StringUtils.join(list, "\n");


                    buffer.close();
                    conn.disconnect();
                }

                if (callback != null)
                    callback.Callback(Integer.toString(responseCode), responseMessage);
            } catch (IOException e) {
                // disconnect also closes the streams that the request still holds.
                if (conn != null)
                    conn.disconnect();
                error(URL_REQUEST_CODE_ERROR, e.toString(), callback);
            }
        });
    }



    /**
     * Looks for the exact, case-sensitive key Content-Type: multipart/form-data; boundary=x gives
     * MULTIPART_FORM_DATA, application/x-www-form-urlencoded gives OTHER, and an empty value is
     * passed over.
     */
    ContentType getContentType() {
        Set<String> headKeys = headers.keySet();
        for (String headKey : headKeys) {
            String value = headers.get(headKey);
            if (headKey.equals("Content-Type") && !TextUtils.isEmpty(value)) {
                if (value.contains("multipart/form-data"))
                    return ContentType.MULTIPART_FORM_DATA;

                return ContentType.OTHER;
            }
        }

        // No usable Content-Type header, including an empty header map, means multipart.
        return ContentType.MULTIPART_FORM_DATA;
    }

    /**
     * An empty key or path is ignored; a repeated key replaces the earlier path, since the map
     * holds one path per key.
     */
    public void addDataFile(String key, String path) {
        if (TextUtils.isEmpty(key))
            return;

        if (TextUtils.isEmpty(path))
            return;

        dataFiles.put(key, path);
    }

    /**
     * Each key of a JSON object becomes a file entry through addDataFile; invalid JSON or a
     * failing getString stops the loop, keeps keys already added and only prints the trace.
     */
    public void addDataFileWithJson(String jsonData) {
        if (TextUtils.isEmpty(jsonData))
            return;

        try {
            JSONObject json = new JSONObject(jsonData);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                addDataFile(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addDataText(String key, String value) {
        if (TextUtils.isEmpty(key))
            return;

        if (value == null)  // 비어있는 문자열 가능
            return;

        // A repeated key replaces the earlier value.
        dataTexts.put(key, value);
    }

    /**
     * Same as addDataFileWithJson, but each entry goes through addDataText.
     */
    public void addDataTextWithJson(String jsonData) {
        if (TextUtils.isEmpty(jsonData))
            return;

        try {
            JSONObject json = new JSONObject(jsonData);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                addDataText(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addHeader(String key, String value) {
        if (TextUtils.isEmpty(key))
            return;

        if (value == null) // 비어있는 문자열 가능
            return;

        // A repeated key replaces its value; a Content-Type added here picks the POST body format
        // and, for multipart, is replaced by the boundary header.
        headers.put(key, value);
    }

    public void addHeaderWithJson(String jsonData) {
        if (TextUtils.isEmpty(jsonData))
            return;

        try {
            JSONObject json = new JSONObject(jsonData);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                addHeader(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * a=1&b=2 형태로 생성
     */
    String encodeTextData() {
        String ret = "";
        if (this.dataTexts == null || this.dataTexts.size() <= 0)
            return ret;

        ArrayList<String> list = new ArrayList<String>();
        Set<String> keys = dataTexts.keySet();
        for (String key : keys) {
            String value = dataTexts.get(key);
            // Key and value are inserted as given, without percent-encoding, in HashMap iteration
            // order: a→1 and b→x y give a=1&b=x y or b=x y&a=1.
            list.add(String.format(Locale.US, "%s=%s", key, value));
        }

        ret = StringUtils.join(list, "&");

        return ret;
    }

    /**
     * Returns 0 for an empty path, and File.length also returns 0 for a missing file; the value
     * goes into the part's Content-Length header.
     */
    long getFileLength(String path) {
        if (TextUtils.isEmpty(path))
            return 0;

        return new File(path).length();
    }

    /**
     * Copies the file into the stream. Open, read or write errors are thrown to the caller, and the
     * file is closed either way.
     */
    void writeFileData(DataOutputStream os, String path) throws IOException {
        if (os == null)
            return;

        if (TextUtils.isEmpty(path))
            return;

        FileInputStream fis = new FileInputStream(new File(path));  //입력 스트림 생성하여 파일을 읽어들임
        try {

            int bytesAvailable = fis.available();  //읽을 수 있는 크기를 읽어옴
            int maxBufferSize = 1024 * 1024;
            // The buffer is sized from available() and capped at 1 MiB, e.g. a 2,500,000-byte file
            // is copied as 1,048,576 + 1,048,576 + 402,848 bytes.
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            int bytesRead = fis.read(buffer, 0, bufferSize);

            // Once available() reports 0 the requested length is 0, read returns 0 and the loop
            // stops; an empty file writes nothing.
            while (bytesRead > 0) {

                os.write(buffer, 0, bytesRead);
                bytesAvailable = fis.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fis.read(buffer, 0, bufferSize);
            }
        } finally {
            fis.close();
        }
    }

    /**
     * Applies to every file in dataFiles; both values must be non-empty for POST to send files.
     */
    public void setFileInfo(String fieldName, String contentType) {
        this.fileFieldName = fieldName;
        this.fileContentType = contentType;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Result of getContentType, selecting the POST body format.
     */
    enum ContentType {
        MULTIPART_FORM_DATA, OTHER
    }
}
