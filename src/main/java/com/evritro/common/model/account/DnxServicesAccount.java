/*
 * Declares the status values for login, password restoration and registration outcomes.
 * AuthLoginResult stores LoginStatus ordinals, so reordering those constants changes the stored
 * numbers.
 */
package com.evritro.common.model.account;

public class DnxServicesAccount {

    public enum LoginStatus {
        OK_REGULAR, OK_ANONYMOUS, ERR_INVALID_CREDENTIALS, ERR_DEVICE_DISABLED,
        ERR_FAILED_LOGIN, IN_PROGRESS}

    public enum PasswordRestorationStatus {OK_RESTORATION_SENT, NOT_OK_UNKNOWN_USER,
        NOT_OK_USER_NOT_ACTIVATED, NOT_OK_DISABLED_USER, UNDEFINED}

    public enum RegistrationStatus {OK, NOK_USER_ALREADY_EXISTS, NOK_INVALID_ANON_STATE,
        NOK_INVALID_EMAIL_ADDRESS, UNDEFINED}
}
