package app.callback;

import android.os.Message;

import org.json.JSONException;

import velrorex.webview.WebViewSerializable;

/**
 * Turns a bridge payload into a handler Message; ParserTask loads the implementation by name.
 */
public interface MessageParser {
    Message Parsing(String data, Message msg, WebViewSerializable webview) throws JSONException;
}
