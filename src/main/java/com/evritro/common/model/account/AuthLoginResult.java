/*
 * Carries a login result: a LoginStatus starting at IN_PROGRESS with its ordinal mirrored in
 * statusInt, plus a token and user name that start empty.
 */
package com.evritro.common.model.account;

@SuppressWarnings("CanBeFinal")
public class AuthLoginResult {
    public int statusInt;
    private DnxServicesAccount.LoginStatus status;
    public String authToken;
    public String userName;

    public AuthLoginResult() {
        status = DnxServicesAccount.LoginStatus.IN_PROGRESS;
        statusInt = status.ordinal();
        authToken = "";
        userName = "";
    }

    public DnxServicesAccount.LoginStatus getStatus() {
        return status;
    }

    public void setStatus(DnxServicesAccount.LoginStatus status) {
        // Both are set together so statusInt stays equal to status.ordinal().
        this.status = status;
        this.statusInt = status.ordinal();
    }
}
