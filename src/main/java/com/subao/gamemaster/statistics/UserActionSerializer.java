/*
 * Converts user action lists to and from JSON of the form {"list":[...]}. When deviceId is
 * non-empty, as for uploads, guid, device, version and channel appear once at the top level, and
 * each action carries only id, optional param and time. Otherwise, as for the local file, each
 * action also carries its own version and channel. Reading looks only at "list" and skips other
 * keys, so both shapes load, but a header's version and channel are not applied to the actions.
 */
package com.subao.gamemaster.statistics;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import com.subao.gamemaster.engine.util.Misc;
import com.subao.gamemaster.statistics.UserActionManager.UserAction;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class UserActionSerializer implements UserActionManager.Serializer {

    private static final String KEY_LIST = "list";
    private static final String KEY_ID = "id";
    private static final String KEY_PARAM = "param";
    private static final String KEY_TIME = "time";


    private static final String KEY_GUID = "guid";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_VERSION = "version";
    private static final String KEY_CHANNEL = "channel";

    /**
     * @param header_written true=版本和渠道已写在列表头部，单个动作中不再写出
     */
    private static JsonWriter writeUserAction(JsonWriter w, UserAction ua, boolean header_written) throws IOException {
        w.beginObject();
        w.name(KEY_ID).value(ua.id);
        // Param is omitted when null or empty, so an empty string reads back as null.
        if (!TextUtils.isEmpty(ua.strParam)) {
            w.name(KEY_PARAM).value(ua.strParam);
        }
        w.name(KEY_TIME).value(ua.time);
        if (!header_written) {
            // These may be written as JSON null, which createUserAction accepts.
            w.name("version").value(ua.version);
            w.name("channel").value(ua.channel);
        }
        w.endObject();

        return w;
    }

    private static UserAction createUserAction(JsonReader jsonReader) throws IOException {
        // Defaults apply to absent keys, e.g. an action without "time" reads back with time 0.
        int id = 0;
        String strParam = null;
        long time = 0;
        String version = null;
        String channel = null;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            if (KEY_ID.equals(name)) {
                id = jsonReader.nextInt();
            } else if (KEY_PARAM.equals(name)) {
                strParam = jsonReader.nextString();
            } else if (KEY_TIME.equals(name)) {
                time = jsonReader.nextLong();
            } else if ("version".equals(name)) {
                // A null token is consumed explicitly because nextString would fail on it, leaving
                // the field null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                } else {
                    version = jsonReader.nextString();
                }
            } else if ("channel".equals(name)) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                } else {
                    channel = jsonReader.nextString();
                }
            } else {
                // Unknown keys are skipped so extra fields do not break loading.
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        return new UserAction(id, strParam, time, version, channel);
    }

    @Override
    public byte[] serializeUserActionList(Iterable<UserAction> uaList, String deviceId, String guid, String version, String channel) {
        // Chooses the format. saveToFileIfNeed passes null, giving per-action version and channel;
        // doPost passes the device id, giving the shared header.
        boolean need_all_header = !TextUtils.isEmpty(deviceId);
        JsonWriter w = null;
        try {
            StringWriter sw = new StringWriter(16 * 1024);
            w = new JsonWriter(sw);
            w.beginObject();
            if (need_all_header) {
                w.name(KEY_GUID).value(guid);
                w.name(KEY_DEVICE).value(deviceId);
                w.name("version").value(version);
                w.name("channel").value(channel);
            }
            w.name(KEY_LIST).beginArray();
            for (UserAction ua : uaList) {
                writeUserAction(w, ua, need_all_header);
            }
            w.endArray();
            w.endObject();
            w.flush();
            // Encoded with the platform default charset, which matches the new String(jsonBuf)
            // decoding in unserializeUserActionList.
            return sw.toString().getBytes();
        } catch (IOException e) {
            // A write failure yields null, which doPost treats as a failed post.
            return null;
        } finally {
            Misc.close(w);
        }
    }

    @Override
    public List<UserAction> unserializeUserActionList(byte[] jsonBuf) {
        List<UserAction> result = new ArrayList<>(128);
        JsonReader jsonReader = null;
        try {
            jsonReader = new JsonReader(new StringReader(new String(jsonBuf)));
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if (KEY_LIST.equals(name)) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        UserAction ua = createUserAction(jsonReader);
                        result.add(ua);
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            // If the input has no "list" key, the result is an empty list.
            return result;
        } catch (IOException e) {
            // Only IOException is mapped to null here; other parse exceptions propagate to the
            // caller, where loadFromFile catches them.
            return null;
        } finally {
            Misc.close(jsonReader);
        }
    }
}
