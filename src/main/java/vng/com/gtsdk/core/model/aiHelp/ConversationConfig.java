/*
 * Holds the four settings of a conversation screen as immutable fields and turns them into the
 * net.aihelp library's own ConversationConfig through its builder. FaqConfig and OperationConfig
 * each embed one and call getConfig when they build their own library config.
 */
package vng.com.gtsdk.core.model.aiHelp;

import net.aihelp.config.enums.ConversationIntent;

public final class ConversationConfig {
    private final ConversationIntent conversationIntent;
    private final boolean alwaysShowHumanSupportButtonInBotPage;
    private final String welcomeMessage;
    private final String storyNode;

    /**
     * Fallback that FaqConfig and OperationConfig use when given null: the bot support intent, no
     * forced human-support button, and an empty welcome message and story node.
     */
    public static ConversationConfig ConversationConfigDefault() {
        return new ConversationConfig(ConversationIntent.BOT_SUPPORT, false, "", "");
    }

    public ConversationConfig(ConversationIntent intent, boolean mAlwaysShowHumanSupportButtonInBotPage, String welcomeMessage, String storyNode) {
        this.conversationIntent = intent;
        this.alwaysShowHumanSupportButtonInBotPage = mAlwaysShowHumanSupportButtonInBotPage;
        this.welcomeMessage = welcomeMessage;
        this.storyNode = storyNode;
    }

    public net.aihelp.config.ConversationConfig getConfig() {
        net.aihelp.config.ConversationConfig config = new net.aihelp.config.ConversationConfig.Builder()
                .setConversationIntent(this.conversationIntent)
                .setAlwaysShowHumanSupportButtonInBotPage(this.alwaysShowHumanSupportButtonInBotPage)
                .setWelcomeMessage(this.welcomeMessage)
                .setStoryNode(this.storyNode)
                .build();

        return config;
    }

}
