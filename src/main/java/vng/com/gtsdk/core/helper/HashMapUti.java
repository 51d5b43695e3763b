/*
 * Maps lowercase country names to short country codes through a singleton whose first Instance
 * call fills a shared static map.
 */
package vng.com.gtsdk.core.helper;

import java.util.HashMap;

/**
 *  Ánh xạ tên quốc gia sang mã quốc gia
 */

public class HashMapUti {
    /**
     * These public fields are not final, so reassigning one after the map is filled leaves the map
     * keyed by the old name.
     */
    public static  String C_MALAYSIA = "malaysia";
    public static  String C_SINGAPORE = "singapore";
    public static  String C_THAILAN = "thailand";
    public static  String C_VIETNAM = "vietnam";
    public static  String C_INDO = "indo";
    public static  String COUNTRY_OTHER = "other";

    private static HashMapUti hashMapUti;
    private static HashMap<String, String> mapCountry = new HashMap<>();

    public static HashMapUti Instance(){
        if(hashMapUti == null){
            hashMapUti = new HashMapUti();

            mapCountry.put(C_MALAYSIA, "ML");
            mapCountry.put(C_SINGAPORE, "SG");
            mapCountry.put(C_THAILAN, "TH");
            mapCountry.put(C_VIETNAM, "VN");
            mapCountry.put(C_INDO, "INDO");
            mapCountry.put(COUNTRY_OTHER, "OT");
        }
        return hashMapUti;
    }

    /**
     * Returns the code for a known name and otherwise returns the input unchanged. Example:
     * "vietnam" gives "VN", while "Vietnam" or "japan" comes back as is, because the lookup is
     * case-sensitive.
     */
    public String getCountryCode(String link){
        if(mapCountry.get(link)!=null)
            return mapCountry.get(link);
        else
            return link;
    }
}
