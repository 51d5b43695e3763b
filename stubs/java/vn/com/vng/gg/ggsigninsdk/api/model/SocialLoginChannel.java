/*
 * Stand-in for the social sign-in channels of VNG's GG sign-in SDK (not on any registry): the
 * channels BootInfo maps from the boot config's login codes AP, GG, FB and ZM.
 */
package vn.com.vng.gg.ggsigninsdk.api.model;

public enum SocialLoginChannel {
    APPLE,
    FACEBOOK,
    GOOGLE,
    ZING
}
