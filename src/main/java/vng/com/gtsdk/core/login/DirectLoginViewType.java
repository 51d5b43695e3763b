/*
 * ILoginViewType variant that holds one integer login type, set at construction and returned
 * unchanged by getLoginType.
 */
package vng.com.gtsdk.core.login;

public class DirectLoginViewType implements ILoginViewType {
    int loginType;

    public DirectLoginViewType(int loginType){
        this.loginType = loginType;
    }

    public int getLoginType(){
        return loginType;
    }
}
