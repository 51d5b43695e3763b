/*
 * Stand-in for the AIHelp customer-support SDK: when the FAQ screens offer a conversation.
 */
package net.aihelp.config.enums;

public enum ShowConversationMoment {
    NEVER
}
