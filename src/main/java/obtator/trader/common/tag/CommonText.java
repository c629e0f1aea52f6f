/*
 * Gathers the message keys of texts used in several windows as shared LocalizedText constants.
 * Each constant keeps only its key and LocalizedText reads the text anew on every getText, so
 * texts read after a locale change follow it. The constants fall into groups: dialog buttons and
 * on/off, product naming, account and SMS or voice choices, read-only mode, and four disaster-mode
 * texts.
 */
package obtator.trader.common.tag;

/**
 * Texts shared by several windows.
 */
public final class CommonText {

    public static final LocalizedText OK = new LocalizedText("OK");
    public static final LocalizedText CANCEL = new LocalizedText("Cancel");
    public static final LocalizedText HELP = new LocalizedText("Help");
    public static final LocalizedText CLOSE = new LocalizedText("Close");
    public static final LocalizedText ON = new LocalizedText("On");
    public static final LocalizedText OFF = new LocalizedText("Off");

    /**
     * Product and application names, and the text of the HTML panel.
     */
    public static final LocalizedText PRODUCT_NAME = new LocalizedText("Product_Name");
    public static final LocalizedText APP_NAME = new LocalizedText("App_Name");
    public static final LocalizedText HTML_PANEL_TEXT = new LocalizedText("Html_Panel_Text");

    /**
     * Account selection and the SMS or voice authentication choices.
     */
    public static final LocalizedText ACCOUNT = new LocalizedText("Account");
    public static final LocalizedText ACCOUNT_TOOLTIP = new LocalizedText("Account_Tooltip");
    public static final LocalizedText SELECT_ACCOUNT_PROMPT = new LocalizedText("Select_Account_Prompt");
    public static final LocalizedText AUTHENTICATION = new LocalizedText("Authentication");
    public static final LocalizedText SMS_OPTION = new LocalizedText("SMS_Option");
    public static final LocalizedText VOICE_OPTION = new LocalizedText("Voice_Option");
    public static final LocalizedText SMS_LABEL = new LocalizedText("SMS_Label");
    public static final LocalizedText VOICE_LABEL = new LocalizedText("Voice_Label");
    public static final LocalizedText CODE_SENT_FORMAT = new LocalizedText("Code_Sent_Format");

    /**
     * Read-only mode texts: its button, tooltip, message and notice.
     */
    public static final LocalizedText READ_ONLY_BUTTON = new LocalizedText("Read_Only_Button");
    public static final LocalizedText READ_ONLY_TOOLTIP = new LocalizedText("Read_Only_Tooltip");
    public static final LocalizedText READ_ONLY_MESSAGE = new LocalizedText("Read_Only_Message");
    public static final LocalizedText READ_ONLY_NOTICE = new LocalizedText("Read_Only_Notice");

    /**
     * Four separate keys, one per part, so each part is translated on its own.
     */
    public static final LocalizedText DISASTER_MODE_FIRST = new LocalizedText("Disaster_Mode_First");
    public static final LocalizedText DISASTER_MODE_SECOND = new LocalizedText("Disaster_Mode_Second");
    public static final LocalizedText DISASTER_MODE_THIRD = new LocalizedText("Disaster_Mode_Third");
    public static final LocalizedText DISASTER_MODE_FOURTH = new LocalizedText("Disaster_Mode_Fourth");

    private CommonText() {
    }
}
