/*
 * Pairs a conversation display moment with a ConversationConfig and converts both into the
 * net.aihelp FaqConfig, nesting the library conversation config built by
 * ConversationConfig.getConfig.
 */
package vng.com.gtsdk.core.model.aiHelp;

import net.aihelp.config.enums.ShowConversationMoment;

public final class FaqConfig {


    private final ShowConversationMoment showConversationMoment;
    private final ConversationConfig conversationConfig;

    public FaqConfig(ShowConversationMoment moment, ConversationConfig conversationConfig) {
        this.showConversationMoment = moment;
        // A null conversationConfig becomes the default, so getConfig can always call getConfig on
        // this field.
        this.conversationConfig = conversationConfig == null ? ConversationConfig.ConversationConfigDefault() : conversationConfig;
    }

    public net.aihelp.config.FaqConfig getConfig() {

        net.aihelp.config.FaqConfig config = new net.aihelp.config.FaqConfig.Builder()
                .setShowConversationMoment(this.showConversationMoment)
                .setConversationConfig(this.conversationConfig.getConfig())
                .build();

        return config;
    }

}
