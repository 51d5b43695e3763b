/*
 * Keeps one shared list of extra form fields, decrypted from the info value of a JSON object,
 * together with a bypass flag. setInfo must run before isShowFormInfo, because extInfo is null
 * until setInfo creates it.
 */
package vng.com.gtsdk.core.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import vng.com.gtsdk.core.helper.CryptionUtil;
import vng.com.gtsdk.core.helper.Utils;

public class ExtManager {

    public static ExtManager shared = new ExtManager();
    public boolean byPass;
    public ArrayList<InfoExtObject> extInfo;

    public void setInfo(JSONObject json) {
        try {

            this.extInfo = new ArrayList<>();

            // Without both bypass and info, the form is bypassed and the newly cleared list stays
            // empty.
            if (!json.has("bypass") || !json.has("info")) {
                this.byPass = true;
                return;
            }

            this.byPass = Boolean.parseBoolean(json.get("bypass").toString());

            String _info = json.get("info").toString();
            if (_info == null) return;

            String raw = CryptionUtil.decrypt("StandInExtInfo16", _info);

            // A decrypted value of -101 is treated as a server-side problem: an alert is shown and
            // no fields are added.
            if (raw.equalsIgnoreCase("-101")){
                Utils.showAlert("Please check this problem with server-side");
                return;
            }

            JSONObject jObject = new JSONObject(raw);

            // Each top-level value of the decrypted object describes one field. The keys
            // themselves are discarded, so order comes from the iterator and from each field's own
            // index.
            Iterator<String> keys = jObject.keys();
            while (keys.hasNext()) {
                InfoExtObject obj = new InfoExtObject(jObject.getJSONObject(keys.next()));
                this.extInfo.add(obj);
            }
        } catch (Exception e) {
            Utils.throwException(e);
        }
    }

    public boolean isShowFormInfo() {
        return this.extInfo.size() != 0;
    }

    public class InfoExtObject {
        public int index;
        public String text, value, type;
        public boolean isRequired;

        /**
         * index, text, value, type and required must all be present. The first missing one is
         * reported, and the fields after it keep their defaults.
         */
        InfoExtObject(JSONObject obj) {
            try {
                this.index = obj.getInt("index");
                this.text = obj.getString("text");
                this.value = obj.getString("value");
                this.type = obj.getString("type");
                this.isRequired = obj.getBoolean("required");
            } catch (Exception e) {
                Utils.throwException(e);
            }
        }
    }
}
