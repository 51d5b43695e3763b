/*
 * Reads a whole HTTP response body into one string, logs it, and parses it as a JSONObject or
 * JSONArray, cast unchecked to T. Any parse failure is logged with the wrong-data error code and
 * returns an empty JSONObject instead of throwing.
 */
package vng.com.gtsdk.core.network.convert;

import java.io.BufferedReader;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Converter;

import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

  @Override public T convert(ResponseBody value) throws IOException {
    // Lines are joined without their line breaks. Both the reader and the body are closed before
    // parsing, so the body cannot be read again.
    final BufferedReader bufferedReader = new BufferedReader(value.charStream());
    final StringBuilder stringBuilder = new StringBuilder();

    String line;
    while ((line = bufferedReader.readLine()) != null) {
      stringBuilder.append(line);
    }

    bufferedReader.close();

    value.close();

    Utils.printLog("response data: "+stringBuilder.toString());

    try {
      String strResponse=stringBuilder.toString();
      Object json = new JSONTokener(strResponse).nextValue();
      if (json instanceof JSONObject) {
        return (T) new JSONObject(strResponse);
      } else if (json instanceof JSONArray) {
        return (T) new JSONArray(strResponse);
      }else{
        // A bare value such as a number makes this constructor throw, so the catch returns an
        // empty object.
        return (T) new JSONObject(strResponse);
      }
    } catch (Throwable e) {
      Utils.printLog(ErrorCode.WRONG_DATA_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.dataErrorMessage)));
      Utils.printLog(e.getMessage());
      return (T) new JSONObject();
    }

  }
}
