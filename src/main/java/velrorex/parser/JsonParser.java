/*
 * Turns a JSON command string from a web page into an Android Message whose what field holds a
 * BridgeAction ordinal and whose Bundle carries the fields that command needs. It also keeps one
 * shared JSON object that callers can query by key path. Parsing reads actionType and maps it
 * through a chain of exact string matches to a case number. Each case copies only its own keys,
 * using getStringByJSON, so absent or JSON null keys become empty strings. The shared-object
 * lookups return data only after setJsonInitialize has stored an object; before that, and after
 * clearJsonInitialize, they return null or false.
 */
package velrorex.parser;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.callback.MessageParser;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velrorex.utility.BridgeAction;
import velrorex.utility.HideButtonType;
import velrorex.webview.WebViewSerializable;

/**
 * Instances keep no state of their own apart from the log tag, so every instance reads and writes
 * the same static jsonInitialize through the static methods.
 */
public class JsonParser implements MessageParser {
    /**
     * Log tag built from the simple class name, so entries from every instance carry the same tag.
     */
    private final String TAG = JsonParser.class.getSimpleName();
    /**
     * Shared by all instances and by every caller of the static methods. Null means nothing has
     * been stored yet or it was cleared, and every lookup treats that as no data rather than
     * failing.
     */
    private static JSONObject jsonInitialize;

    /**
     * Only logs; building a parser does not touch jsonInitialize, so a new instance sees whatever
     * an earlier setJsonInitialize stored.
     */
    public JsonParser() {
        Log.d(TAG, "Created");
    }

    /**
     * This is the only way to make the shared object null again, because setJsonInitialize ignores
     * a null argument.
     */
    public static void clearJsonInitialize() {
        jsonInitialize = null;
    }

    /**
     * Nested-object lookup that tolerates nulls: a null object, a null name, a missing key or a
     * JSON null value all give null instead of an exception. A key that holds something other than
     * an object, such as a string, still reaches json.getJSONObject, which throws JSONException to
     * the caller. The key-path walkers rely on the null result to stop early.
     */
    public static JSONObject getJSONObject(JSONObject json, String name) throws JSONException {
        return (null == json) ? (null) :
                ((null == name) ? (null) :
                        ((json.isNull(name)) ? (null) :
                                json.getJSONObject(name)));
    }

    /**
     * Returns the string at the end of a key path in the shared object. For keys "a","b","c" and
     * stored {"a":{"b":{"c":"x"}}}, getJsonInitializeToObject returns {"c":"x"} and the last key
     * then gives "x". A missing or JSON null last key gives "", while null means no keys were
     * given, nothing is stored, or a parent could not be reached.
     */
    public static String getJsonInitialize(final String... keys) {
        // With no keys this is null, which takes the first branch of the ternary below before
        // keys[keys.length - 1] is evaluated, so an empty argument list cannot index out of range.
        JSONObject temp = getJsonInitializeToObject(keys);
        try {
            return (null == temp) ? (null) :
                    getStringByJSON(temp, keys[keys.length - 1], "");
        } catch (JSONException e) {
            // A JSONException here comes from getString on the last value. It is printed, and the
            // method falls through to return null, the same result as an unreachable path.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hands back the stored reference itself, so a caller that changes this object changes what
     * every later lookup sees.
     */
    public static JSONObject getJsonInitialize() {
        return jsonInitialize;
    }

    /**
     * Returns the object that should hold the last key of the path, not the value of that key. A
     * single key returns the stored root itself, because the walk stops at once when idx equals
     * keys.length - 1. No keys, nothing stored, or a missing or JSON null parent give null. A
     * parent that is not an object throws JSONException, which is printed and also gives null.
     */
    public static JSONObject getJsonInitializeToObject(final String... keys) {
        // The field is read once into a local, so the whole walk uses one reference even if
        // setJsonInitialize or clearJsonInitialize replaces the field while it runs.
        JSONObject temp = jsonInitialize;
        try {
            return (null == temp) ? (null) :
                    ((keys.length <= 0) ? (null) :
                            getJsonInitializeToObject(temp, keys, 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Walks every key except the last one and returns the innermost object
    private static JSONObject getJsonInitializeToObject(JSONObject target, final String[] keys, final int idx)
            throws JSONException {
        // Base case: the last key is left for the caller to read, so the current object is
        // returned without looking at keys[idx]. With one key this happens at idx 0 on the root.
        // With keys "a","b" it happens at idx 1, on the object stored under "a".
        if (keys.length - 1 == idx) {
            return target;
        }
        // Descends one level. Null means the key is missing or holds JSON null. A non-object value
        // throws, which ends the whole lookup through the public method's catch.
        JSONObject temp = getJSONObject(target, keys[idx]);
        if (null == temp) {
            return null;
        }
        // Each call consumes exactly one parent key, so the recursion depth is the number of keys
        // minus one.
        return getJsonInitializeToObject(temp, keys, idx + 1);
    }

    /**
     * Reads a JSON array of strings under name. A null object, null name, missing key, JSON null
     * value or empty array all give null, so callers never get a zero-length array and must test
     * for null. A non-array value makes getJSONArray throw JSONException, which is passed on.
     * Example: {"k":["a","b"]} with name "k" gives {"a","b"}.
     */
    public static String[] getStringArrayByJSON(JSONObject json, String name) throws JSONException {
        return (null == json) ? (null) :
                ((null == name) ? (null) :
                        ((json.isNull(name)) ? (null) :
                                ((json.getJSONArray(name).length() <= 0) ?
                                        (null) : getStringArrayByJSON(json.getJSONArray(name)))));
    }

    private static String[] getStringArrayByJSON(JSONArray jsonArray) throws JSONException {
        // Sized to the JSON array's length and filled in the same order, so index i of the result
        // always matches index i of the JSON array.
        String[] returnValue = new String[jsonArray.length()];
        for (int idx = 0; idx < jsonArray.length(); idx++) {
            // Each element goes through getString, so a number or boolean element comes back as
            // its text, and an element getString cannot return raises JSONException for the whole
            // call.
            returnValue[idx] = jsonArray.getString(idx);
        }
        return returnValue;
    }

    /**
     * Returns defaultValue for a null object, null name, missing key or JSON null value; otherwise
     * it returns getString's result as is. A stored empty string therefore comes back as "" even
     * when defaultValue differs. Parsing always passes "", which is why its Bundle string fields
     * are empty rather than absent for keys the page left out.
     */
    public static String getStringByJSON(JSONObject json, String name, String defaultValue) throws JSONException {
        return (null == json) ? (defaultValue) :
                ((null == name) ? (defaultValue) :
                        ((json.isNull(name)) ? (defaultValue) :
                                json.getString(name)));
    }

    /**
     * Tells whether the last key of a path exists in the shared object. The last key is tested
     * with has, so a key holding JSON null counts as present. For {"a":{"b":null}} with keys
     * "a","b" this returns true, while getJsonInitialize("a","b") returns "". No keys, or nothing
     * stored, gives false.
     */
    public static boolean hasKeyJsonInitialize(final String... keys) {
        // Read once for the same reason as in getJsonInitializeToObject: the recursion keeps one
        // reference even if the field is replaced while it runs.
        JSONObject temp = jsonInitialize;
        try {
            return (null == temp) ? (false) :
                    ((keys.length <= 0) ? (false) :
                            hasKeyJsonInitialize(temp, keys, 0));
        } catch (JSONException e) {
            // A parent key holding a non-object value throws inside getJSONObject; the exception
            // is printed and reported as false.
            e.printStackTrace();
        }
        return false;
    }

    // Checks that every key except the last one leads to a nested object, which holds the last one
    private static boolean hasKeyJsonInitialize(JSONObject target, final String[] keys, final int idx)
            throws JSONException {
        if (keys.length - 1 == idx) {
            // Only the final key is checked with has, which is true for any mapping, including
            // JSON null.
            return target.has(keys[idx]);
        }
        // Intermediate keys must hold real objects; a missing or JSON null parent ends the check
        // with false.
        JSONObject temp = getJSONObject(target, keys[idx]);
        if (null == temp) {
            return false;
        }
        return hasKeyJsonInitialize(temp, keys, idx + 1);
    }

    /**
     * Stores the caller's object by reference, replacing any earlier one. A null argument is
     * ignored, so the earlier object stays in place; clearJsonInitialize is the only way to empty
     * the field.
     */
    public static void setJsonInitialize(JSONObject json) {
        if (null == json) {
            return;
        }
        jsonInitialize = json;
    }

    /**
     * Fills the caller's Message for one bridge call and returns it. The data string must be a
     * JSON object. If it cannot be parsed, the JSONException from the constructor leaves this
     * method before msg has been touched.
     */
    @Override
    public Message Parsing(String data, Message msg, WebViewSerializable webview) throws JSONException {
        // Logs only the length and checks for null first, so the log line itself cannot fail on a
        // null string.
        Log.d(TAG, "JSON String length : " + (data == null ? 0 : data.length()));
        JSONObject json = new JSONObject(data);
        // A fresh Bundle is built for every call and attached only at the end, so any data msg
        // already carried is replaced, not merged.
        Bundle bundle = new Bundle();
        // These two entries are added before the action is known. Every returned message,
        // including the error one, therefore carries the WebView under "webview" and the func
        // value under "func", which is "" when the page omits it.
        bundle.putSerializable("webview", webview);
        bundle.putString("func", getStringByJSON(json, "func", ""));

        // Preset to the NONE ordinal so that the check after the switch can tell whether any case
        // ran; every case overwrites it with its own BridgeAction ordinal. Receivers must compare
        // against the ordinals of the same BridgeAction enum, because reordering its constants
        // changes these numbers.
        msg.what = BridgeAction.ACTION_TYPE_NONE.ordinal();
        // A missing or JSON null actionType becomes "". That matches no name below, so it ends in
        // the default case and produces the "NO ActionType" error.
        String actionType = getStringByJSON(json, "actionType", "");

        // Maps actionType to a case label using exact, case-sensitive equals checks, so "Launch"
        // or " launch" fall through to -1. The numbers are only local labels for the switch, not
        // BridgeAction ordinals; each case sets the ordinal itself. Since every test is an exact
        // match, their order does not change the result: getRegid still reaches 2 although
        // refreshRegid is tested first. An unknown name runs all seventy comparisons before
        // yielding -1.
        switch (actionType.equals("launch") ? 0 :
                (actionType.equals("launchCallback") ? 1 :
                        (actionType.equals("refreshRegid") ? 3 :
                                (actionType.equals("getRegid") ? 2 :
                                        (actionType.equals("getVersion") ? 4 :
                                                (actionType.equals("getBuildVersion") ? 5 :
                                                        (actionType.equals("clearHistory") ? 6 :
                                                                (actionType.equals("getDeviceInfo") ? 7 :
                                                                        (actionType.equals("getDeviceModel") ? 8 :
                                                                                (actionType.equals("getDeviceOS") ? 9 :
                                                                                        (actionType.equals("getLastLoginInfo") ? 10 :
                                                                                                (actionType.equals("setLastLoginInfo") ? 11 :
                                                                                                        (actionType.equals("logout") ? 12 :
                                                                                                                (actionType.equals("setScreenLockUse") ? 13 :
                                                                                                                        (actionType.equals("getScreenLockUse") ? 14 :
                                                                                                                                (actionType.equals("urlRequestHidden") ? 15 :
                                                                                                                                        (actionType.equals("movePage") ? 16 :
                                                                                                                                                (actionType.equals("notifyUrl") ? 17 :
                                                                                                                                                        (actionType.equals("notifyNotice") ? 18 :
                                                                                                                                                                (actionType.equals("notifyMessage") ? 19 :
                                                                                                                                                                        (actionType.equals("changeMode") ? 20 :
                                                                                                                                                                                (actionType.equals("uploadFile") ? 21 :
                                                                                                                                                                                        (actionType.equals("downloadFile") ? 22 :
                                                                                                                                                                                                (actionType.equals("showFreeCharge") ? 23 :
                                                                                                                                                                                                        (actionType.equals("tryNFC") ? 24 :
                                                                                                                                                                                                                (actionType.equals("shareSns") ? 25 :
                                                                                                                                                                                                                        (actionType.equals("setBadge") ? 26 :
                                                                                                                                                                                                                                (actionType.equals("getAdId") ? 27 :
                                                                                                                                                                                                                                        (actionType.equals("setLanguage") ? 28 :
                                                                                                                                                                                                                                                (actionType.equals("getLanguage") ? 29 :
                                                                                                                                                                                                                                                        (actionType.equals("changeLanguage") ? 30 :
                                                                                                                                                                                                                                                                (actionType.equals("showMessage") ? 31 :
                                                                                                                                                                                                                                                                        (actionType.equals("getNotiBar") ? 32 :
                                                                                                                                                                                                                                                                                (actionType.equals("setNotiBar") ? 33 :
                                                                                                                                                                                                                                                                                        (actionType.equals("setClipboard") ? 34 :
                                                                                                                                                                                                                                                                                                (actionType.equals("getClipboard") ? 35 :
                                                                                                                                                                                                                                                                                                        (actionType.equals("update") ? 36 :
                                                                                                                                                                                                                                                                                                                (actionType.equals("installed") ? 37 :
                                                                                                                                                                                                                                                                                                                        (actionType.equals("exit") ? 38 :
                                                                                                                                                                                                                                                                                                                                (actionType.equals("resume") ? 39 :
                                                                                                                                                                                                                                                                                                                                        (actionType.equals("appOpen") ? 40 :
                                                                                                                                                                                                                                                                                                                                                (actionType.equals("callbackTranslatedText") ? 41 :
                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("getDataFromOtherWebview") ? 42 :
                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("callbackDataToOtherWebview") ? 43 :
                                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("getServerData") ? 44 :
                                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("getSystemInfo") ? 45 :
                                                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("event") ? 46 :
                                                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("setReferer") ? 47 :
                                                                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("setRefererTarget") ? 48 :
                                                                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("setCustomJavascript") ? 49 :
                                                                                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("getCustomJavascript") ? 50 :
                                                                                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("loginEx") ? 51 :
                                                                                                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("logoutEx") ? 52 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("imageSearchEx") ? 53 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("windowOpen") ? 54 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("windowClose") ? 55 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("setWindowTitle") ? 56 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("setMenuBadge") ? 57 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("getCurrentTabName") ? 58 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("getNfcAvilable") ? 59 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("clearCache") ? 60 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("clearCookie") ? 61 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("setWebviewAgent") ? 62 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("addWebviewAgent") ? 63 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("runJavascript") ? 64 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("fcmSubscribeToTopic") ? 65 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("urlRequest") ? 66 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("localStorage") ? 67 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        (actionType.equals("sendData") ? 68 :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                (actionType.equals("getUrlCode") ? 69 : -1)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))) {
            // Placed first, but taken only for -1. It logs and leaves msg.what at the NONE
            // ordinal, so the error text is added after the switch.
            default:
                Log.e(TAG, "ACTION_TYPE is NONE.");
                break;
            // Launch copies seven fields: the target package, type and data, plus four fields with
            // a callback prefix. Each becomes "" when absent.
            case 0:
                // 설치된 앱 실행
                msg.what = BridgeAction.LAUNCH.ordinal();
                // The literal always equals actionType here, because this case is reached only on
                // that exact match. Other cases put the variable instead, with the same stored
                // value.
                bundle.putString("actionType", "launch");
                bundle.putString("packageName", getStringByJSON(json, "packageName", ""));
                bundle.putString("type", getStringByJSON(json, "type", ""));
                bundle.putString("data", getStringByJSON(json, "data", ""));
                bundle.putString("callbackPackageName", getStringByJSON(json, "callbackPackageName", ""));
                bundle.putString("callbackActionKey", getStringByJSON(json, "callbackActionKey", ""));
                bundle.putString("callbackActionValue", getStringByJSON(json, "callbackActionValue", ""));
                bundle.putString("callbackCustomData", getStringByJSON(json, "callbackCustomData", ""));
                break;
            // Uses actionKey, actionValue and customData without the callback prefix that launch
            // uses, so code reading these bundles needs different key names for the two actions.
            case 1:
                // 설치된 앱 실행 후 데이터 값 전달
                msg.what = BridgeAction.LAUNCH_CALLBACK.ordinal();
                bundle.putString("actionType", "launchCallback");
                bundle.putString("packageName", getStringByJSON(json, "packageName", ""));
                bundle.putString("type", getStringByJSON(json, "type", ""));
                bundle.putString("data", getStringByJSON(json, "data", ""));
                bundle.putString("actionKey", getStringByJSON(json, "actionKey", ""));
                bundle.putString("actionValue", getStringByJSON(json, "actionValue", ""));
                bundle.putString("customData", getStringByJSON(json, "customData", ""));
                break;
            // Actions without parameters, such as getRegid, set only msg.what; their Bundle holds
            // just webview and func.
            case 2:
                // get regid
                msg.what = BridgeAction.GET_REGID.ordinal();
                break;
            case 3:
                // RegID refresh
                msg.what = BridgeAction.REFRESH_REGID.ordinal();
                break;
            case 4:
                // get app version
                msg.what = BridgeAction.GET_VERSION.ordinal();
                break;
            case 5:
                // get app build version
                msg.what = BridgeAction.GET_BUILD_VERSION.ordinal();
                break;
            case 6:
                // clear history
                msg.what = BridgeAction.CLEAR_HISTORY.ordinal();
                break;
            case 7:
                // get device info - (현재 사용중인 장치의 정보를 가져옴)
                msg.what = BridgeAction.GET_DEVICE_INFO.ordinal();
                break;
            case 8:
                // get device model
                msg.what = BridgeAction.GET_DEVICE_MODEL.ordinal();
                break;
            case 9:
                // get device os
                msg.what = BridgeAction.GET_DEVICE_OS.ordinal();
                break;
            case 10:
                // 마지막 로그인 정보 확인용도
                msg.what = BridgeAction.GET_LASTLOGIN_INFO.ordinal();
                break;
            // Copies mode, sid, id and token as strings. A numeric JSON value goes through
            // getString and arrives as its text form, for example 12 becomes "12".
            case 11:
                // 마지막 로그인 정보 설정용도
                msg.what = BridgeAction.SET_LASTLOGIN_INFO.ordinal();
                bundle.putString("mode", getStringByJSON(json, "mode", ""));
                bundle.putString("sid", getStringByJSON(json, "sid", ""));
                bundle.putString("id", getStringByJSON(json, "id", ""));
                bundle.putString("token", getStringByJSON(json, "token", ""));
                break;
            case 12:
                // 로그아웃
                msg.what = BridgeAction.LOGOUT.ordinal();
                break;
            // YesNo is passed as text. Nothing here limits it to particular values, so the
            // receiver must handle any string, including "".
            case 13:
                // 화면 잠금 여부 설정
                msg.what = BridgeAction.SET_SCREENLOCK_USE.ordinal();
                bundle.putString("YesNo", getStringByJSON(json, "YesNo", ""));
                break;
            case 14:
                // 화면 잠금 사용 여부
                msg.what = BridgeAction.GET_SCREENLOCK_USE.ordinal();
                break;
            // Carries url and userData unchecked; an empty or malformed URL reaches the receiver
            // unchanged.
            case 15:
                // 특정 페이지 호출
                msg.what = BridgeAction.URL_REQUEST_HIDDEN.ordinal();
                bundle.putString("actionType", "urlRequestHidden");
                bundle.putString("url", getStringByJSON(json, "url", ""));
                bundle.putString("userData", getStringByJSON(json, "userData", ""));
                break;
            // Copies the URL with its display options. None of them is validated here, and each
            // becomes "" when the page omits it.
            case 16:
                // move page
                msg.what = BridgeAction.MOVE_PAGE.ordinal();
                bundle.putString("actionType", "movePage");
                bundle.putString("url", getStringByJSON(json, "url", ""));
                bundle.putString("mode", getStringByJSON(json, "mode", ""));
                bundle.putString("viewMode", getStringByJSON(json, "viewMode", ""));
                bundle.putString("checkPage", getStringByJSON(json, "checkPage", ""));
                bundle.putString("badge", getStringByJSON(json, "badge", ""));
                bundle.putString("newWindow", getStringByJSON(json, "newWindow", ""));
                bundle.putString("windowType", getStringByJSON(json, "windowType", ""));
                break;
            // Carries the notification fields shared with notifyNotice and notifyMessage, plus
            // url, mode, viewMode, newWindow and windowType.
            case 17:
                // create notification
                msg.what = BridgeAction.NOTIFY_URL.ordinal();
                bundle.putString("actionType", "notifyUrl");
                bundle.putString("title", getStringByJSON(json, "title", ""));
                bundle.putString("message", getStringByJSON(json, "message", ""));
                bundle.putString("url", getStringByJSON(json, "url", ""));
                bundle.putString("mode", getStringByJSON(json, "mode", ""));
                bundle.putString("viewMode", getStringByJSON(json, "viewMode", ""));
                bundle.putString("sound", getStringByJSON(json, "sound", ""));
                bundle.putString("badge", getStringByJSON(json, "badge", ""));
                bundle.putString("imageUrl", getStringByJSON(json, "imageUrl", ""));
                bundle.putString("newWindow", getStringByJSON(json, "newWindow", ""));
                bundle.putString("windowType", getStringByJSON(json, "windowType", ""));
                break;
            // notifyNotice and notifyMessage copy identical keys and differ only in the ordinal
            // and actionType value they set.
            case 18:
                // create notification
                msg.what = BridgeAction.NOTIFY_NOTICE.ordinal();
                bundle.putString("actionType", "notifyNotice");
                bundle.putString("title", getStringByJSON(json, "title", ""));
                bundle.putString("message", getStringByJSON(json, "message", ""));
                bundle.putString("sound", getStringByJSON(json, "sound", ""));
                bundle.putString("badge", getStringByJSON(json, "badge", ""));
                bundle.putString("imageUrl", getStringByJSON(json, "imageUrl", ""));
                break;
            case 19:
                // push message(푸쉬 메시지)
                msg.what = BridgeAction.NOTIFY_MESSAGE.ordinal();
                bundle.putString("actionType", "notifyMessage");
                bundle.putString("title", getStringByJSON(json, "title", ""));
                bundle.putString("message", getStringByJSON(json, "message", ""));
                bundle.putString("sound", getStringByJSON(json, "sound", ""));
                bundle.putString("badge", getStringByJSON(json, "badge", ""));
                bundle.putString("imageUrl", getStringByJSON(json, "imageUrl", ""));
                break;
            // Puts no actionType into the Bundle, unlike movePage, so receivers can tell these
            // actions apart only by msg.what.
            case 20:
                // mode changed
                msg.what = BridgeAction.CHANGE_MODE.ordinal();
                bundle.putString("mode", getStringByJSON(json, "mode", ""));
                bundle.putString("viewMode", getStringByJSON(json, "viewMode", ""));
                bundle.putString("actionUrl", getStringByJSON(json, "actionUrl", ""));
                break;
            // Mixes header-named string fields with three integer fields read through optInt. The
            // Bundle keys are the same names as the JSON keys, including the hyphenated ones.
            case 21:
                // image upload
                msg.what = BridgeAction.UPLOAD_FILE.ordinal();
                bundle.putString("actionType", actionType);
                bundle.putString("type", getStringByJSON(json, "type", ""));
                bundle.putString("actionUrl", getStringByJSON(json, "actionUrl", ""));
                bundle.putString("count", getStringByJSON(json, "count", ""));
                bundle.putString("Accept", getStringByJSON(json, "Accept", ""));
                bundle.putString("Content-Type", getStringByJSON(json, "Content-Type", ""));
                bundle.putString("Origin", getStringByJSON(json, "Origin", ""));
                bundle.putString("Referer", getStringByJSON(json, "Referer", ""));
                bundle.putString("User-Agent", getStringByJSON(json, "User-Agent", ""));
                bundle.putString("sid", getStringByJSON(json, "sid", ""));
                // optInt gives 0 when the key is missing or cannot be read as a number, so 0 has
                // to be read as not set. imageResizeWith is used as the key on both sides, so the
                // page must spell it exactly that way.
                bundle.putInt("imageResizeWith", json.optInt("imageResizeWith"));
                bundle.putInt("imageResizeHeight", json.optInt("imageResizeHeight"));
                // Falls back to 50 instead of 0 when the value is missing or not numeric. A page
                // value such as 80 is taken as is, with no range check here.
                bundle.putInt("imageResizeQuality", json.optInt("imageResizeQuality", 50));
                break;
            // Passes only the URL; an empty value is forwarded rather than rejected.
            case 22:
                // 파일 다운로드
                msg.what = BridgeAction.DOWNLOAD_FILE.ordinal();
                bundle.putString("actionType", actionType);
                bundle.putString("url", getStringByJSON(json, "url", ""));
                break;
            // age and gender are stored as strings even when the page sends numbers, through
            // getString's conversion.
            case 23:
                // 리워드 표시
                msg.what = BridgeAction.SHOW_FREE_CHARGE.ordinal();
                bundle.putString("id", getStringByJSON(json, "id", ""));
                bundle.putString("type", getStringByJSON(json, "type", ""));
                bundle.putString("age", getStringByJSON(json, "age", ""));
                bundle.putString("gender", getStringByJSON(json, "gender", ""));
                bundle.putString("spotKey", getStringByJSON(json, "spotKey", ""));
                break;
            case 24:
                // try nfc
                msg.what = BridgeAction.TRY_NFC.ordinal();
                bundle.putString("type", getStringByJSON(json, "type", ""));
                bundle.putString("actionUrl", getStringByJSON(json, "actionUrl", ""));
                bundle.putString("sid", getStringByJSON(json, "sid", ""));
                break;
            // Copies message and url for sharing; either may be "", and no check here requires one
            // of them.
            case 25:
                // SNS 공유
                msg.what = BridgeAction.OPEN_SHARE.ordinal();
                bundle.putString("message", getStringByJSON(json, "message", ""));
                bundle.putString("url", getStringByJSON(json, "url", ""));
                break;
            // badge is stored as a string, so SET_BADGE receivers must parse it themselves and
            // will see "" when the page omits it.
            case 26:
                // badge 설정
                msg.what = BridgeAction.SET_BADGE.ordinal();
                bundle.putString("badge", getStringByJSON(json, "badge", ""));
                break;
            case 27:
                // 광고 ID 수신
                msg.what = BridgeAction.GET_AD_ID.ordinal();
                break;
            case 28:
                // LANGUAGE 설정
                msg.what = BridgeAction.SET_LANGUAGE.ordinal();
                bundle.putString("lang", getStringByJSON(json, "lang", ""));
                break;
            case 29:
                // LANGUAGE 수신
                msg.what = BridgeAction.GET_LANGUAGE.ordinal();
                break;
            case 30:
                // LANGUAGE 변경
                msg.what = BridgeAction.CHANGE_LANGUAGE.ordinal();
                break;
            // The message type and text are both stored as text; type is not matched against any
            // list here.
            case 31:
                // 알람 메시지
                msg.what = BridgeAction.SHOW_MESSAGE.ordinal();
                bundle.putString("type", getStringByJSON(json, "type", ""));
                bundle.putString("message", getStringByJSON(json, "message", ""));
                break;
            case 32:
                // 상태바 데이터 수신
                msg.what = BridgeAction.GET_NOTI_BAR.ordinal();
                break;
            case 33:
                // 상태바 사용 여부 설정
                msg.what = BridgeAction.SET_NOTI_BAR.ordinal();
                bundle.putString("YesNo", getStringByJSON(json, "YesNo", ""));
                break;
            // The text is copied as given; an empty text is still passed on with SET_CLIPBOARD.
            case 34:
                // 클립보드에 특정값 복사
                msg.what = BridgeAction.SET_CLIPBOARD.ordinal();
                bundle.putString("text", getStringByJSON(json, "text", ""));
                break;
            case 35:
                // 클립보드에 값 수신
                msg.what = BridgeAction.GET_CLIPBOARD.ordinal();
                break;
            case 36:
                // 앱 업데이트
                msg.what = BridgeAction.APP_UPDATE.ordinal();
                break;
            // Reads only packageName, the same single key that appOpen uses.
            case 37:
                // packageName의 어플리케이션 설치 여부 체크
                msg.what = BridgeAction.APP_INSTALLED.ordinal();
                bundle.putString("packageName", getStringByJSON(json, "packageName", ""));
                break;
            case 38:
                // 앱을 종료하려 할 때
                msg.what = BridgeAction.APP_EXIT.ordinal();
                break;
            case 39:
                // 앱 resume
                msg.what = BridgeAction.APP_RESUME.ordinal();
                break;
            case 40:
                // packageName의 어플리케이션 실행
                msg.what = BridgeAction.APP_OPEN.ordinal();
                bundle.putString("packageName", getStringByJSON(json, "packageName", ""));
                break;
            case 41:
                // 번역 결과 텍스트를 콜백으로 전달
                msg.what = BridgeAction.CALLBACK_TRANSLATED_TEXT.ordinal();
                bundle.putString("text", getStringByJSON(json, "text", ""));
                break;
            // The url and script are passed verbatim; this method only forwards the script and
            // does not run it.
            case 42:
                // 다른 WebView에서 데이터 가져오기
                msg.what = BridgeAction.GET_DATA_FROM_OTHER_WEBVIEW.ordinal();
                bundle.putString("url", getStringByJSON(json, "url", ""));
                bundle.putString("script", getStringByJSON(json, "script", ""));
                break;
            // The data value is forwarded as one string. A JSON object sent by the page arrives as
            // its JSON text and must be parsed again by the receiver.
            case 43:
                // 다른 WebView에서 호출한 Data요청에 Data 전달
                msg.what = BridgeAction.CALLBACK_DATA_TO_OTHER_WEBVIEW.ordinal();
                bundle.putString("data", getStringByJSON(json, "data", ""));
                break;
            case 44:
                // 서버 데이터 요청
                msg.what = BridgeAction.GET_SERVER_DATA.ordinal();
                bundle.putString("actionUrl", getStringByJSON(json, "actionUrl", ""));
                break;
            case 45:
                // 단말기 시스템 정보 수신
                msg.what = BridgeAction.GET_SYSTEM_INFO.ordinal();
                break;
            // type and data are forwarded as strings with no check of which event types exist.
            case 46:
                // WebView에 Event호출
                msg.what = BridgeAction.EVENT.ordinal();
                bundle.putString("type", getStringByJSON(json, "type", ""));
                bundle.putString("data", getStringByJSON(json, "data", ""));
                break;
            case 47:
                // Referer 설정
                msg.what = BridgeAction.SET_REFERER.ordinal();
                bundle.putString("referer", getStringByJSON(json, "referer", ""));
                break;
            // Stores the type together with refererKeyname; neither is checked against known
            // values here.
            case 48:
                // 추가하는 Referer의 값을 type에 따른 값으로 설정
                msg.what = BridgeAction.SET_REFERER_TARGET.ordinal();
                bundle.putString("type", getStringByJSON(json, "type", ""));
                bundle.putString("refererKeyname", getStringByJSON(json, "refererKeyname", ""));
                break;
            case 49:
                // Custom Javascript 설정
                msg.what = BridgeAction.SET_CUSTOM_JAVASCRIPT.ordinal();
                bundle.putString("scriptUrl", getStringByJSON(json, "scriptUrl", ""));
                break;
            case 50:
                // Custom Javascript Url 조회
                msg.what = BridgeAction.GET_CUSTOM_JAVASCRIPT.ordinal();
                break;
            // Extended login forwards type and userData; the matching logoutEx reads only type.
            case 51:
                // 확장 로그인
                msg.what = BridgeAction.LOGIN_EX.ordinal();
                bundle.putString("type", getStringByJSON(json, "type", ""));
                bundle.putString("userData", getStringByJSON(json, "userData", ""));
                break;
            case 52:
                // 확장 로그아웃
                msg.what = BridgeAction.LOGOUT_EX.ordinal();
                bundle.putString("type", getStringByJSON(json, "type", ""));
                break;
            case 53:
                // 이미지 검색
                msg.what = BridgeAction.IMAGE_SEARCH_EX.ordinal();
                bundle.putString("actionType", actionType);
                bundle.putString("actionUrl", getStringByJSON(json, "actionUrl", ""));
                break;
            // Copies the title fields, one entry per HideButtonType constant, and infoUrl, all as
            // strings.
            case 54:
                // WebView Window 호출
                msg.what = BridgeAction.WINDOW_OPEN.ordinal();
                bundle.putString("actionType", actionType);
                bundle.putString("actionUrl", getStringByJSON(json, "actionUrl", ""));
                bundle.putString("type", getStringByJSON(json, "type", ""));
                bundle.putString("title", getStringByJSON(json, "title", ""));
                bundle.putString("titleImage", getStringByJSON(json, "titleImage", ""));
                // Iterates every HideButtonType constant, so adding a constant adds one more key
                // to read and store without any change to this case.
                for (HideButtonType hidebutton:HideButtonType.values()) {
                    // keyname serves as both the JSON key and the Bundle key. A missing flag
                    // becomes "" instead of being left out, so receivers always find one entry per
                    // constant.
                    bundle.putString(hidebutton.keyname, getStringByJSON(json, hidebutton.keyname, ""));
                }
                bundle.putString("infoUrl", getStringByJSON(json, "infoUrl", ""));
                break;
            case 55:
                // WebView Window 종료
                msg.what = BridgeAction.WINDOW_CLOSE.ordinal();
                bundle.putString("actionType", actionType);
                break;
            case 56:
                // Window 타이틀 설정
                msg.what = BridgeAction.SET_WINDOW_TITLE.ordinal();
                bundle.putString("actionType", actionType);
                bundle.putString("title", getStringByJSON(json, "title", ""));
                bundle.putString("titleImage", getStringByJSON(json, "titleImage", ""));
                break;
            // mode and count are kept as strings; count is not turned into a number here.
            case 57:
                // Menu 배지 설정
                msg.what = BridgeAction.SET_MENU_BADGE.ordinal();
                bundle.putString("actionType", actionType);
                bundle.putString("mode", getStringByJSON(json, "mode", ""));
                bundle.putString("count", getStringByJSON(json, "count", ""));
                break;
            case 58:
                // WebView의 TAB제목 반환
                msg.what = BridgeAction.GET_CURRENT_TAB_NAME.ordinal();
                bundle.putString("actionType", actionType);
                break;
            case 59:
                // NFC 유무 반환
                msg.what = BridgeAction.GET_NFC_AVAILABLE.ordinal();
                break;
            // Clearing the cache and the cookies both read version as a string and put actionType
            // into the Bundle.
            case 60:
                // Webview의 Cache Data 삭제
                msg.what = BridgeAction.CLEAR_CACHE.ordinal();
                bundle.putString("actionType", actionType);
                bundle.putString("version", getStringByJSON(json, "version", ""));
                break;
            case 61:
                // Webview의 Cookie Data 삭제
                msg.what = BridgeAction.CLEAR_COOKIE.ordinal();
                bundle.putString("actionType", actionType);
                bundle.putString("version", getStringByJSON(json, "version", ""));
                break;
            // setWebviewAgent carries only agentName, while addWebviewAgent below adds agentKey;
            // the two cases share that key name in the Bundle.
            case 62:
                // WebView User-agent값 설정
                msg.what = BridgeAction.SET_WEBVIEW_AGENT.ordinal();
                bundle.putString("agentName", getStringByJSON(json, "agentName", ""));
                break;
            case 63:
                // WebView User-agent값 추가
                msg.what = BridgeAction.ADD_WEBVIEW_AGENT.ordinal();
                bundle.putString("agentKey", getStringByJSON(json, "agentKey", ""));
                bundle.putString("agentName", getStringByJSON(json, "agentName", ""));
                break;
            // The script text is forwarded as given; this method does not run it.
            case 64:
                // WebView를 통한 JavaScript 실행
                msg.what = BridgeAction.RUN_JAVASCRIPT.ordinal();
                bundle.putString("script", getStringByJSON(json, "script", ""));
                break;
            // type and topic are both strings; an omitted topic reaches the receiver as "".
            case 65:
                // 메세지를 수신 할 FCM Topic 선택
                msg.what = BridgeAction.FCM_SUBSCRIBE_TO_TOPIC.ordinal();
                bundle.putString("actionType", actionType);
                bundle.putString("type", getStringByJSON(json, "type", ""));
                bundle.putString("topic", getStringByJSON(json, "topic", ""));
                break;
            // headers and datas are read as strings. If the page sends them as JSON objects,
            // getString turns them into JSON text that the receiver must parse again.
            case 66:
                // 외부 통신 요청
                msg.what = BridgeAction.URL_REQUEST.ordinal();
                bundle.putString("actionType", actionType);
                bundle.putString("type", getStringByJSON(json, "type", ""));
                bundle.putString("url", getStringByJSON(json, "url", ""));
                bundle.putString("headers", getStringByJSON(json, "headers", ""));
                bundle.putString("datas", getStringByJSON(json, "datas", ""));
                break;
            // isFile arrives as text as well, so a JSON boolean true becomes the string "true".
            case 67:
                // 로컬 저장소
                msg.what = BridgeAction.LOCAL_STORAGE.ordinal();
                bundle.putString("actionType", actionType);
                bundle.putString("type", getStringByJSON(json, "type", ""));
                bundle.putString("key", getStringByJSON(json, "key", ""));
                bundle.putString("value", getStringByJSON(json, "value", ""));
                bundle.putString("isFile", getStringByJSON(json, "isFile", ""));
                break;
            // actionUrl and data are forwarded as strings with no check that the URL is present.
            case 68:
                // 데이터 전송
                msg.what = BridgeAction.SEND_DATA.ordinal();
                bundle.putString("actionUrl", getStringByJSON(json, "actionUrl", ""));
                bundle.putString("data", getStringByJSON(json, "data", ""));
                break;
            // Last mapped action. An actionType added to the chain above also needs a case here;
            // otherwise it reaches the default case and is reported as wrong.
            case 69:
                // URL 코드 조회
                msg.what = BridgeAction.GET_URL_CODE.ordinal();
                bundle.putString("url", getStringByJSON(json, "url", ""));
                break;
        }

        // True only when no case matched. Each case sets a BridgeAction constant other than
        // ACTION_TYPE_NONE, and distinct enum constants have distinct ordinals, so only the
        // default path reaches this block.
        if (msg.what == BridgeAction.ACTION_TYPE_NONE.ordinal()) {
            // Handling the 'ACTION TYPE is NONE OR not supporting ACTION TYPE'
            msg.what = BridgeAction.ACTION_TYPE_NONE.ordinal();
            // For an empty actionType the text is "error - There is NO ActionType."; for "foo" it
            // is "error - The ActionType is Wrong. (foo)". Locale.US fixes the formatting whatever
            // the device locale. The key "message" is also used by several cases for page text,
            // but the two never meet, because this block runs only when no case ran.
            bundle.putString("message",
                    TextUtils.isEmpty(actionType)
                            ? String.format(Locale.US, "%s - There is NO ActionType.", "error")
                            : String.format(Locale.US, "%s - The ActionType is Wrong. (%s)", "error", actionType)
            );
        }
        // Runs on both the matched and the unmatched paths, so every returned message carries
        // webview and func, and any data msg held before is replaced.
        msg.setData(bundle);
        // Returns the same Message object that was passed in, now filled; no new Message is
        // created here.
        return msg;
    }
}
