/*
 * Sends one HTTP or HTTPS request and keeps its response as instance state. The caller sets the
 * URL, optional headers and an optional body with the setters, then calls connect, which sends the
 * request, reads the status, stores Set-Cookie values in the WebView CookieManager and gathers the
 * other headers. Afterwards the getters, getStream or getStreamToString read the results from the
 * same open connection, and disconnect releases it. Each instance holds the fields of a single
 * request.
 */
package app.http;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import lib.net.form.FormBody;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncHttpClient {
    private String url = null;
    private Map<String, String> headers = null;
    /**
     * Selects how connect writes writeContent. A later call to setWriteBody or setWriteForm
     * replaces both the type and the content of an earlier one.
     */
    enum BodyType { NONE, BODY, FORM };
    private String writeContent = null;
    private BodyType writeType = BodyType.NONE;

    /**
     * Each header name maps to its values joined into one string. Set-Cookie and Location are not
     * included.
     */
    private HashMap<String, String> responseHeaders = null;
    private boolean redirected = false;
    private String urlRedirect = null;

    private HttpURLConnection connection = null;
    private int responseCode = 0;
    private String responseMessage = "";

    public SyncHttpClient() {
        Log.i("TinySyncHttpClient", "construct: call");
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setWriteBody(String writeContent) {
        // Empty or null content is ignored, so any earlier body or form setting stays in place.
        if (TextUtils.isEmpty(writeContent)) return;
        writeType = BodyType.BODY;
        this.writeContent = writeContent;
    }
    public void setWriteForm(String writeContent) {
        if (TextUtils.isEmpty(writeContent)) return;
        writeType = BodyType.FORM;
        this.writeContent = writeContent;
    }

    public void connect() {
        // With no URL, connect returns at once: the connection stays null and responseCode stays
        // 0.
        if (TextUtils.isEmpty(this.url)) return;
        try {
            final URL urlWeb = new URL(this.url);
            if (this.url.startsWith("https")) {
                final HttpsURLConnection con = (HttpsURLConnection) urlWeb.openConnection();
                con.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // A host is accepted only if it matches the URL's host, ignoring case, and
                        // the platform's default verifier also accepts the session.
                        return urlWeb.getHost().equalsIgnoreCase(hostname)
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                connection = con;
            } else {
                connection = (HttpURLConnection) urlWeb.openConnection();
            }
            // The read timeout is 10 s and the connect timeout is 15 s.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setDefaultUseCaches(false);
            // Redirects are not followed, so a 301 or 302 comes back to the caller through
            // isRedirect and getUrlRedirect.
            connection.setInstanceFollowRedirects(false);
            if (this.headers != null) {
                for (String key : this.headers.keySet()) {
                    connection.setRequestProperty(key, this.headers.get(key));
                }
            }
            // 设置cookie
            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies that the CookieManager holds for this URL are sent with the request, and
            // connect also saves the response's cookies there.
            String cookie = cookieManager.getCookie(this.url);
            if (!TextUtils.isEmpty(cookie))
              connection.setRequestProperty("Cookie", cookie);
              // 写入body / form内容
              if (writeType != BodyType.NONE) {
                  try {
                      connection.setDoOutput(true);
                      OutputStream os = connection.getOutputStream();
                      if (writeType == BodyType.BODY) {
                          os.write(writeContent.getBytes(StandardCharsets.UTF_8));
                      } else if (writeType == BodyType.FORM) {
                          // writeContent must be a JSON array of objects, each with "name" and
                          // "value", for example [{"name":"q","value":"1"}]. A missing key makes
                          // getString throw.
                          JSONArray formArray = new JSONArray(writeContent);
                          FormBody.Builder formDataBuilder = new FormBody.Builder();
                          for (int i = 0, l = formArray.length(); i < l; i ++) {
                              JSONObject form = formArray.getJSONObject(i);
                              formDataBuilder.add(form.getString("name"), form.getString("value"));
                          }
                          formDataBuilder.build().writeBodyTo(os);
                      }
                      os.close();
                  } catch (Exception e) {
                      // This exception is caught by the outer catch, so connect ends there and
                      // leaves the response fields unset.
                      throw new RuntimeException(e);
                  }
              }
              // 获取响应相关信息
            this.responseCode = connection.getResponseCode();
            this.responseMessage = connection.getResponseMessage();
            // An empty status text, which HTTP/2 responses often have, is replaced by "OK".
            if (TextUtils.isEmpty(this.responseMessage)) this.responseMessage = "OK";
            Map<String, List<String>> mapHeaders = connection.getHeaderFields();
            String keyCookie = "", keyWWWAuth = "", keyProxyAuth = "", keyLocation = "";
            // Header names are matched without regard to case, and the map's actual key is kept so
            // the second loop can skip or redirect that same entry.
            for (String key : mapHeaders.keySet()) {
                if ("set-cookie".equalsIgnoreCase(key)) {
                    keyCookie = key;
                    List<String> list = mapHeaders.get(key);
                    if (list != null) {
                        for (String value: list) {
                            cookieManager.setCookie(this.url, value);
                        }
                    }
                } else if ("www-authenticate".equalsIgnoreCase(key)) {
                    keyWWWAuth = key;
                } else if ("proxy-authenticate".equalsIgnoreCase(key)) {
                    keyProxyAuth = key;
                } else if ("location".equalsIgnoreCase(key)) {
                    keyLocation = key;
                }
            }
            this.responseHeaders = new HashMap<String, String>();
            for (String key: mapHeaders.keySet()) {
                List<String> list = mapHeaders.get(key);
                if (list == null) continue;
                if (TextUtils.equals(keyCookie, key)) continue;
                if (TextUtils.equals(keyLocation, key)) {
                    // Only the first Location value is kept.
                    this.urlRedirect = list.get(0);
                    continue;
                }
                String strJoin = ",";
                // Authentication challenges hold commas of their own, so two of them are joined
                // with a newline, for example "Basic realm=a\nBearer". Other repeated headers are
                // joined with ",".
                if (list.size() > 1 && (TextUtils.equals(keyWWWAuth, key) || TextUtils.equals(keyProxyAuth, key))) strJoin = "\n";
                StringBuilder sbValue = new StringBuilder();
                for (int j = 0, n = list.size(); j < n; j ++)  {
                    if (j != 0) sbValue.append(strJoin);
                    sbValue.append(list.get(j));
                }
                this.responseHeaders.put(key, sbValue.toString());
            }
            // Only 301 and 302 set the redirect flag, and codes such as 303 or 307 leave it false.
            if (this.responseCode != HttpsURLConnection.HTTP_OK &&
                (this.responseCode == HttpsURLConnection.HTTP_MOVED_PERM || this.responseCode == HttpsURLConnection.HTTP_MOVED_TEMP)) {
                this.redirected = true;
            }
        } catch (Exception e) {
            // Any failure is only logged, so callers tell it apart from success by a response code
            // of 0 or an unexpected one.
            e.printStackTrace();
        }
    }
    public void disconnect() {
        if (connection == null) return;
        connection.disconnect();
    }

    public int getResponseCode() { return this.responseCode; }

    public Map<String, String> getResponseHeaders() { return this.responseHeaders; }
    public String getResponseMessage() { return this.responseMessage; }
    public InputStream getStream() {
        if (connection == null) return null;
        try {
            // HttpURLConnection throws here for error statuses of 400 and above, and in that case
            // this method returns null.
            return connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getStreamToString() {
        if (connection == null) return null;
        try {
            InputStream stream = connection.getInputStream();
            // The platform's default charset decodes the body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line ends with '\r' in place of its original terminator, so "a\nb\n"
                // becomes "a\rb\r".
                builder.append(line).append('\r');
            }
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUrlRedirect() { return this.urlRedirect; }
    public boolean isRedirect() { return this.redirected; }
}
