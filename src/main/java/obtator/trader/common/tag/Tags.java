/*
 * Keeps the message keys of the authentication prompts as shared LocalizedText constants; each
 * text is read in the current locale when getText or format is called on it. The private
 * constructor keeps the class from being instantiated.
 */
package obtator.trader.common.tag;

/**
 * Texts of the authentication prompts.
 */
public final class Tags {

    public static final LocalizedText PROMPT_TITLE = new LocalizedText("Prompt_Title");
    public static final LocalizedText CONFIRM = new LocalizedText("Confirm");
    public static final LocalizedText RESET_INPUT = new LocalizedText("Reset_Input");
    public static final LocalizedText LINK = new LocalizedText("Link");
    public static final LocalizedText SECURITY_GROUP = new LocalizedText("Security_Group");
    public static final LocalizedText ACCOUNT_MESSAGE = new LocalizedText("Account_Message");
    public static final LocalizedText MESSAGE_LINK = new LocalizedText("Message_Link");
    public static final LocalizedText BUTTON_LINK = new LocalizedText("Button_Link");
    public static final LocalizedText MESSAGE_LABEL = new LocalizedText("Message_Label");

    private Tags() {
    }
}
