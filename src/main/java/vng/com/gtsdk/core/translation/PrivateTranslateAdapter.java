/*
 * Translates text through a signed GET request. The URL template gets the encoded text and
 * language, is signed together with the adapter type and a timestamp, and then has the signature,
 * timestamp and game id filled in. handleResponse searches the JSON reply for the first
 * data.translations entry that carries translatedText. The callback receives that text, or the
 * original string when there is no match or the request fails.
 */
package vng.com.gtsdk.core.translation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.AI;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;

public class PrivateTranslateAdapter extends TranslateAdapter {

    public PrivateTranslateAdapter(JSONObject item) {
        super(item);
    }

    @Override
    public void translate(final String string, String lang, final GTSDK.TranslateCallback onComplete) {

        // The text is URL-encoded before it is inserted, and the signature is computed over this link before
        // [sig] and [timestamp] are replaced.
        String encoded = string;
        try {
            encoded = URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Utils.printLog("Google Translate: " + e.getMessage());
        }
        // Only [text] and [lang] are filled at this point; [sig], [timestamp] and [game_id] are
        // still literal placeholders inside link and uri.
        String link = url.replace("[text]", encoded).replace("[lang]", lang);
        String uri = Utils.getUrl(link);
        // getTimeStamp is read once, so the signed timestamp is the same one that is sent.
        String timestamp = Utils.getTimeStamp();
        // The order of the array elements is part of the signed input: type, then uri, then
        // timestamp.
        String sig = AI.jdggcl(new String[]{type, uri, timestamp});

        link = link.replace("[sig]", sig);
        link = link.replace("[timestamp]", timestamp);
        // The game id comes from the shared SDK game info and is inserted after signing, so its
        // value is not among the signed inputs.
        link = link.replace("[game_id]", GTSDK.shared.gameInfo.gameID);
        Request.get(link, new HashMap<String, String>(), new RequestListener() {
            @Override
            public void success(JSONObject object) {
                Utils.printLog("Google Translate: " + object.toString());
                PrivateTranslateAdapter.handleResponse(string, object, onComplete);
            }

            @Override
            public void fail(Error error) {
                // A failed request completes with the untranslated input.
                onComplete.onComplete(string);
            }
        });
    }

    /**
     * Entries are scanned in order and the first one with a translatedText key wins; for example
     * {"data":{"translations":[{},{"translatedText":"Hi"}]}} completes with "Hi". The return after
     * a hit keeps the fallback call at the end from firing a second time, and a missing level at
     * any depth falls through to the original text.
     */
    private static void handleResponse(String string, JSONObject data, GTSDK.TranslateCallback onComplete) {
        if (data != null) {
            JSONObject json = data.optJSONObject("data");
            if (json != null) {
                JSONArray translations = json.optJSONArray("translations");
                if (translations != null) {
                    for (int i = 0; i < translations.length(); i++) {
                        JSONObject object = translations.optJSONObject(i);
                        if (object != null && object.has("translatedText")) {
                            String text = object.optString("translatedText");
                            onComplete.onComplete(text);
                            return;
                        }
                    }
                }
            }
        }
        onComplete.onComplete(string);
    }
}
