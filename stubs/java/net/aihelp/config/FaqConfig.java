/*
 * Stand-in for the AIHelp customer-support SDK: the settings of the FAQ screens, handed to
 * net.aihelp.init.AIHelpSupport.
 */
package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

public class FaqConfig {
    private final ShowConversationMoment showConversationMoment;
    private final ConversationConfig conversationConfig;

    private FaqConfig(Builder builder) {
        showConversationMoment = builder.showConversationMoment;
        conversationConfig = builder.conversationConfig;
    }

    @Override
    public String toString() {
        return "FaqConfig{showConversationMoment=" + showConversationMoment
                + ", conversationConfig=" + conversationConfig + "}";
    }

    public static class Builder {
        private ShowConversationMoment showConversationMoment;
        private ConversationConfig conversationConfig;

        public Builder setShowConversationMoment(ShowConversationMoment moment) {
            this.showConversationMoment = moment;
            return this;
        }

        public Builder setConversationConfig(ConversationConfig conversationConfig) {
            this.conversationConfig = conversationConfig;
            return this;
        }

        public FaqConfig build() {
            return new FaqConfig(this);
        }
    }
}
