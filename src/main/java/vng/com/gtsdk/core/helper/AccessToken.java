/*
 * Holds an access token, an optional refresh token and an expiry time. It is built either from
 * stored JSON or from a token plus a lifetime in seconds counted from now. toJson writes the same
 * three keys and date pattern that the JSON constructor reads, so a saved token can be rebuilt.
 * isExpired compares the expiry with the current time.
 */
package vng.com.gtsdk.core.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import vng.com.gtsdk.core.model.ModelInfo;

public class AccessToken extends ModelInfo {
    public String token;
    public Date expire;
    public String refreshToken;
    private final String patternDate="yyyy-MM-dd HH:mm:ss";

    public AccessToken(String json){
        super(json);

        try{
            JSONObject obj=new JSONObject(json);
            this.token=obj.getString("token");
            // optString yields an empty string when refreshToken is absent, so only token and
            // expire are required.
            this.refreshToken = obj.optString("refreshToken");
            String expireString=obj.getString("expire");
            SimpleDateFormat sdf=new SimpleDateFormat(patternDate);
            this.expire=sdf.parse(expireString);
        }catch (Exception ex){
            this.token=null;
            this.expire=null;
        }
    }

    public AccessToken(String token,int expireInsecond){
        super("{}");

        this.token=token;
        final Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        // For example, 3600 puts expire one hour after construction.
        calendar.add(Calendar.SECOND,expireInsecond);
        this.expire= calendar.getTime();
    }

    public AccessToken(String token,String refereshtoken ,int expireInsecond){
        super("{}");

        this.token=token;
        this.refreshToken = refereshtoken;
        final Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.SECOND,expireInsecond);
        this.expire= calendar.getTime();
    }

    public String getToken(){
        return this.token;
    }

    public boolean isExpired(){
        Date now=new Date();
        int result=expire.compareTo(now);

        // An expiry equal to the current instant already counts as expired.
        return result <= 0;
    }

    @Override
    public String toJson(){
        SimpleDateFormat sdf=new SimpleDateFormat(patternDate);
        String expireString=sdf.format(expire);

        return "{\"token\":\""+this.token+"\",\"expire\":\""+expireString+"\", \"refreshToken\":\""+(this.refreshToken == null ? "" : this.refreshToken)+"\"}";
    }

}
