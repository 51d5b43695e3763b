/*
 * Stand-in for VNG's GG sign-in SDK (not on any registry). It only keeps the social channels the
 * boot config allows, which BootInfo hands to it; it signs nobody in.
 */
package vn.com.vng.gg.ggsigninsdk;

import vn.com.vng.gg.ggsigninsdk.api.model.SocialLoginChannel;

public final class GgSignInSDK {
    public static final GgSignInSDK INSTANCE = new GgSignInSDK();

    private SocialLoginChannel[] supportedSocialLoginChannels = new SocialLoginChannel[0];

    private GgSignInSDK() {
    }

    public void setSupportedSocialLoginChannels(SocialLoginChannel[] channels) {
        supportedSocialLoginChannels = channels.clone();
    }
}
