/*
 * Wraps a selected index, a conversation title and a ConversationConfig, and builds the net.aihelp
 * OperationConfig from them, nesting the library conversation config.
 */
package vng.com.gtsdk.core.model.aiHelp;

public final class OperationConfig {
    private final int selectIndex;
    private final String conversationTitle;
    private final ConversationConfig conversationConfig;

    public OperationConfig(int selectIndex, String conversationTitle, ConversationConfig conversationConfig) {
        this.selectIndex = selectIndex;
        this.conversationTitle = conversationTitle;
        // Null is replaced by the default config, so the nested getConfig call in getConfig never
        // meets a null field.
        this.conversationConfig = conversationConfig == null ? ConversationConfig.ConversationConfigDefault() : conversationConfig;
    }

    public net.aihelp.config.OperationConfig getConfig() {

        net.aihelp.config.OperationConfig config = new net.aihelp.config.OperationConfig.Builder()
                .setSelectIndex(this.selectIndex)
                .setConversationTitle(this.conversationTitle)
                .setConversationConfig(this.conversationConfig.getConfig())
                .build();

        return config;
    }

}
