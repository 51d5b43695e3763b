/*
 * Stand-in for the AIHelp customer-support SDK: who answers a conversation first.
 */
package net.aihelp.config.enums;

public enum ConversationIntent {
    BOT_SUPPORT,
    HUMAN_SUPPORT
}
