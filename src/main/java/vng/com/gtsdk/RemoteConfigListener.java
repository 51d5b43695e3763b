package vng.com.gtsdk;

import java.util.Map;

/**
 * Callback for fetching remote config.
 */
public interface RemoteConfigListener {

    /**
     * Lấy về dữ liệu config thất bại
    */
    void onFail();

    /**
     * Lấy về dữ liệu config thành công
     * @param configMap Map chứa thông tin config
    */
    void onSuccess(Map configMap);
}
