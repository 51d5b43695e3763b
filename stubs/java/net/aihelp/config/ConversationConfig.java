/*
 * Stand-in for the AIHelp customer-support SDK: the settings of a support conversation, handed to
 * net.aihelp.init.AIHelpSupport.
 */
package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

public class ConversationConfig {
    private final ConversationIntent conversationIntent;
    private final boolean alwaysShowHumanSupportButtonInBotPage;
    private final String welcomeMessage;
    private final String storyNode;

    private ConversationConfig(Builder builder) {
        conversationIntent = builder.conversationIntent;
        alwaysShowHumanSupportButtonInBotPage = builder.alwaysShowHumanSupportButtonInBotPage;
        welcomeMessage = builder.welcomeMessage;
        storyNode = builder.storyNode;
    }

    @Override
    public String toString() {
        return "ConversationConfig{intent=" + conversationIntent
                + ", alwaysShowHumanSupportButtonInBotPage=" + alwaysShowHumanSupportButtonInBotPage
                + ", welcomeMessage=" + welcomeMessage + ", storyNode=" + storyNode + "}";
    }

    public static class Builder {
        private ConversationIntent conversationIntent = ConversationIntent.BOT_SUPPORT;
        private boolean alwaysShowHumanSupportButtonInBotPage;
        private String welcomeMessage = "";
        private String storyNode = "";

        public Builder setConversationIntent(ConversationIntent conversationIntent) {
            this.conversationIntent = conversationIntent;
            return this;
        }

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean show) {
            this.alwaysShowHumanSupportButtonInBotPage = show;
            return this;
        }

        public Builder setWelcomeMessage(String welcomeMessage) {
            this.welcomeMessage = welcomeMessage;
            return this;
        }

        public Builder setStoryNode(String storyNode) {
            this.storyNode = storyNode;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(this);
        }
    }
}
