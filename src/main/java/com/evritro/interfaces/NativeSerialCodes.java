/*
 * Exposes licence and activation state kept in native code to Java. The static token is decoded
 * natively into a login: isLoginValid compares that login with the device id from
 * AppContextHolder, and shouldSignIn treats an empty login as not signed in. submitDate passes a
 * date to native code as year, one-based month and day. The static fields token, deviceId and
 * promoCode are shared by all callers, and deviceId starts empty.
 */
package com.evritro.interfaces;

import app.install.AppContextHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class NativeSerialCodes {
    public static String token;
    public static String deviceId;
    public static String promoCode;
    
    static {
        NativeSerialCodes.deviceId = "";
    }
    
    public static native String data2fingerprint(final String p0);
    
    public static native String data2token(final String p0, final String p1);
    
    public static native void handleDate(final int p0, final int p1, final int p2);
    
    public static native boolean isActivated();
    
    public static boolean isLoginValid() {
        // The result of getLogin is dereferenced here, so a null login would throw
        // NullPointerException.
        return getLogin().equals(AppContextHolder.getDeviceId(AppContextHolder.context));
    }
    
    public static native boolean isExpiredTimebomb();

    public static native boolean isTimebomb();
    
    public static String getLogin() {
        // Decodes token again on every call. The token field is null until it is assigned.
        return token2login(token);
    }

    /**
     * True when the token holds no login, so after a failed login the user is asked to sign in
     * rather than shown the payment choice.
     */
    public static boolean shouldSignIn() {
        return getLogin().isEmpty();
    }
    
    public static native void provenByUI();
    
    public static native void setDeviceID(final String p0);
    
    public static native String token2data(final String p0, final String p1, final String p2);
    
    public static native String token2login(final String p0);
    
    public static native String token2password(final String p0);
    
    public static void submitDate(final Date time) {
        final Calendar instance = new GregorianCalendar();
        instance.setTime(time);
        // Calendar field 1 is YEAR, 2 is the zero-based MONTH (hence the +1) and 5 is
        // DAY_OF_MONTH. So day 15 of March arrives as (year, 3, 15).
        handleDate(instance.get(1), instance.get(2) + 1, instance.get(5));
    }
    
    public static native long timebombValidUntil();
    
    public static native boolean tryValidateAllMaps();
}
