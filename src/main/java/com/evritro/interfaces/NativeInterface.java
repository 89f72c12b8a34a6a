/*
 * Gathers the native library's entry points as static native methods, plus a few Java helpers for
 * speech, heading, audio routing and account sign-in. Loading the library in the static
 * initializer puts it in place before the first native method of this class runs. The helpers keep
 * no state of their own; they read and write shared singletons: AppContextHolder's text-to-speech
 * manager and location provider, AudioFocusManager, BluetoothAudioRouter and the login manager.
 * onStartSpeaking and onStopSpeaking form a pair and choose their branch from the same
 * configuration key, read through the native getConfigValueI. getAuthToken blocks its calling
 * thread for up to fifteen seconds while a silent sign-in completes.
 */
package com.evritro.interfaces;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.media.AudioFocusRequest;
import android.speech.tts.TextToSpeech;

import app.install.AppContextHolder;
import app.navigation.ui.TextToSpeechManager;
import app.audio.AudioFocusManager;
import app.audio.BluetoothAudioRouter;
import app.purchase.HuaweiLoginManager;
import app.purchase.SilentSignInCoroutine;
import app.navigation.ui.LocationProvider;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import com.evritro.common.BlockingPromise;
import com.evritro.common.CongestionItem;
import com.evritro.common.Promise;
import com.evritro.common.RouteWaypointItem;
import com.evritro.common.ServiceResponse;
import com.evritro.common.TspStatus;
import com.evritro.common.WgsPosition;
import com.evritro.common.exceptions.FatalErrorException;
import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.common.journeystats.JourneyRecordListItem;
import com.evritro.common.journeystats.JourneyVehicleListItem;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.NearbyCar;
import com.evritro.common.model.PoiTargetItem;
import com.evritro.common.model.TargetItem;
import com.evritro.common.model.account.AuthLoginResult;
import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.common.model.productmanager.PurchaseTransaction;
import com.evritro.common.productmanager.DiscountCode;
import com.evritro.common.productmanager.InvoiceUserInfo;
import com.evritro.common.productmanager.ProductBundleFileGroupListItem;
import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.common.productmanager.ResourceInfo;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * Static bridge between Java and the evritro native library. Every native method below is bound by
 * this class's package, class name, method name and descriptor. Renaming or moving any of them, or
 * changing a parameter or return type, needs a matching change on the native side. Otherwise the
 * call fails with UnsatisfiedLinkError at run time.
 */
@SuppressWarnings("WeakerAccess")
public class NativeInterface {

    /**
     * Public static handles typed by other interface classes; Java leaves them null until
     * something assigns them, and no code in this class does.
     */
    public static NativeAugmentedReality AugmentedReality;
    public static CompassController Compass;
    public static NativeBuild Build;
    public static NativeSerialCodes SerialCodes;
    public static PinController Pin;
    public static NativeGLInterface GLInterface;

    static {
        // Runs once when the class is initialized, so the library is loaded before any native
        // method here can be invoked; a failed load surfaces as an error during class
        // initialization rather than at the first native call.
        System.loadLibrary("evritro");
    }

    public static int speak(String text){
        // QUEUE_ADD appends the text behind any utterances still queued instead of flushing them;
        // the int handed back is whatever the manager's speak returns, and no utterance id or
        // parameter bundle is passed.
        return AppContextHolder.textToSpeechManager.speak(text, TextToSpeech.QUEUE_ADD, null);
    }

    /**
     * The null and engineStatus checks come first so that an engine that is missing or failed to
     * initialize is never queried. An utterance that is pending but not yet started counts as
     * speaking.
     */
    public static boolean isSpeaking(){
        // Only the manager's tts field is null-checked below, so the manager itself must already
        // be set in AppContextHolder or this line throws.
        TextToSpeechManager textToSpeechManager = AppContextHolder.textToSpeechManager;
        TextToSpeech textToSpeech = textToSpeechManager.tts;

        // -1 marks a text-to-speech engine that failed to initialize
        return textToSpeech != null && textToSpeechManager.engineStatus != -1 && (textToSpeech.isSpeaking() || textToSpeechManager.ready);
    }

    public static Double getMagneticNorth(){
        // A missing location provider is replaced by a new one on the spot, so the field read
        // below never dereferences null; a freshly created provider returns whatever its
        // magneticNorth field starts with.
        if (AppContextHolder.locationProvider == null)
        {
            AppContextHolder.locationProvider = new LocationProvider(); //TODO: investigate, how can be this null
        }

        return AppContextHolder.locationProvider.magneticNorth;
    }

    public static double getTrueNorth(double carDirection, double latitude, double longitude, double altitude){
        // GeomagneticField takes floats, so the doubles are narrowed; altitude is in metres, and
        // the current wall-clock time selects the model epoch used for the declination.
        GeomagneticField magneticField = new GeomagneticField((float) latitude, (float) longitude, (float) altitude, System.currentTimeMillis());

        // Declination is in degrees, positive east of true north, so adding it turns a magnetic
        // heading into a true one: a heading of 90 with a declination of 5 gives 95. The sum is
        // returned as is, so 358 plus 5 gives 363.
        return carDirection + magneticField.getDeclination();
    }

    public static double getAcceleration(){
        LocationProvider locationProvider = AppContextHolder.locationProvider;

        if (locationProvider != null)
        {
            Objects.requireNonNull(locationProvider);
        }

        return 0.0;
    }

    public static double getAzimuth(){
        LocationProvider locationProvider = AppContextHolder.locationProvider;

        // With no provider held, 0.0 is reported, which a caller cannot tell apart from a real
        // azimuth of zero.
        if (locationProvider != null)
        {
            return locationProvider.azimuth;
        }

        return 0.0;
    }

    //region Audio focus

    public static void onStartSpeaking()
    {
        AudioFocusManager audioFocusManager = AudioFocusManager.INSTANCE;

        // A nonzero audioStreamType selects the audio-focus path and zero selects Bluetooth SCO
        // routing; the branches are exclusive, and onStopSpeaking tests the same key so both calls
        // take the same branch while the value is unchanged.
        if (getConfigValueI("voice.config.bluetooth.android.audioStreamType") != 0)
        {
            // AudioFocusRequest and requestAudioFocus(AudioFocusRequest) exist only from API level
            // 26, so older devices do nothing on this branch.
            if (android.os.Build.VERSION.SDK_INT >= 26)
            {
                AudioFocusRequest audioFocusRequest = AudioFocusManager.audioFocusRequest;

                // The shared request can be null, in which case no focus is requested and speech
                // plays without it.
                if (audioFocusRequest != null)
                {
                    AudioFocusManager.audioManager.requestAudioFocus(audioFocusRequest);
                }
            }
        }
        else if (BluetoothAudioRouter.sInstance != null)
        {
            BluetoothAudioRouter router = BluetoothAudioRouter.getInstance();
            // The flag is set before the routing conditions are checked, so it reflects active
            // speech even when no SCO link is brought up.
            router.speechActive = true;

            // SCO is only started with a headset connected, SCO routing enabled and no phone call
            // active, so an ongoing call keeps its own audio mode.
            if (router.m_HeadsetConnected && router.isScoRoutingEnabled() && !router.m_CallActive)
            {
                // The pending retry timer is cleared first so it does not stay scheduled while
                // this direct start takes over.
                router.m_ScoRetryTimer.cancel();
                // Order matters for the link: communication mode first, then the SCO flag and
                // start, and finally the speakerphone switched off so the prompt is heard through
                // the headset.
                router.m_AudioManager.setMode(3); // MODE_IN_COMMUNICATION
                router.m_AudioManager.setBluetoothScoOn(true);
                router.m_AudioManager.startBluetoothSco();
                router.m_AudioManager.setSpeakerphoneOn(false);
            }
        }
    }

    public static void onStopSpeaking()
    {
        AudioFocusManager audioFocusManager = AudioFocusManager.INSTANCE;

        if (getConfigValueI("voice.config.bluetooth.android.audioStreamType") != 0)
        {
            if (android.os.Build.VERSION.SDK_INT >= 26)
            {
                AudioFocusRequest audioFocusRequest = AudioFocusManager.audioFocusRequest;

                if (audioFocusRequest != null)
                {
                    // The platform releases focus only for the same AudioFocusRequest object that
                    // was passed to requestAudioFocus, which is why both calls read the one shared
                    // field.
                    AudioFocusManager.audioManager.abandonAudioFocusRequest(audioFocusRequest);
                }
            }
        }
        else if (BluetoothAudioRouter.sInstance != null)
        {
            BluetoothAudioRouter router = BluetoothAudioRouter.getInstance();
            // Clearing the flag before the condition check keeps it accurate even when the router
            // takes no further action.
            router.speechActive = false;

            // Under the same three conditions as in onStartSpeaking, control passes to the
            // router's startSco, which now sees speechActive cleared.
            if (router.m_HeadsetConnected && router.isScoRoutingEnabled() && !router.m_CallActive)
            {
                router.startSco();
            }
        }
    }

    //endregion

    //region 3rd party authentification

    public static AuthLoginResult getAuthToken() {
        HuaweiLoginManager loginManager = HuaweiLoginManager.getInstance();
        AuthLoginResult loginResult;

        // A sign-in already running is not waited for: the caller immediately receives lastResult,
        // which may come from an earlier sign-in.
        if (loginManager.signInInProgress)
        {
            loginResult = loginManager.lastResult;
        }
        else
        {
            // The flag is raised before the task starts so that callers arriving while this one
            // waits take the branch above instead of starting a second sign-in.
            loginManager.signInInProgress = true;
            new AuthLoginResult();
            // silentSignIn returns at once with a task that completes asynchronously; the wait
            // below is what makes this method synchronous.
            Task<AuthHuaweiId> task = loginManager.authService.silentSignIn();

            // Wait at most 15 seconds for the silent sign-in to complete
            try
            {
                // Blocks the calling thread for up to 15,000 ms. A timeout, interruption or failed
                // task throws here and is swallowed, so processSignInTask always runs and gets the
                // task in whatever state it reached.
                Tasks.await(task, 15000L, TimeUnit.MILLISECONDS);
            }
            catch (Exception ignored) {}

            AuthLoginResult result = loginManager.processSignInTask(task);

            // On ERR_DEVICE_DISABLED a SilentSignInCoroutine is launched as a further step.
            // The value returned from this call is still the error result.
            if (result.getStatus() == DnxServicesAccount.LoginStatus.ERR_DEVICE_DISABLED)
            {
                // The coroutine is launched in GlobalScope on the IO dispatcher and not awaited,
                // so this call returns the ERR_DEVICE_DISABLED result without knowing the retry's
                // outcome.
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new SilentSignInCoroutine(null));
            }

            // lastResult is written before the flag is cleared, so it is the value handed to
            // callers that arrive during the next sign-in.
            loginManager.lastResult = result;
            loginManager.signInInProgress = false;
            loginResult = loginManager.lastResult;
        }

        return loginResult;
    }

    //endregion


    public static void showMessageBox(String title, String message) {}

    /**
     * Declares the checked FatalErrorException, so every Java caller must catch or rethrow it; the
     * argument is the path to the configuration file.
     */
    public static native void    initApp(String configurationFilePath) throws FatalErrorException;
    public static native void    setAppInfo(String projectType, int version, String versionName);
    public static native void    setDeviceInfo(String manufacturer, String model, String osVersion, String deviceId, String locale, String screenInfo, String appVersion, String[] extraInfo);
    public static native void    recreateInterface();
    public static native void    recreateMapLayers();
    public static native void    reloadMapTheme();
    /**
     * Receives the previous and current app version strings and reports success as a boolean.
     */
    public static native boolean runDatabaseMigrations(String oldAppVersion, String newAppVersion);
    public static native void    unInitApp();
    public static native int     getAppState();
    public static native String  getAppInfoProjectType();
    public static native boolean isJourneyDbEmpty();
    public static native boolean isJourneyEndEnabled();
    public static native void    startBroadcastServer(String productName);
    public static native void    selectVariant(int navigationIndex);
    public static native void    highlightVariant(int navigationIndex);
    public static native String[] getRouteMapNames();
    public static native void    setShowFootprints(boolean show);
    public static native boolean getShowFootprints();
    public static native void    setShowBuildings(boolean show);
    public static native boolean getShowBuildings();
    public static native void    initBuildingsGUI(int type);

    //region Navigation

    public static native boolean setRouteByPolyline(WgsPosition[] polyline);
    public static native boolean setRouteByPolyPolyline(long id);
    public static native void    updateAutozoom();
    public static native void    setAutozoom(boolean enable);
    public static native void    refindRoute(int mode);
    public static native void    setSimulationParams(int initialSpeed, int maxSpeed, int maxSpeedDelay, int timeBetweenSteps);
    public static native void    startJourneyByUser();
    public static native void    setSimulationPause(boolean pause);
    public static native void    switchSimulationSpeed();
    public static native void    switchSimulationPause();
    public static native boolean navigate();
    public static native void    navigateAvoid();
    public static native boolean navigateMode(int mode);
    public static native void    navigateProbe(int[] probeIds);
    /**
     * The long id matches the kind of identifier setRouteByPolyPolyline accepts; stopoversOnly is
     * passed through to native code.
     */
    public static native WgsPosition[] getRoutePolyline(boolean stopoversOnly, long id);
    public static native void    saveJourneySettings();
    public static native TargetItem getTargetUnderPointer(Point point);
    public static native boolean getTextToSpeechEnabled();
    public static native void    setTextToSpeechEnabled(boolean enable);
    public static native void    setMulticolorRouteVariantHighlight(boolean enable);
    public static native boolean isSimulationSpeedUp();
    public static native boolean isSimulationPaused();
    /**
     * Parameters typed as Object let the compiler accept any value here and in the methods below
     * that do the same; whether the value fits is decided only on the native side.
     */
    public static native int     translateTargetId(Object mapLayerType, int targetId);
    public static native int     getRoadId(Object mapLayerType, int targetId);
    public static native void    sortTargets(int[] targetTypeCatalog, int targetId);
    public static native boolean getAutozoomActive();
    public static native void    hideRealView();
    public static native void    setRealViewRect(int left, int top, int right, int bottom);
    public static native boolean showItineraryItem(int type, int type2);
    public static native WgsPosition getScreenPosToWgs(Point point);
    public static native void    setIsPrivate(boolean isPrivate);
    /**
     * Only the array type is fixed by the descriptor, so callers must cast each element
     * themselves.
     */
    public static native Object[] getRoutes();
    public static native TargetItem[] loadRoute(int routeId);
    public static native void    removeRoute(int routeId);
    public static native void    clearCoarseRoutes(boolean show);
    public static native String  getStartRouteAccessibilityHint();
    /**
     * Takes whole metres and returns display text built by native code.
     */
    public static native String  formatDistance(int meters);

    public static native void    showRoute();
    public static native boolean removeWholeCameraFavoriteCategory(String name);
    public static native boolean isCameraFavorite(int id);
    public static native boolean removeCameraFromFavoriteCategory(String name, int id);
    public static native boolean addCameraToFavoriteCategory(String categoryName, int[] cameraIdsInCategory);
    public static native boolean[] areCamerasFavorite(int[] ids);
    public static native TargetItem[] getAllFavoriteCameraByCategory(String categoryName);
    public static native Object[] getAllFavoriteCameraCategory();
    public static native void migrateUserConfig(int oldVersion);
    public static native void migrateAvoidLocalRoads();
    public static native void migrateLocalRoadClasses();
    public static native void migrateProfileFavoriteTargets();
    public static native void    rereadConfig();
    public static native boolean writeUserConfigFile();
    public static native ListItem getNextManoeuvre();
    public static native int     setUserPoi(PoiTargetItem userPoiData, boolean replace);
    public static native String  getRelativeFileNameFromConfig(String userDbPrivateFeatureClassesBaseFileName);

    public static native TargetItem[] findNearestPois(int type, Object layerType, int targetId, int id, String bypassedProductSection);
    public static native TargetItem[] findUserPois(int type, int targetId, int bypassedProductSection);
    public static native TargetItem[] findPoisOnRoute(int type, int bypassedProductSection, boolean searchCoarse, int coarseSize, String s, boolean onSameStreet);
    public static native Object getScreenPointUnderTarget(Object mapLayerTypeId, int targetId);
    public static native void    setRouteType(int type);
    public static native int     getRouteType();
    public static native boolean getPedestrian();
    public static native void    setPedestrian(boolean pedestrian);
    public static native void    stopNavigationBlocking();
    public static native boolean getAvoidTollRoads(String profile);
    public static native boolean getAvoidFerries(String profile);
    public static native boolean getAvoidLocalRoads(String profile);
    public static native void    setAvoidTollRoads(String profile, boolean avoid);
    public static native void    setAvoidFerries(String profile, boolean avoid);
    public static native void    setAvoidLocalRoads(String profile, boolean avoid);
    public static native void    playSentence(String sentence);
    public static native void    playRandomSentence(String key);
    public static native void    skipCurrentWaypoint();
    public static native void    reloadRFinderConfigs();
    public static native ListItem[] getItinerary(int lockedTripOnly, int withApproach);
    public static native boolean waitForConstructionFinished(long timeout);
    public static native void    updateSpeedAlert();
    public static native int     getSpeedAlertSpeedLimit();
    public static native boolean getSpeedAlertOverSpeedState();
    public static native int     getQuickBarFeatureClass(int id);
    public static native String  getQuickBarSearchFilter(int id);
    public static native void    setQuickBarSearchFilter(int id, String filter);
    public static native void    avoidCongestionSequence(CongestionItem[] routeCongestionItems);
    public static native String  gettext(String text);
    public static native void    cancelAvoid();
    public static native void    viewCongestionSequence(CongestionItem[] routeCongestionItems);
    public static native void    viewProbe(int[] probeIds);
    public static native int getRouteVersion();

    //endregion

    public static native void ftsCreate();
    public static native void ftsDestroy();
    public static native void ftsInterrupt();
    public static native boolean ftsIsInterrupted();
    public static native void ftsSetDatasets(int[] ids);
    /**
     * The dataset, position, coarse flag and excluded feature classes travel to native code in one
     * call; ftsInterrupt and ftsIsInterrupted are the separate entry points for stopping and
     * checking a search.
     */
    public static native TargetItem[] ftsSearch(String text, int[] excludeFeatureClasses, boolean coarse, int contained, WgsPosition wgsPosition, int dataset);
    public static native ListItem[] getFtsStates();

    public static native boolean getIsPrivate();
    public static native boolean saveProfile();
    public static native ListItem[] getUsers(boolean includePrivate);
    public static native void setDateTimeFormatter(int dateTimeId);
    public static native String formatGpsCoord(int decSeconds, boolean longitude);

    // Settings
    public static native String getDefaultLanguage(String language, boolean force);
    public static native ListItem[] getLanguages();
    public static native void setLanguage(String language, boolean flushCacheFiles, boolean extendList);
    public static native ListItem[] getVoiceLanguages(boolean extendList);

    // Misc
    public static native void setDisplayDensityRatio(float ratio);
    public static native String getSupportedWgsDirections();

    public static native String getRendererTargetName();
    public static native TargetItem getRendererTarget();
    public static native float getDisplayDensityRatio();
    public static native boolean isNavigating();
    public static native TargetItem getTarget(int typeNo);
    public static native TargetItem[] getTargets(int typeNo, boolean sorted, int offset, int count);
    public static native boolean removeTarget(int typeNo, int objectId);
    public static native int getHomeTarget();
    /**
     * A varargs parameter compiles to a TargetItem[] in the descriptor, so native code receives an
     * array; a call with no arguments passes an empty one.
     */
    public static native void zoomTargets(TargetItem... targets);
    public static native void setRoute(int[] targets, int authentication, int routingServer, boolean viaMode);
    /**
     * Generic type arguments are erased, so the descriptor only says ArrayList; the element type
     * is checked only when a caller reads and casts an element.
     */
    public static native ArrayList<RouteWaypointItem> getCurrentRoute();
    public static native int getCurrentRouteTime();
    public static native String getCurrentRouteTimeFormatted();
    public static native String getCurrentRouteLengthFormatted();
    public static native String getFcName(int imageTypeNo);
    public static native int getCurrentRouteLength();
    public static native boolean saveRoute(Object[] targetsCatalog, int typeNo, String filename);
    public static native void bounceTarget(Object typeNo, int objectId);
    public static native int itemIndex();
    public static native void clearFocus();
    public static native void recreateMapRenderer();
    public static native boolean configKeyExists(String s);
    public static native boolean saveTarget(TargetItem target, int typeNo);
    public static native void setRenderType(int glRenderType);
    public static native void enableBitmapGenerator(int generatorId, int width, int height);
    public static native void disableBitmapGenerator(int generatorId);
    public static native void initMapMode(boolean Is2DMode);
    public static native boolean switchMapMode();
    public static native boolean getMap3DModeSet();
    public static native void showCar();
    public static native void jumpTo3D();
    public static native void setCar(int index);
    public static native boolean isCarVisible();
    public static native void nextModel();
    public static native void prevModel();
    public static native void removePOI(int receiverVehicleID);
    public static native void swapCompassOrientation();
    public static native void initCarModeNoUI();
    public static native void initCarMode();
    public static native void initCarsGUI();
    public static native void addJampoint(int carID, String carName, boolean switchCar);
    public static native void removeJampoint(int carID);
    public static native boolean disableInternalFeatureClass(int typeName);
    public static native boolean enableInternalFeatureClass(int typeName);
    public static native int setQuickBarFeatureClass(int id, int type);
    public static native int removeCustomPoiType(int type, boolean forceDelete);
    public static native String getProductBundleName(long productVersionModuleId);
    public static native String parseGettext(String text);
    public static native JourneyRecordListItem getLastJourney();
    public static native boolean isSimulating();
    public static native void saveLastLocation();
    public static native Location getLastLocation();
    public static native ListItem[] getStatesForBuildings();
    public static native boolean getShowHouseNumbers();
    public static native void setShowHouseNumbers(boolean enable);
    public static native void updatePoiAnnouncers();
    public static native int getWaypointsCount();

    public static native void onTouch(int x, int y, boolean isPressed);
    public static native void onTouchMove(int x, int y);
    public static native void onScale(int x, int y, float scale);
    public static native void onScaleBegin();
    public static native void onScaleEnd();
    public static native void onRotation(float valueInRadians);
    public static native void onDoubleTap(int x, int y, int imageTypeNo);
    public static native void onZoomIn(boolean begin);
    public static native void onZoomOut(boolean begin);
    public static native void onRotateUp(boolean begin);
    public static native void onRotateDown(boolean begin);

    public static native void setBoundingRect(int left, int top, int right, int bottom);
    public static native void setBoundingRectMargin(int top, int right, int bottom, int city);
    public static native void setLaneAssistantRect(int carId, int leftLaneHintType, int destId, int leftLaneAngle);
    public static native int getInfoPanelHeight();
    public static native void setCurrentDriver(int upperCaseLanguage);
    public static native int getCurrentDriver();
    public static native void stopNavigation();
    public static native void endCurrentJourney(boolean force);
    public static native void setCameraAngle(double angle);

    /**
     * All position and motion values cross as doubles, with one trailing String argument.
     */
    public static native void onLocationChanged(double valueInRadians, double lon, double lat, double alt, double bearing, double speed, String ptr);
    public static native String datasetToCountryCode(int id);
    public static native void setLastJourneyExportDate(String date);
    public static native String getLastJourneyExportDate();
    public static native void onPause();
    public static native void onResume(Context applicationContext, Activity activity);
    public static native int getRouteRefindState();
    /**
     * Like getCurrentRoute, only the raw ArrayList type reaches the native side; the element type
     * is not enforced at the boundary.
     */
    public static native void setMultimodalRoute(ArrayList<RouteWaypointItem> myWaypoints, boolean distributed);
    public static native int getCurrentWaypoint();
    public static native JourneyRecordListItem[] getJourneyRecords(long startTimestamp, long endTimestamp);
    public static native boolean isProductUpdateAvailable();
    public static native boolean deleteJourneyRecord(int journeyID);
    public static native boolean saveJourneyRecord(JourneyRecordListItem journeyRecord);
    public static native boolean saveDriver(JourneyDriverListItem driverObject);
    public static native JourneyDriverListItem[] getDrivers();
    public static native boolean deleteDriver(int driverID);
    public static native JourneyVehicleListItem[] getVehicles();
    public static native void setCurrentVehicle(int value);
    public static native int getCurrentVehicle();
    public static native boolean saveVehicle(JourneyVehicleListItem vehicleObject);
    public static native boolean deleteVehicle(int vehicleID);
    public static native boolean getSoundMute();
    public static native boolean getSoundEnabled();
    public static native void setSoundEnabled(boolean value);
    public static native void setSoundMute(boolean value);
    public static native double getLiveDataAlpha();
    public static native void setLiveDataAlpha(double alpha);
    public static native double getSpatialBuildingAlpha();
    public static native void setSpatialBuildingAlpha(double alpha);
    public static native ListItem[] activeDevices();
    public static native void deactivateDevices(long[] deviceIdCatalog);
    public static native int numberMaxActiveDevices();
    public static native ListItem[] userDbList();
    public static native boolean userDbImport(String name, int id);
    public static native boolean userDbImportWithFC(String name, int id, int classNo);
    public static native boolean userDbExport(String name);
    public static native boolean userDbDelete(String name);
    public static native ListItem[] getAllFeatureClasses(boolean showNavigableCenter);
    public static native ListItem[] getFeatureClassCollectionMembers(int id);
    public static native ListItem[] getConfigIteratorKeys(String path);
    /**
     * Typed accessors over the native configuration, keyed by dotted path strings such as the
     * audioStreamType key that onStartSpeaking and onStopSpeaking read through getConfigValueI.
     */
    public static native boolean getConfigValueB(String key);
    public static native double getConfigValueD(String key);
    public static native int getConfigValueI(String key);
    public static native String getConfigValueS(String key);
    /**
     * Each setter passes its save argument to native code alongside the key and value;
     * writeUserConfigFile is a separate entry point for writing the user configuration.
     */
    public static native void setConfigValueB(String key, boolean value, boolean save);
    public static native void setConfigValueD(String key, double value, boolean save);
    public static native void setConfigValueI(String key, int value, boolean save);
    public static native void setConfigValueS(String key, String value, boolean save);
    public static native ListItem[] getConfigIteratorValues(String key);
    public static native int getRoadClassSpeed(String profile, int roadClass, boolean addLinkSpeed);
    public static native void setRoadClassSpeed(String profile, int roadClass, int speed, boolean addLinkSpeed);
    public static native void setAvoidRoadClass(String profile, int roadClass, boolean avoidValue);
    public static native ListItem[] getCustomFeatureClasses();
    public static native String[] getAllMapNames();
    public static native int numberOfMapsByFilesystem();
    public static native long selectedMap();
    public static native ListItem[] getFeatureClassesForMap(boolean showNavigableCenter);
    public static native int     getRouteOffset();
    public static native double getLastBearing();
    public static native int     getOffsetForCurrentRoute();
    public static native int     getDelayForCurrentRoute();
    public static native CongestionItem[] getDataForCurrentRoute();
    public static native void clearWaypoints();
    public static native void    showTarget(Object adapter, int position);
    public static native void    focusTarget(Object adapter, int position, boolean show_popup);
    public static native void    focusSecondTarget(Object adapter, int position);
    public static native boolean     isRealViewVisible();
    public static native void resumeAllDownloads();
    public static native boolean navigateTo(Object view, int position, int imagetype_no_POI, boolean isPOI);
    public static native ProductVersionListItem[] getInstalledProductVersions();
    public static native void forceDownloadImage(int imagetype_id);
    public static native int getImageState(int imagetype_id);
    /**
     * All invoice fields cross as separate strings, and the outcome comes back as a
     * ServiceResponse rather than an exception.
     */
    public static native ServiceResponse invoiceSetUserInfo(String orderNumber, String organizationName, String userID, String userStreet, String userStreetNum, String userPostCode, String userCity, String userCountry, String userVatID);
    public static native InvoiceUserInfo invoiceGetUserInfo();
    public static native String currentToken();
    public static native String currentUsername();
    public static native String invoicePayAndRedirect(long productVersionId, String pageUrl, String redirectPageUrl, String description);
    public static native ServiceResponse purchaseTransactionBegin(String productCode, String countryCode, int productType);
    public static native PurchaseTransaction[] purchaseTransactionsInfo();
    public static native ServiceResponse purchaseTransactionEnd(String receipt, String signature);
    /**
     * Returns a BlockingPromise instead of a direct result, like the other product and map
     * operations below that end in Async or select a map.
     */
    public static native BlockingPromise removeProductVersionAsync(long productVersionId);
    public static native String currentRealname();
    public static native ServiceResponse sendAppRating(int install_id, String app_version, String os, String os_version);
    /**
     * Promise is generic, but only the raw Promise type is in the descriptor; the TspStatus
     * element type is not checked at the boundary.
     */
    public static native Promise<TspStatus> tspNavigate(WgsPosition[] postData);
    public static native int sendUserReport(int lon, int lat, int mapsource_id, double type_id, String comment);
    public static native int usePromoCode(String promoCode);
    public static native DiscountCode[] validDiscountCodesInfo(String productCode);
    public static native long getParentProductId(long productVersionId);                //  TODO > Remove

    public static native double getCameraAngle();

    public static native int[] getDisabledInternalFeatureClasses();

    public static native ProductListItem[] getAvailableProducts(String orderBy);

    public static native int[] getFeatureClassesVisibleInMap();

    public static native ProductVersionListItem[] getPurchasedProductVersions();

    public static native int getProductsDbVersion();

    public static native ListItem[] getStatesForCamera();

    public static native ListItem[] encodingList();

    public static native ListItem[] getAllStates();

    public static native void setTrafficEnabled(boolean enable);

    public static native boolean isTrafficEnabled();

    public static native String exportJourneyStats(long fromTimestamp, long toTimestamp);

    public static native long expectedStorageUse();

    public static native boolean reachedMax3DZoom();

    public static native BlockingPromise    installProductVersionUpdateAsync(long productVersionId);

    public static native BlockingPromise removeDownloadableProductBundleAsync(long productVersionId, int productBundleId);

    public static native void pauseAllDownloads();

    public static native boolean downloadsPaused();

    public static native ResourceInfo[] getDownloadingStates();

    public static native void cancelDownloading();

    public static native ProductBundleListItem[] getProductVersionBundlesBaseInfo(long productVersionId);

    public static native BlockingPromise selectMap(long mapId);

    public static native DnxServicesAccount.PasswordRestorationStatus passwordRestoration(String userName);

    /**
     * Returns the same LoginStatus enum that getAuthToken compares against ERR_DEVICE_DISABLED.
     */
    public static native DnxServicesAccount.LoginStatus login();

    public static native DnxServicesAccount.LoginStatus currentLoginStatus();

    public static native boolean logout();

    /**
     * Takes the product version, a long tmsUuid and the bundle id; cancelDownloadableProductBundle
     * undoes it by version and bundle id only.
     */
    public static native void installDownloadableProductBundle(long productVersionId, long tmsUuid, int productBundleId);

    public static native void cancelDownloadableProductBundle(long productVersionId, int productBundleId);

    public static native void saveCredentials(String username, String password, String nickname);

    public static native DnxServicesAccount.RegistrationStatus registerAccount(String username, String password, String nickname);

    public static native int addCustomPoiType(String title);

    public static native ProductBundleListItem[] getProductVersionBundles(long productVersionId);

    public static native ProductBundleFileGroupListItem[] getBundleFileGroups(long productVersionId, long productBundleId);

    public static native ListItem[] getFeatureClassesForFinder(boolean poiTypesOnly);

    public static native ListItem[] getJampoints();

    public static native Object getTargetWgsPos(Object mapLayerType, int targetId);

    public static native void cancelAllDownloads();

    public static native String[] getCountryNamesFromMapName(String mapName);
    public static native int[] getMapDataSetsFromMapName(String mapName);
    public static native String[] getMapIsoCodesFromMapName(String mapName);
    /**
     * Accepts either a whole array of cars or a single car, through two separately named entry
     * points.
     */
    public static native void setNearbyCars(NearbyCar[] cars);
    public static native void setNearbyCar(NearbyCar car);
    public static native ListItem[] getFeatureClassesForUser();
    public static native Object[] getAllCameraCategory();
    public static native Object[] getAllCameraCategoryForDataSet(int mapDataSetId);
    public static native TargetItem[] getAllCameraByCategoryAndDataset(String value, int mapDataSetId);
    /**
     * Takes a camera object id and returns the image path as built by native code.
     */
    public static native String imagePathFromCameraID(int objectId);
}
