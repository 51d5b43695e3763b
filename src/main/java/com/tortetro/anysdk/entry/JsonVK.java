/*
 * Serializable holder pairing an int count with a list of string-to-string maps; plain setters and
 * getters store and return both, and nothing ties the count to the list's size.
 */
package com.tortetro.anysdk.entry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("serial")
public class JsonVK implements Serializable {
    private int count;
    private List<HashMap<String,String>> list;
    
    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<HashMap<String,String>> list) {
        this.list = list;
    }

    
    public List<HashMap<String,String>> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
    
}
