/*
 * Pairs an account with an optional display label; the list shows its toString.
 */
package obtator.jauthentication;

/**
 * An entry of the account list; it shows the account's name, or the label when one is given.
 */
class AccountItem {
    private final Account account;
    private final String label;

    AccountItem(Account account, String label) {
        this.account = account;
        this.label = label;
    }

    /** Null-safe. */
    static Account getAccount(AccountItem item) {
        return item == null ? null : item.account;
    }

    @Override
    public String toString() {
        // A non-null label wins even when it is empty; otherwise the account name is shown.
        return label != null ? label : account.getName();
    }
}
