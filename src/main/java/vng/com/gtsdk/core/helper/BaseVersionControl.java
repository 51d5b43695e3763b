/*
 * Base for moving stored account data from older preference files to the current keys.
 * update_1_0_0 opens the old and new SharedPreferences files and must run before protectAccount or
 * saveNewestLogin, which read both. Those two prefer the new file's value and fall back to the old
 * one. create builds a subclass from its class name through a public no-argument constructor.
 */
package vng.com.gtsdk.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class BaseVersionControl {
    protected String DATA=".3382743";
    protected String FILE_STORAGE_NEW=".338273";
    protected String FILE_STORAGE_OLD=".315f915464392a8c35b8a59b84166667";

    protected String NEWEST_LOGIN_CHANNEL="THE_LASTEST_LOGIN_TYPE";

    protected SharedPreferences oldSP;
    protected SharedPreferences newSP;

    protected String newCounter;

    private HashMap<String, String> mapCountry = new HashMap<String, String>(){
        {
            put("malaysia", "ML");
            put("singapore","SG");
            put("thailand","TH");
            put("vietnam", "VN");
            put("indo", "INDO");
            put("other","OT");
        }
    };

    protected void protectAccount(){
        // The counter is stored as a string and parsed to int, so a non-numeric value throws
        // NumberFormatException; with neither file holding it, nothing is saved.
        newCounter=newSP.getString("counter",null);
        if(newCounter==null){
            String oldCounter=oldSP.getString("counter",null);
            if(oldCounter!=null)
                Utils.saveInt(Integer.parseInt(oldCounter), Defines.KEY_COUNTER_GUEST_LOGIN);
        }else{
            Utils.saveInt(Integer.parseInt(newCounter),Defines.KEY_COUNTER_GUEST_LOGIN);
        }
    }

    protected void update_1_0_0(Context context){
        oldSP = context.getSharedPreferences(FILE_STORAGE_OLD, Context.MODE_PRIVATE);
        newSP = context.getSharedPreferences(FILE_STORAGE_NEW, Context.MODE_PRIVATE);
    }

    public static BaseVersionControl create(final String clazz) {
        try {
            Class<?> requestClazz = Class.forName(clazz);
            Constructor<?> ctor = requestClazz.getConstructor();
            ctor.setAccessible(true);
            return (BaseVersionControl) ctor.newInstance();

        } catch (Exception exc) {
            Utils.throwException(exc);
            return null;
        }
    }

    protected String getCountryCode(String country){
        // Maps long country names to short codes, e.g. vietnam to VN; unknown names are returned
        // unchanged.
        return mapCountry.get(country) != null? mapCountry.get(country):country;
    }

    protected void saveNewestLogin(String[] GT_LOGIN_CHANNELS){
        String newest_channel=newSP.getString(NEWEST_LOGIN_CHANNEL,null);
        if(newest_channel==null){
            String old=oldSP.getString(NEWEST_LOGIN_CHANNEL,null);

            // The channel name is saved as its index in GT_LOGIN_CHANNELS, or -1 if it is not
            // listed; 0 is saved when neither file holds a channel.
            if(old!=null) Utils.saveInt(findIndexArray(GT_LOGIN_CHANNELS,old), Defines.KEY_LAST_LOGIN_TYPE);
            else Utils.saveInt(0, Defines.KEY_LAST_LOGIN_TYPE);

        }else Utils.saveInt(findIndexArray(GT_LOGIN_CHANNELS,newest_channel), Defines.KEY_LAST_LOGIN_TYPE);
    }

    private int findIndexArray(String[] array,String value){
        for(int i=0;i<array.length;i++)
            if(array[i].equals(value)) return i;
        return -1;
    }


}
