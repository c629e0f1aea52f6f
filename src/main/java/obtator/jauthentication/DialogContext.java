/*
 * Wraps the AuthRequest, and the phone number a code was sent to, for the second-factor dialogs.
 * The account and delivery getters read the request at call time, so later changes to it show
 * through. The field sizes are fixed.
 */
package obtator.jauthentication;

import java.util.List;

import obtator.trader.common.tag.LocalizedText;

/**
 * What a second-factor dialog shows: the accounts on offer, the phone number a code was sent to,
 * and the sizes of the code fields.
 */
public class DialogContext {
    private final AuthRequest request;
    private final String phoneNumber;

    public DialogContext(AuthRequest request, String phoneNumber) {
        this.request = request;
        this.phoneNumber = phoneNumber;
    }

    public String getLabel(LocalizedText text) {
        // Ignores the context and returns the text's own localised string.
        return text.getText();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** How the code was sent. */
    public TokenAuthMessage2.DeliveryMethod getDeliveryMethod() {
        return request.getDeliveryMethod();
    }

    /** The code is five characters and a suffix of three. */
    public int getCodeColumns() {
        // The same five characters that CodeFieldListener waits for before it enables the suffix
        // field.
        return 5;
    }

    public int getSuffixColumns() {
        return 3;
    }

    public List<Account> getAccounts() {
        return request.getAccounts();
    }

    /** The account the request holds now; accounts are equal by name. */
    public Account getDefaultAccount() {
        return new Account(request.getAccountType(), request.getAccountSubType(), request.getAccountName(), null);
    }
}
