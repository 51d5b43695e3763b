/*
 * Holds one translation provider's settings, read from a JSON config item. It also acts as the
 * default adapter, whose translate hands the input back unchanged; subclasses override translate
 * and read url, type, objectPath and resultPath.
 */
package vng.com.gtsdk.core.translation;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;

public class TranslateAdapter {

    protected String url;
    protected int position;
    protected boolean tracklog;
    protected String type;
    protected String objectPath;
    protected String resultPath;

    public TranslateAdapter(JSONObject item) {
        this.url = item.optString("url");
        // Missing keys fall back to defaults: position -1, tracklog false and type "0", while url
        // and both paths default to empty strings.
        this.position = item.optInt("position", -1);
        this.tracklog = item.optBoolean("tracklog", false);
        // type is kept as its decimal string, so it can go straight into string inputs such as the
        // signing array.
        this.type = String.valueOf(item.optInt("type", 0));
        this.objectPath = item.optString("object_path");
        this.resultPath = item.optString("result_path");
    }

    public void translate(String string, String language, final GTSDK.TranslateCallback onComplete) {
        onComplete.onComplete(string);
    }

    public boolean getTrackLog() {
        return tracklog;
    }

    public String getType() {
        return type;
    }
}
