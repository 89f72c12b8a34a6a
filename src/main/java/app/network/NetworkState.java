package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Last connectivity snapshot taken by isUsable. Every call overwrites the one shared instance.
 */
public class NetworkState {

    public static NetworkState instance;
    public boolean connected;
    public boolean mobile;
    public boolean highSpeed;
    public boolean roaming;

    /**
     * @param ctx    The context used to detect network connection.
     * @param wifi   If true, return false when connected over a mobile network.
     * @param roamed If true (and {@code wifi} is false), return false when roaming.
     * @return true if {@link ConnectivityManager} reports we're connected to a network that meets the
     * requirements specified by {@code wifi} and {@code roamed}.
     */
    public static boolean isUsable(Context ctx, boolean wifi, boolean roamed) {

        // getSystemService may return null, and then the result is false.
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr != null) {

            NetworkInfo info = connMgr.getActiveNetworkInfo();

            // Created on the first call and reused afterwards, so the fields always reflect the
            // latest check.
            if (NetworkState.instance == null) {

                NetworkState.instance = new NetworkState();
            }

            NetworkState state = NetworkState.instance;

            if (info != null) {

                state.roaming = info.isRoaming();
                info.isFailover();
                state.connected = info.isConnected();
                state.updateType(info.getType(), info.getSubtype());

            } else {

                // updateType(-1, -1) hits the default case and leaves mobile and highSpeed
                // unchanged. That does no harm, because connected is false and the result is
                // false.
                state.roaming = false;
                state.connected = false;
                state.updateType(-1, -1);

            }

            // Example: wifi=true on a TYPE_MOBILE/LTE network gives false. wifi=false with
            // roamed=true gives false while roaming and true otherwise.
            if (state.connected) {

                // Connected: apply the mobile network restriction, otherwise the roaming one

                return wifi ? !state.mobile : roamed ? !state.roaming : true;
            }

        }

        // Not connected, or no connectivity service

        return false;
    }

    /**
     * Sets mobile and highSpeed from a ConnectivityManager type and a TelephonyManager subtype.
     * isUsable reads only mobile. Types not listed leave both flags as they were.
     */
    public final void updateType(int type, int subType) {

        switch (type) {

            // WiMAX counts as mobile, so wifi-only checks reject it.
            case ConnectivityManager.TYPE_WIMAX:
                this.mobile = true;
                this.highSpeed = true;
                break;

            // Bluetooth, ethernet and wifi all count as non-mobile and pass wifi-only checks.
            case ConnectivityManager.TYPE_BLUETOOTH:
                this.mobile = false;
                this.highSpeed = false;
                break;

            case ConnectivityManager.TYPE_ETHERNET:
                this.mobile = false;
                this.highSpeed = false;
                break;

            case ConnectivityManager.TYPE_WIFI:
                this.mobile = false;
                this.highSpeed = false;
                break;

            case ConnectivityManager.TYPE_MOBILE:

                this.mobile = true;

                switch (subType) {

                    // High speed 3G/4G subtypes

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        this.highSpeed = true;
                        break;

                    // Slow 2G subtypes

                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        this.highSpeed = false;
                        break;

                    // Other high speed subtypes

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        this.highSpeed = true;
                        break;

                    default:
                        this.mobile = true;
                        this.highSpeed = false;
                        break;
                }

                break;

            default:
                break;
        }

    }
}
