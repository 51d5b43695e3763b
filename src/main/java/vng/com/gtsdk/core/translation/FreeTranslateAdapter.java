/*
 * Translates text by filling the text and target language into a configured URL template, posting
 * to it, and walking the parsed reply along dot-separated paths to reach the translation.
 * translate builds the link and applies objectPath to the parsed response through parseObject.
 * handleResult then applies resultPath to the node found: for a list, it applies the path to each
 * non-null element and concatenates the pieces. When the request fails or the response parses to
 * null, the callback gets the original text unchanged.
 */
package vng.com.gtsdk.core.translation;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestJSONArrayListener;

public class FreeTranslateAdapter extends TranslateAdapter {

    public FreeTranslateAdapter(JSONObject item) {
        super(item);
    }

    @Override
    public void translate(final String string, String lang, final GTSDK.TranslateCallback onComplete) {

        String encodeString;
        try {
            // URL-encoding keeps spaces and reserved characters from breaking the query; for
            // example "a b&c" becomes "a+b%26c".
            encodeString = URLEncoder.encode(string, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the raw text so a request is still made; every Java platform must
            // support UTF-8, so this branch is not normally reached.
            encodeString = string;
        }

        // Every occurrence of the [text] and [lang] placeholders is replaced; any other
        // placeholder in the configured url is left as it is.
        String link = url.replace("[text]", encodeString).replace("[lang]", lang);
        // The parameter map is empty because all input travels inside the URL itself.
        Request.postReturnObject(link, new HashMap<String, String>(), new RequestJSONArrayListener() {
            @Override
            public void success(Object object) {
                Utils.printLog("Google Translate: " + object.toString());
                Object _object = Utils.parseData(object);
                if (_object != null) {
                    Utils.printLog("Google Translate Convert: " + _object.toString());
                    // objectPath selects the node that holds the translation, or the list of
                    // translated pieces, inside the parsed response.
                    Object result = parseObject(_object, objectPath);
                    String finalString = handleResult(result);
                    onComplete.onComplete(finalString);
                } else {
                    // A null parse result still completes the callback, with the untranslated
                    // input.
                    Utils.printLog("Google Translate Convert: " + null);
                    onComplete.onComplete(string);
                }
            }

            @Override
            public void fail(Error error) {
                // A failed request also completes with the original text, so either outcome ends
                // in one callback.
                onComplete.onComplete(string);
            }
        });
    }

    /**
     * A Map gets resultPath applied, and a List gets it applied to each non-null element, with the
     * results joined with no separator. Anything else is cast straight to String. For example,
     * elements {"t":"Hel"} and {"t":"lo"} with resultPath "t" give "Hello".
     */
    private String handleResult(Object objectResult) {
        String result;
        if (objectResult instanceof Map) {
            result = (String) parseObject(objectResult, resultPath);
        } else if (objectResult instanceof List) {
            List<Object> messages = new ArrayList<>();
            for (Object object : (List) objectResult) {
                if (object != null) {
                    Object message = parseObject(object, resultPath);
                    messages.add(message);
                }
            }
            result = TextUtils.join("", messages);
        } else {
            result = (String) objectResult;
        }
        return result;
    }

    /**
     * Each segment is used as a key when the current node is a Map, or parsed as an index when it
     * is a List. For example, path "0.0" on [["Hola","Hello"]] yields "Hola". An empty path
     * returns the node unchanged.
     */
    private Object parseObject(Object _object, String path) {
        if (path.isEmpty()) {
            return _object;
        }

        String[] correntPaths = path.split("\\.");
        for (String correntPath : correntPaths) {
            if (_object instanceof Map) {
                _object = ((Map) _object).get(correntPath);
            } else if (_object instanceof List) {
                // A non-numeric segment here throws NumberFormatException, and an index past the
                // end throws IndexOutOfBoundsException.
                int index = Integer.parseInt(correntPath);
                _object = ((List) _object).get(index);
            } else {
                // Stops at the first node that is neither a Map nor a List, including null from a
                // missing key, and returns it, so any remaining segments are ignored.
                break;
            }
        }
        return _object;
    }
}
