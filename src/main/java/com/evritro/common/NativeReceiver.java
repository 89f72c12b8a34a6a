/*
 * Turns events into in-process broadcasts. Every static method builds an Intent whose action is
 * one of the action constants below, attaches its arguments as extras under the ARG_ keys, and
 * sends it through LocalBroadcastManager to the receivers registered for that action. All sends go
 * through AppContextHolder.context, which must hold a context before any method here is called.
 * The installer and product manager methods also send the same intent as an app-scoped system
 * broadcast. The map theme method also switches the AppCompat default night mode.
 */
package com.evritro.common;

import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.install.AppContextHolder;

import com.evritro.common.productmanager.ResourceInfo;

import java.util.ArrayList;

public class NativeReceiver {
    /**
     * Extra keys. Receivers read each value back under the same string, and must read it with the
     * same type that was put here (int, long, boolean or a parcelable object).
     */
    public static final String ARG_RADAR_ANNOUNCED = "radarAnnounced";
    public static final String ARG_CAMERA_ID = "cameraID";
    public static final String ARG_CAR_POSITION = "routePosition";
    public static final String ARG_BITMAP_INFO = "bitmapInfo";
    public static final String ARG_SPEED_DATA = "speedData";
    public static final String ARG_WGS_POS = "wgsPos";
    public static final String ARG_ROUTE_PROGRESS = "radarAnnounced";
    public static final String ARG_ROUTE_VARIANTS = "routeVariants";
    public static final String ARG_PRODUCT_VERSION_ID = "productVersionId";
    public static final String ARG_ROUTE_PROBE_DATA = "probeData";
    public static final String ARG_VALIDATION_RESULT = "validationResult";
    public static final String ARG_PRODUCT_MANAGER_DATA = "productManagerData";
    public static final String ARG_INSTALLER_DATA = "installerData";
    /**
     * Action strings. Each send method uses exactly one of them, and receivers subscribe by
     * registering an IntentFilter for it.
     */
    public static final String VALIDATION_RESULT = "com.evritro.NativeReceiver.VALIDATION_RESULT";
    public static final String NAVIGATION_END = "com.evritro.NativeReceiver.NAVIGATION_END";
    public static final String CURRENT_JOURNEY_END = "com.evritro.NativeReceiver.CURRENT_JOURNEY_END";
    public static final String SIMULATION_END = "com.evritro.NativeReceiver.SIMULATION_END";
    public static final String RADAR_ANNOUNCED = "com.evritro.NativeReceiver.RADAR_ANNOUNCED";
    public static final String CAMERA_DOWNLOADED = "com.evritro.NativeReceiver.CAMERA_DOWNLOADED";
    public static final String APP_UPDATE_AVAILABLE = "com.evritro.NativeReceiver.APP_UPDATE_AVAILABLE";
    public static final String PRODUCT_UPDATE_AVAILABLE = "com.evritro.NativeReceiver.PRODUCT_UPDATE_AVAILABLE";
    /**
     * Boolean extra sent alongside ARG_SPEED_DATA in the speed change intent.
     */
    public static final String ARG_OVERSPEED = "overspeed";
    public static final String SPEED_DATA_CHANGED = "com.evritro.NativeReceiver.SPEED_DATA_CHANGED";
    public static final String CORRECTED_POSITION_CHANGED = "com.evritro.NativeReceiver.CORRECTED_POSITION_CHANGED";
    public static final String ROUTE_PROGRESS = "com.evritro.NativeReceiver.ROUTE_PROGRESS";
    public static final String ROUTE_POSITION_CHANGED = "com.evritro.NativeReceiver.ROUTE_POSITION_CHANGED";
    public static final String VARIANT_CHANGED = "com.evritro.NativeReceiver.VARIANT_CHANGED";
    public static final String AVOID_CHANGED = "com.evritro.NativeReceiver.AVOID_CHANGED";
    public static final String MAP_THEME_CHANGED = "com.evritro.NativeReceiver.MAP_THEME_CHANGED";
    /**
     * Holds a boolean, not the int theme value passed in; see onMapThemeChanged.
     */
    public static final String ARG_NIGHT_MODE = "nightModeTheme";
    public static final String PRODUCTS_UPDATE_PROCESS = "com.evritro.NativeReceiver.PRODUCTS_UPDATE_PROCESS";
    public static final String ROUTE_PROBE_CHANGED = "com.evritro.NativeReceiver.ROUTE_PROBE_CHANGED";
    public static final String CAR_VISIBILITY_CHANGED = "com.evritro.NativeReceiver.CAR_VISIBILITY_CHANGED";
    /**
     * Boolean extra carried by CAR_VISIBILITY_CHANGED.
     */
    public static final String ARG_CAR_VISIBILITY = "carVisibility";
    public static final String SHOW_REAL_VIEW = "com.evritro.NativeReceiver.SHOW_REAL_VIEW";
    public static final String HIDE_REAL_VIEW = "com.evritro.NativeReceiver.HIDE_REAL_VIEW";
    public static final String SHOW_LANE_ASSISTANT = "com.evritro.NativeReceiver.SHOW_LANE_ASSISTANT";
    public static final String HIDE_LANE_ASSISTANT = "com.evritro.NativeReceiver.HIDE_LANE_ASSISTANT";
    public static final String BITMAP_GENERATED = "com.evritro.NativeReceiver.BITMAP_GENERATED";
    public static final String SHOW_MESSAGE_BOX = "com.evritro.NativeReceiver.SHOW_MESSAGE_BOX";
    public static final String CHECK_WRONG_WAY = "com.evritro.NativeReceiver.CHECK_WRONG_WAY";
    public static final String MEASURE_LAYOUT = "com.evritro.NativeReceiver.MEASURE_LAYOUT";
    public static final String LOGIN_UPDATE = "com.evritro.NativeReceiver.LOGIN_UPDATE";
    public static final String USER_DEVICE_DEACTIVATION = "com.evritro.NativeReceiver.USER_DEVICE_DEACTIVATION";
    public static final String INSTALLER_EVENT = "com.evritro.NativeReceiver.INSTALLER_EVENT";
    public static final String PRODUCT_MANAGER_EVENT = "com.evritro.NativeReceiver.PRODUCT_MANAGER_EVENT";
    public static final String CONGESTION_CHANGED = "com.evritro.NativeReceiver.CONGESTION_CHANGED";

    /**
     * The int result is forwarded unchanged, and receivers read it with getIntExtra under
     * ARG_VALIDATION_RESULT.
     */
    public static void onValidationResult(int result) {
        Intent intent = new Intent(VALIDATION_RESULT);
        intent.putExtra(ARG_VALIDATION_RESULT, result);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * Signal-only broadcast with no extras, so receivers react to the action alone. The journey
     * end, simulation end, update, real view, lane assistant, wrong way, layout, login,
     * deactivation and congestion sends work the same way.
     */
    public static void onNavigationEnd() {
        Intent intent = new Intent(NAVIGATION_END);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static void onEndCurrentJourney() {
        Intent intent = new Intent(CURRENT_JOURNEY_END);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static void onSimulationEnd() {
        Intent intent = new Intent(SIMULATION_END);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * Sends the int under ARG_RADAR_ANNOUNCED.
     */
    public static void onRadarAnnounced(int radarAnnounced) {
        Intent intent = new Intent(RADAR_ANNOUNCED);
        intent.putExtra(ARG_RADAR_ANNOUNCED, radarAnnounced);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * The camera id goes under ARG_CAMERA_ID as an int.
     */
    public static void onCameraDownloaded(int cameraId) {
        Intent intent = new Intent(CAMERA_DOWNLOADED);
        intent.putExtra(ARG_CAMERA_ID, cameraId);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static void onAppUpdateAvailable() {
        Intent intent = new Intent(APP_UPDATE_AVAILABLE);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * Uses PRODUCT_UPDATE_AVAILABLE, a different action from the APP_UPDATE_AVAILABLE sent above,
     * so receivers can tell product updates from app updates.
     */
    public static void onUpdateAvailable() {
        Intent intent = new Intent(PRODUCT_UPDATE_AVAILABLE);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * Both values travel in one intent, so a receiver always sees the speed and its overspeed flag
     * from the same event.
     */
    public static void onSpeedDataChanged(int speedData, boolean overspeed) {
        Intent intent = new Intent(SPEED_DATA_CHANGED);
        intent.putExtra(ARG_SPEED_DATA, speedData);
        intent.putExtra(ARG_OVERSPEED, overspeed);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * Latitude and longitude are packed into one WgsPosition extra rather than sent as separate
     * int extras.
     */
    public static void onCorrectedPositionChanged(int latitude, int longitude) {
        Intent intent = new Intent(CORRECTED_POSITION_CHANGED);
        intent.putExtra(ARG_WGS_POS, new WgsPosition(latitude, longitude));
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static void onRouteProgress(int progress) {
        Intent intent = new Intent(ROUTE_PROGRESS);
        intent.putExtra(ARG_ROUTE_PROGRESS, progress);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * The int position goes unchanged under ARG_CAR_POSITION.
     */
    public static void onRoutePositionChanged(int position) {
        Intent intent = new Intent(ROUTE_POSITION_CHANGED);
        intent.putExtra(ARG_CAR_POSITION, position);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * The list is attached as a parcelable array list under ARG_ROUTE_VARIANTS. onAvoidChanged
     * uses the same key, so receivers tell the two apart only by action.
     */
    public static void onVariantChanged(ArrayList<RouteInfo> routes) {
        Intent intent = new Intent(VARIANT_CHANGED);
        intent.putParcelableArrayListExtra(ARG_ROUTE_VARIANTS, routes);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);

    }

    /**
     * Same payload shape as onVariantChanged, sent under AVOID_CHANGED.
     */
    public static void onAvoidChanged(ArrayList<RouteInfo> routes) {
        Intent intent = new Intent(AVOID_CHANGED);
        intent.putParcelableArrayListExtra(ARG_ROUTE_VARIANTS, routes);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * Any positive value counts as night. For example, 2 gives true and MODE_NIGHT_YES, while 0 or
     * -1 give false and MODE_NIGHT_NO.
     */
    public static void onMapThemeChanged(int nightModeTheme) {
        Intent intent = new Intent(MAP_THEME_CHANGED);
        intent.putExtra(ARG_NIGHT_MODE, nightModeTheme > 0);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);

        // The broadcast has already been sent at this point, so receivers learn of the theme even
        // if switching the AppCompat mode throws and the exception is swallowed.
        try {
            AppCompatDelegate.setDefaultNightMode(nightModeTheme > 0 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        } catch(Exception ignored) {
        }
    }

    /**
     * The id is a long, so receivers must read it with getLongExtra; getIntExtra finds no int
     * under the key and returns its default.
     */
    public static void onProductsUpdateProcess(long productVersionId) {
        Intent intent = new Intent(PRODUCTS_UPDATE_PROCESS);
        intent.putExtra(ARG_PRODUCT_VERSION_ID, productVersionId);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * The RouteProbeInfo object is attached as the ARG_ROUTE_PROBE_DATA extra.
     */
    public static void onProbeChanged(RouteProbeInfo data) {
        Intent intent = new Intent(ROUTE_PROBE_CHANGED);
        intent.putExtra(ARG_ROUTE_PROBE_DATA, data);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static void onCarVisibilityChanged(boolean visible) {
        Intent intent = new Intent(CAR_VISIBILITY_CHANGED);
        intent.putExtra(ARG_CAR_VISIBILITY, visible);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * Show and hide are separate actions rather than one action with a flag, and the lane
     * assistant pair below follows the same pattern.
     */
    public static void onShowRealView() {
        Intent intent = new Intent(SHOW_REAL_VIEW);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static void onHideRealView() {
        Intent intent = new Intent(HIDE_REAL_VIEW);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static void onShowLaneAssistant() {
        Intent intent = new Intent(SHOW_LANE_ASSISTANT);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static void onHideLaneAssistant() {
        Intent intent = new Intent(HIDE_LANE_ASSISTANT);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * Only type 0 (LaneAssistant) and type 1 (RealView) are broadcast. For example, type 2 leaves
     * bType null and the method returns without sending anything. Width, height and the byte array
     * are passed into BitmapInfo as given.
     */
    public static void onBitmapGenerated(int type, int width, int height, byte[] data) {
        BitmapType bType = null;
        switch(type) {
            case 0:
                bType = BitmapType.LaneAssistant;
                break;
            case 1:
                bType = BitmapType.RealView;
                break;
        }
        if(bType == null)
            return;

        Intent intent = new Intent(BITMAP_GENERATED);
        intent.putExtra(ARG_BITMAP_INFO, new BitmapInfo(bType, width, height, data));
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static void onReportError(String text) {
        // The text may name a string resource; otherwise it is shown as it is
        String errorType = text != null ? text : "";
        try {
            // getIdentifier returns 0 when no string resource has that name, so the resId > 0 test
            // keeps the raw text. A name that matches a string resource is replaced by that
            // resource's text.
            int resId = AppContextHolder.context.getResources().getIdentifier(text, "string", AppContextHolder.context.getPackageName());
            if (resId > 0)
                errorType = AppContextHolder.context.getString(resId);
        } catch (NullPointerException e) {}
        // The message box extras use literal keys: "message" carries the text, "title" is always
        // empty and "type" is always 0.
        Intent intent = new Intent(SHOW_MESSAGE_BOX);
        intent.putExtra("message", errorType);
        intent.putExtra("title", "");
        intent.putExtra("type", 0);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static void onCheckWrongWay() {
        Intent intent = new Intent(CHECK_WRONG_WAY);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static void onMeasureLayout() {
        Intent intent = new Intent(MEASURE_LAYOUT);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static void onLoginUpdate() {
        Intent intent = new Intent(LOGIN_UPDATE);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    public static void onUserDeviceDeactivation() {
        Intent intent = new Intent(USER_DEVICE_DEACTIVATION);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * The intent is sent twice: once locally inside this process and once as a broadcast through
     * the context limited to this app's package. Receivers of this app registered with either
     * mechanism therefore get it. The context send marshals the ResourceInfo extra, so it must
     * survive a parcel round trip.
     */
    public static void onInstallerEvent(ResourceInfo data) {
        Intent intent = new Intent(INSTALLER_EVENT);
        intent.putExtra(ARG_INSTALLER_DATA, data);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
        intent.setPackage(AppContextHolder.context.getPackageName());
        AppContextHolder.context.sendBroadcast(intent);
    }

    /**
     * Delivers twice like onInstallerEvent, with the ResourceInfo under ARG_PRODUCT_MANAGER_DATA
     * and the PRODUCT_MANAGER_EVENT action. The extra must likewise survive parceling for the
     * context broadcast.
     */
    public static void onProductManagerEvent(ResourceInfo data) {
        Intent intent = new Intent(PRODUCT_MANAGER_EVENT);
        intent.putExtra(ARG_PRODUCT_MANAGER_DATA, data);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
        intent.setPackage(AppContextHolder.context.getPackageName());
        AppContextHolder.context.sendBroadcast(intent);
    }

    public static void onCongestionChanged() {
        Intent intent = new Intent(CONGESTION_CHANGED);
        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }
}
