/*
 * Plain mutable holder for what AUTH_START offers. It is filled through setters and handed on, for
 * example into AuthQueryTask. Nothing is checked or defaulted beyond Java's zero, false and null,
 * so every getter may return those until its setter has run.
 */
package obtator.jauthentication;

import java.util.List;

/**
 * What AUTH_START offers for the message protocol.
 */
public class AuthParams {
    private int twoFactorType;
    private int twoFactorMode;
    private boolean longPasswordAllowed;
    /**
     * May stay null when no accounts were offered.
     */
    private List<Account> accounts;
    /**
     * Null when no account has been picked, which getAccountSubType turns into 0.
     */
    private Account selectedAccount;
    private String demoUser;
    private String serverAddress;

    public int getTwoFactorType() {
        return twoFactorType;
    }

    public void setTwoFactorType(int twoFactorType) {
        this.twoFactorType = twoFactorType;
    }

    public int getTwoFactorMode() {
        return twoFactorMode;
    }

    public void setTwoFactorMode(int twoFactorMode) {
        this.twoFactorMode = twoFactorMode;
    }

    public boolean isLongPasswordAllowed() {
        return longPasswordAllowed;
    }

    public void setLongPasswordAllowed(boolean longPasswordAllowed) {
        this.longPasswordAllowed = longPasswordAllowed;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    public Account getSelectedAccount() {
        return selectedAccount;
    }

    public void setSelectedAccount(Account selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    /** The sub-type of the account on offer. */
    public int getAccountSubType() {
        // With no selected account this gives 0 instead of throwing; otherwise it is the selected
        // account's own sub-type.
        return selectedAccount == null ? 0 : selectedAccount.getSubType();
    }

    public String getDemoUser() {
        return demoUser;
    }

    public void setDemoUser(String demoUser) {
        this.demoUser = demoUser;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    @Override
    public String toString() {
        // longPasswordAllowed and selectedAccount are left out. The list prints through its own
        // toString, and null fields print as null.
        return "AuthParams[twoFactorType=" + twoFactorType + ",twoFactorMode=" + twoFactorMode + ",accounts="
                + accounts + ",demoUser=" + demoUser + ",serverAddress=" + serverAddress + "]";
    }
}
