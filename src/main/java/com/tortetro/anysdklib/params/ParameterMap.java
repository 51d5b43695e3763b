/*
 * Stores parameters in a per-instance HashMap. Setters return this cast to T, and getters cast
 * stored values to the caller's expected type.
 */
package com.tortetro.anysdklib.params;

import java.util.HashMap;
import java.util.Map;

/**
 * 基类参数
 */
public class ParameterMap<T extends ParameterMap>
{
    private Map<String, Object> map = new HashMap<>();

    public T param(String key, Object value)
    {
        map.put(key, value);

        return (T) this;
    }

    public <R> R param(String key)
    {
        return (R) map.get(key);
    }
}
