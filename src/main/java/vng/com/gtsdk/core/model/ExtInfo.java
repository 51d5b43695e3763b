/*
 * Collects personal identity details and serializes them into a JSON string with short keys.
 */
package vng.com.gtsdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtInfo {

    public String name;
    public long dateOfBirth;
    public String ppID;
    public long ppDateOfIssue;
    public String ppPlaceOfIssue;
    public String address;
    public String email;
    public String phone;

    /**
     * Dates are written as longs. A null string field is left out of the output, since
     * JSONObject.put removes the key when the value is null.
     */
    public String jsonStr() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("name", name);
            jsonObject.put("dob", dateOfBirth);
            jsonObject.put("ppID", ppID);
            jsonObject.put("ppDOI", ppDateOfIssue);
            jsonObject.put("ppPOI", ppPlaceOfIssue);
            jsonObject.put("addr", address);
            jsonObject.put("email", email);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
