/*
 * Holds one volatile account id, so a value set through the package's setter is visible to readers
 * on other threads; it is null until set.
 */
package obtator.jconnection;

/**
 * The account a login logged in to.
 */
public class AccountInfo {

    private volatile String accountId;

    public String getAccountId() {
        return accountId;
    }

    void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
