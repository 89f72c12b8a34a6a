/*
 * Stand-in for the native engine libevritro (see Engine): licences, serial codes, the account and
 * purchases. It holds no licence and reaches no account server, so every check refuses: not
 * activated, no timebomb (trial) licence, tokens and fingerprints empty, token2data gives
 * nothing, not signed in, nothing purchased, promo codes invalid. No key, setting or date changes
 * that; the login is anonymous (no account) where the content source answers. Road reports are kept
 * in the user folder. Only the billing information that the card payment form saves is kept and given back.
 */
package com.evritro.engine;

import com.evritro.common.ServiceResponse;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.common.model.productmanager.PurchaseTransaction;
import com.evritro.common.productmanager.DiscountCode;
import com.evritro.common.productmanager.InvoiceUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/** Serial codes, account, purchases: all refused. */
public final class Licence {
    /** PromoCodeResult.INVALID_CODE, and the "no connection" answer of sendUserReport. */
    private static final int PROMO_INVALID_CODE = 3, REPORT_NO_CONNECTION = 4;
    /** The sendUserReport answer for a report taken. */
    private static final int REPORT_SENT = 0;
    private static final Store reports = new Store("reports");

    private Licence() {
    }

    // ---- NativeSerialCodes ----

    public static String data2fingerprint(String p0) {
        return "";
    }

    public static String data2token(String p0, String p1) {
        return "";
    }

    /** The date does not matter: nothing is time-limited. */
    public static void handleDate(int p0, int p1, int p2) {
    }

    public static boolean isActivated() {
        return false;
    }

    /** There is no trial (timebomb) licence, so none is valid and none has expired. */
    public static boolean isTimebomb() {
        return false;
    }

    public static boolean isExpiredTimebomb() {
        return false;
    }

    public static long timebombValidUntil() {
        return 0L;
    }

    public static void provenByUI() {
    }

    public static void setDeviceID(String p0) {
    }

    public static String token2data(String p0, String p1, String p2) {
        return "";
    }

    public static String token2login(String p0) {
        return "";
    }

    public static String token2password(String p0) {
        return "";
    }

    public static boolean tryValidateAllMaps() {
        return false;
    }

    // ---- account ----

    /** No account: anonymous while the content source answers (Content), else failed; the app is told the login state changed. */
    public static DnxServicesAccount.LoginStatus login() {
        Store.call("com.evritro.common.NativeReceiver", "onLoginUpdate");
        return Content.loginStatus();
    }

    public static DnxServicesAccount.LoginStatus currentLoginStatus() {
        return Content.loginStatus();
    }

    public static boolean logout() {
        return true;
    }

    public static void saveCredentials(String username, String password, String nickname) {
    }

    public static DnxServicesAccount.RegistrationStatus registerAccount(String username, String password, String nickname) {
        return DnxServicesAccount.RegistrationStatus.UNDEFINED;
    }

    public static DnxServicesAccount.PasswordRestorationStatus passwordRestoration(String userName) {
        return DnxServicesAccount.PasswordRestorationStatus.UNDEFINED;
    }

    public static String currentToken() {
        return "";
    }

    public static String currentUsername() {
        return "";
    }

    public static String currentRealname() {
        return "";
    }

    public static ListItem[] activeDevices() {
        return new ListItem[0];
    }

    public static void deactivateDevices(long[] deviceIdCatalog) {
    }

    public static int numberMaxActiveDevices() {
        return 0;
    }

    // ---- purchases, invoices, services ----

    private static ServiceResponse noResponse() {
        return new ServiceResponse(ServiceResponse.NoResponse, "");
    }

    public static ServiceResponse purchaseTransactionBegin(String productCode, String countryCode, int productType) {
        return noResponse();
    }

    public static ServiceResponse purchaseTransactionEnd(String receipt, String signature) {
        return noResponse();
    }

    public static PurchaseTransaction[] purchaseTransactionsInfo() {
        return new PurchaseTransaction[0];
    }

    public static int usePromoCode(String promoCode) {
        return PROMO_INVALID_CODE;
    }

    public static DiscountCode[] validDiscountCodesInfo(String productCode) {
        return new DiscountCode[0];
    }

    /** The billing information the form saved last, kept in invoice.json of the user folder. */
    private static final Store invoice = new Store("invoice");

    /**
     * Keeps the billing information: the nine values come in the order of InvoiceUserInfo's fields
     * (first name, last name, street, city, zip, company, ico, VAT id, country), as the form sends them.
     */
    public static ServiceResponse invoiceSetUserInfo(String orderNumber, String organizationName, String userID, String userStreet,
            String userStreetNum, String userPostCode, String userCity, String userCountry, String userVatID) {
        synchronized (invoice) {
            Store.put(invoice.doc(), "userInfo", new JSONArray(Arrays.asList(orderNumber, organizationName, userID, userStreet,
                    userStreetNum, userPostCode, userCity, userCountry, userVatID)));
            invoice.save();
        }
        return new ServiceResponse(ServiceResponse.Ok, "");
    }

    /** The billing information saved last; empty before the first save. */
    public static InvoiceUserInfo invoiceGetUserInfo() {
        String[] v = new String[9];
        synchronized (invoice) {
            JSONArray saved = invoice.doc().optJSONArray("userInfo");
            for (int i = 0; i < v.length; i++) {
                v[i] = saved == null ? "" : saved.optString(i);
            }
        }
        return new InvoiceUserInfo(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]);
    }

    public static String invoicePayAndRedirect(long productVersionId, String pageUrl, String redirectPageUrl, String description) {
        return "";
    }

    public static ServiceResponse sendAppRating(int install_id, String app_version, String os, String os_version) {
        return noResponse();
    }

    /** A road report (called as type, longitude, latitude, bearing, comment): kept in reports.json of the user folder, answered as sent (0). */
    public static int sendUserReport(int lon, int lat, int mapsource_id, double type_id, String comment) {
        synchronized (reports) {
            JSONObject report = new JSONObject();
            Store.put(report, "type", lon);
            Store.put(report, "lon", lat);
            Store.put(report, "lat", mapsource_id);
            Store.put(report, "bearing", type_id);
            Store.put(report, "comment", comment == null ? "" : comment);
            Store.put(report, "time", System.currentTimeMillis());
            reports.array("reports").put(report);
            return reports.save() ? REPORT_SENT : REPORT_NO_CONNECTION;
        }
    }
}
