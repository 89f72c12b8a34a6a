/*
 * Stand-in for the native engine libevritro (routing, map rendering, search, product manager,
 * licences), which can't be had. Built by the Maven build into target/native/libevritro.so and
 * loaded by NativeInterface's System.loadLibrary("evritro").
 *
 * Every native method declared in com.evritro.interfaces.* (and in Promise, BlockingPromise,
 * TargetItem and PoiTargetItem) is bound here by its JNI name and hands the call on to the static
 * Java method of the same name and signature in com.evritro.engine (stubs/java), which does the
 * work. An exception thrown there is printed and cleared, so it never reaches the app: the call
 * then returns 0, false or null.
 */
#include <jni.h>

enum { ENGINE, CONFIG, TARGETS, JOURNEYS, LICENCE };

static const char *const engine_names[] = {
    "com/evritro/engine/Engine", "com/evritro/engine/Config", "com/evritro/engine/Targets",
    "com/evritro/engine/Journeys", "com/evritro/engine/Licence",
};

/* Global references, found on first use with the class loader of the app's classes. */
static jclass engine_classes[5];

/* Prints and clears a pending exception; nonzero when there was one. */
static int failed(JNIEnv *env)
{
    if (!(*env)->ExceptionCheck(env))
        return 0;
    (*env)->ExceptionDescribe(env);
    (*env)->ExceptionClear(env);
    return 1;
}

/* Looks up (once) the engine method the forwarder calls; zero when it can't be had. */
static int method(JNIEnv *env, int engine, const char *name, const char *sig, jmethodID *cache)
{
    if (*cache != NULL)
        return 1;
    if (engine_classes[engine] == NULL) {
        jclass local = (*env)->FindClass(env, engine_names[engine]);
        if (local == NULL) {
            failed(env);
            return 0;
        }
        engine_classes[engine] = (*env)->NewGlobalRef(env, local);
        (*env)->DeleteLocalRef(env, local);
    }
    *cache = (*env)->GetStaticMethodID(env, engine_classes[engine], name, sig);
    if (*cache == NULL) {
        failed(env);
        return 0;
    }
    return 1;
}

#define UNPAREN(...) __VA_ARGS__

/* FWD(C type, Call...Method kind, declaring class, engine class, name, signature, (, parameters), arguments) */
#define FWD(T, KIND, CLS, E, NAME, SIG, PARAMS, ...) \
    JNIEXPORT T JNICALL Java_com_evritro_##CLS##_##NAME(JNIEnv *env, jclass self UNPAREN PARAMS) \
    { \
        static jmethodID m; \
        T r = 0; \
        if (method(env, E, #NAME, SIG, &m)) { \
            r = (*env)->CallStatic##KIND##Method(env, engine_classes[E], m, ##__VA_ARGS__); \
            if (failed(env)) \
                r = 0; \
        } \
        return r; \
    }

#define FWD_VOID(CLS, E, NAME, SIG, PARAMS, ...) \
    JNIEXPORT void JNICALL Java_com_evritro_##CLS##_##NAME(JNIEnv *env, jclass self UNPAREN PARAMS) \
    { \
        static jmethodID m; \
        if (method(env, E, #NAME, SIG, &m)) { \
            (*env)->CallStaticVoidMethod(env, engine_classes[E], m, ##__VA_ARGS__); \
            failed(env); \
        } \
    }

/* One level of expansion, so that CLS (NI ...) is replaced before it is pasted into the name */
#define V(...) FWD_VOID(__VA_ARGS__)
#define Z(...) FWD(jboolean, Boolean, __VA_ARGS__)
#define I(...) FWD(jint, Int, __VA_ARGS__)
#define J(...) FWD(jlong, Long, __VA_ARGS__)
#define D(...) FWD(jdouble, Double, __VA_ARGS__)
#define F(...) FWD(jfloat, Float, __VA_ARGS__)
#define L(...) FWD(jobject, Object, __VA_ARGS__)

/* The declaring classes, as they appear in JNI names */
#define NI interfaces_NativeInterface
#define NSC interfaces_NativeSerialCodes
#define GL interfaces_NativeGLInterface
#define PIN interfaces_PinController
#define PROMISE common_Promise
#define BLOCKING common_BlockingPromise
#define TARGET common_model_TargetItem
#define POI common_model_PoiTargetItem

/* com.evritro.interfaces.NativeInterface */
V(NI, ENGINE, initApp, "(Ljava/lang/String;)V", (, jstring a), a)
V(NI, ENGINE, setAppInfo, "(Ljava/lang/String;ILjava/lang/String;)V", (, jstring a, jint b, jstring c), a, b, c)
V(NI, ENGINE, setDeviceInfo, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;)V", (, jstring a, jstring b, jstring c, jstring d, jstring e, jstring f, jstring g, jobjectArray h), a, b, c, d, e, f, g, h)
V(NI, ENGINE, recreateInterface, "()V", ())
V(NI, ENGINE, recreateMapLayers, "()V", ())
V(NI, ENGINE, reloadMapTheme, "()V", ())
Z(NI, ENGINE, runDatabaseMigrations, "(Ljava/lang/String;Ljava/lang/String;)Z", (, jstring a, jstring b), a, b)
V(NI, ENGINE, unInitApp, "()V", ())
I(NI, ENGINE, getAppState, "()I", ())
L(NI, ENGINE, getAppInfoProjectType, "()Ljava/lang/String;", ())
Z(NI, JOURNEYS, isJourneyDbEmpty, "()Z", ())
Z(NI, JOURNEYS, isJourneyEndEnabled, "()Z", ())
V(NI, ENGINE, startBroadcastServer, "(Ljava/lang/String;)V", (, jstring a), a)
V(NI, ENGINE, selectVariant, "(I)V", (, jint a), a)
V(NI, ENGINE, highlightVariant, "(I)V", (, jint a), a)
L(NI, ENGINE, getRouteMapNames, "()[Ljava/lang/String;", ())
V(NI, CONFIG, setShowFootprints, "(Z)V", (, jboolean a), a)
Z(NI, CONFIG, getShowFootprints, "()Z", ())
V(NI, CONFIG, setShowBuildings, "(Z)V", (, jboolean a), a)
Z(NI, CONFIG, getShowBuildings, "()Z", ())
V(NI, ENGINE, initBuildingsGUI, "(I)V", (, jint a), a)
Z(NI, ENGINE, setRouteByPolyline, "([Lcom/evritro/common/WgsPosition;)Z", (, jobjectArray a), a)
Z(NI, ENGINE, setRouteByPolyPolyline, "(J)Z", (, jlong a), a)
V(NI, ENGINE, updateAutozoom, "()V", ())
V(NI, CONFIG, setAutozoom, "(Z)V", (, jboolean a), a)
V(NI, ENGINE, refindRoute, "(I)V", (, jint a), a)
V(NI, ENGINE, setSimulationParams, "(IIII)V", (, jint a, jint b, jint c, jint d), a, b, c, d)
V(NI, JOURNEYS, startJourneyByUser, "()V", ())
V(NI, ENGINE, setSimulationPause, "(Z)V", (, jboolean a), a)
V(NI, ENGINE, switchSimulationSpeed, "()V", ())
V(NI, ENGINE, switchSimulationPause, "()V", ())
Z(NI, ENGINE, navigate, "()Z", ())
V(NI, ENGINE, navigateAvoid, "()V", ())
Z(NI, ENGINE, navigateMode, "(I)Z", (, jint a), a)
V(NI, ENGINE, navigateProbe, "([I)V", (, jintArray a), a)
L(NI, ENGINE, getRoutePolyline, "(ZJ)[Lcom/evritro/common/WgsPosition;", (, jboolean a, jlong b), a, b)
V(NI, JOURNEYS, saveJourneySettings, "()V", ())
L(NI, TARGETS, getTargetUnderPointer, "(Landroid/graphics/Point;)Lcom/evritro/common/model/TargetItem;", (, jobject a), a)
Z(NI, CONFIG, getTextToSpeechEnabled, "()Z", ())
V(NI, CONFIG, setTextToSpeechEnabled, "(Z)V", (, jboolean a), a)
V(NI, ENGINE, setMulticolorRouteVariantHighlight, "(Z)V", (, jboolean a), a)
Z(NI, ENGINE, isSimulationSpeedUp, "()Z", ())
Z(NI, ENGINE, isSimulationPaused, "()Z", ())
I(NI, TARGETS, translateTargetId, "(Ljava/lang/Object;I)I", (, jobject a, jint b), a, b)
I(NI, TARGETS, getRoadId, "(Ljava/lang/Object;I)I", (, jobject a, jint b), a, b)
V(NI, TARGETS, sortTargets, "([II)V", (, jintArray a, jint b), a, b)
Z(NI, CONFIG, getAutozoomActive, "()Z", ())
V(NI, ENGINE, hideRealView, "()V", ())
V(NI, ENGINE, setRealViewRect, "(IIII)V", (, jint a, jint b, jint c, jint d), a, b, c, d)
Z(NI, ENGINE, showItineraryItem, "(II)Z", (, jint a, jint b), a, b)
L(NI, TARGETS, getScreenPosToWgs, "(Landroid/graphics/Point;)Lcom/evritro/common/WgsPosition;", (, jobject a), a)
V(NI, CONFIG, setIsPrivate, "(Z)V", (, jboolean a), a)
L(NI, TARGETS, getRoutes, "()[Ljava/lang/Object;", ())
L(NI, TARGETS, loadRoute, "(I)[Lcom/evritro/common/model/TargetItem;", (, jint a), a)
V(NI, TARGETS, removeRoute, "(I)V", (, jint a), a)
V(NI, ENGINE, clearCoarseRoutes, "(Z)V", (, jboolean a), a)
L(NI, ENGINE, getStartRouteAccessibilityHint, "()Ljava/lang/String;", ())
L(NI, CONFIG, formatDistance, "(I)Ljava/lang/String;", (, jint a), a)
V(NI, ENGINE, showRoute, "()V", ())
Z(NI, TARGETS, removeWholeCameraFavoriteCategory, "(Ljava/lang/String;)Z", (, jstring a), a)
Z(NI, TARGETS, isCameraFavorite, "(I)Z", (, jint a), a)
Z(NI, TARGETS, removeCameraFromFavoriteCategory, "(Ljava/lang/String;I)Z", (, jstring a, jint b), a, b)
Z(NI, TARGETS, addCameraToFavoriteCategory, "(Ljava/lang/String;[I)Z", (, jstring a, jintArray b), a, b)
L(NI, TARGETS, areCamerasFavorite, "([I)[Z", (, jintArray a), a)
L(NI, TARGETS, getAllFavoriteCameraByCategory, "(Ljava/lang/String;)[Lcom/evritro/common/model/TargetItem;", (, jstring a), a)
L(NI, TARGETS, getAllFavoriteCameraCategory, "()[Ljava/lang/Object;", ())
V(NI, CONFIG, migrateUserConfig, "(I)V", (, jint a), a)
V(NI, CONFIG, migrateAvoidLocalRoads, "()V", ())
V(NI, CONFIG, migrateLocalRoadClasses, "()V", ())
V(NI, CONFIG, migrateProfileFavoriteTargets, "()V", ())
V(NI, CONFIG, rereadConfig, "()V", ())
Z(NI, CONFIG, writeUserConfigFile, "()Z", ())
L(NI, ENGINE, getNextManoeuvre, "()Lcom/evritro/common/model/ListItem;", ())
I(NI, TARGETS, setUserPoi, "(Lcom/evritro/common/model/PoiTargetItem;Z)I", (, jobject a, jboolean b), a, b)
L(NI, CONFIG, getRelativeFileNameFromConfig, "(Ljava/lang/String;)Ljava/lang/String;", (, jstring a), a)
L(NI, TARGETS, findNearestPois, "(ILjava/lang/Object;IILjava/lang/String;)[Lcom/evritro/common/model/TargetItem;", (, jint a, jobject b, jint c, jint d, jstring e), a, b, c, d, e)
L(NI, TARGETS, findUserPois, "(III)[Lcom/evritro/common/model/TargetItem;", (, jint a, jint b, jint c), a, b, c)
L(NI, TARGETS, findPoisOnRoute, "(IIZILjava/lang/String;Z)[Lcom/evritro/common/model/TargetItem;", (, jint a, jint b, jboolean c, jint d, jstring e, jboolean f), a, b, c, d, e, f)
L(NI, TARGETS, getScreenPointUnderTarget, "(Ljava/lang/Object;I)Ljava/lang/Object;", (, jobject a, jint b), a, b)
V(NI, CONFIG, setRouteType, "(I)V", (, jint a), a)
I(NI, CONFIG, getRouteType, "()I", ())
Z(NI, CONFIG, getPedestrian, "()Z", ())
V(NI, CONFIG, setPedestrian, "(Z)V", (, jboolean a), a)
V(NI, ENGINE, stopNavigationBlocking, "()V", ())
Z(NI, CONFIG, getAvoidTollRoads, "(Ljava/lang/String;)Z", (, jstring a), a)
Z(NI, CONFIG, getAvoidFerries, "(Ljava/lang/String;)Z", (, jstring a), a)
Z(NI, CONFIG, getAvoidLocalRoads, "(Ljava/lang/String;)Z", (, jstring a), a)
V(NI, CONFIG, setAvoidTollRoads, "(Ljava/lang/String;Z)V", (, jstring a, jboolean b), a, b)
V(NI, CONFIG, setAvoidFerries, "(Ljava/lang/String;Z)V", (, jstring a, jboolean b), a, b)
V(NI, CONFIG, setAvoidLocalRoads, "(Ljava/lang/String;Z)V", (, jstring a, jboolean b), a, b)
V(NI, ENGINE, playSentence, "(Ljava/lang/String;)V", (, jstring a), a)
V(NI, ENGINE, playRandomSentence, "(Ljava/lang/String;)V", (, jstring a), a)
V(NI, ENGINE, skipCurrentWaypoint, "()V", ())
V(NI, CONFIG, reloadRFinderConfigs, "()V", ())
L(NI, ENGINE, getItinerary, "(II)[Lcom/evritro/common/model/ListItem;", (, jint a, jint b), a, b)
Z(NI, ENGINE, waitForConstructionFinished, "(J)Z", (, jlong a), a)
V(NI, ENGINE, updateSpeedAlert, "()V", ())
I(NI, ENGINE, getSpeedAlertSpeedLimit, "()I", ())
Z(NI, ENGINE, getSpeedAlertOverSpeedState, "()Z", ())
I(NI, CONFIG, getQuickBarFeatureClass, "(I)I", (, jint a), a)
L(NI, CONFIG, getQuickBarSearchFilter, "(I)Ljava/lang/String;", (, jint a), a)
V(NI, CONFIG, setQuickBarSearchFilter, "(ILjava/lang/String;)V", (, jint a, jstring b), a, b)
V(NI, ENGINE, avoidCongestionSequence, "([Lcom/evritro/common/CongestionItem;)V", (, jobjectArray a), a)
L(NI, CONFIG, gettext, "(Ljava/lang/String;)Ljava/lang/String;", (, jstring a), a)
V(NI, ENGINE, cancelAvoid, "()V", ())
V(NI, ENGINE, viewCongestionSequence, "([Lcom/evritro/common/CongestionItem;)V", (, jobjectArray a), a)
V(NI, ENGINE, viewProbe, "([I)V", (, jintArray a), a)
I(NI, ENGINE, getRouteVersion, "()I", ())
V(NI, TARGETS, ftsCreate, "()V", ())
V(NI, TARGETS, ftsDestroy, "()V", ())
V(NI, TARGETS, ftsInterrupt, "()V", ())
Z(NI, TARGETS, ftsIsInterrupted, "()Z", ())
V(NI, TARGETS, ftsSetDatasets, "([I)V", (, jintArray a), a)
L(NI, TARGETS, ftsSearch, "(Ljava/lang/String;[IZILcom/evritro/common/WgsPosition;I)[Lcom/evritro/common/model/TargetItem;", (, jstring a, jintArray b, jboolean c, jint d, jobject e, jint f), a, b, c, d, e, f)
L(NI, TARGETS, getFtsStates, "()[Lcom/evritro/common/model/ListItem;", ())
Z(NI, CONFIG, getIsPrivate, "()Z", ())
Z(NI, TARGETS, saveProfile, "()Z", ())
L(NI, ENGINE, getUsers, "(Z)[Lcom/evritro/common/model/ListItem;", (, jboolean a), a)
V(NI, CONFIG, setDateTimeFormatter, "(I)V", (, jint a), a)
L(NI, CONFIG, formatGpsCoord, "(IZ)Ljava/lang/String;", (, jint a, jboolean b), a, b)
L(NI, CONFIG, getDefaultLanguage, "(Ljava/lang/String;Z)Ljava/lang/String;", (, jstring a, jboolean b), a, b)
L(NI, CONFIG, getLanguages, "()[Lcom/evritro/common/model/ListItem;", ())
V(NI, CONFIG, setLanguage, "(Ljava/lang/String;ZZ)V", (, jstring a, jboolean b, jboolean c), a, b, c)
L(NI, CONFIG, getVoiceLanguages, "(Z)[Lcom/evritro/common/model/ListItem;", (, jboolean a), a)
V(NI, ENGINE, setDisplayDensityRatio, "(F)V", (, jfloat a), a)
L(NI, CONFIG, getSupportedWgsDirections, "()Ljava/lang/String;", ())
L(NI, ENGINE, getRendererTargetName, "()Ljava/lang/String;", ())
L(NI, ENGINE, getRendererTarget, "()Lcom/evritro/common/model/TargetItem;", ())
F(NI, ENGINE, getDisplayDensityRatio, "()F", ())
Z(NI, ENGINE, isNavigating, "()Z", ())
L(NI, TARGETS, getTarget, "(I)Lcom/evritro/common/model/TargetItem;", (, jint a), a)
L(NI, TARGETS, getTargets, "(IZII)[Lcom/evritro/common/model/TargetItem;", (, jint a, jboolean b, jint c, jint d), a, b, c, d)
Z(NI, TARGETS, removeTarget, "(II)Z", (, jint a, jint b), a, b)
I(NI, TARGETS, getHomeTarget, "()I", ())
V(NI, TARGETS, zoomTargets, "([Lcom/evritro/common/model/TargetItem;)V", (, jobjectArray a), a)
V(NI, ENGINE, setRoute, "([IIIZ)V", (, jintArray a, jint b, jint c, jboolean d), a, b, c, d)
L(NI, ENGINE, getCurrentRoute, "()Ljava/util/ArrayList;", ())
I(NI, ENGINE, getCurrentRouteTime, "()I", ())
L(NI, ENGINE, getCurrentRouteTimeFormatted, "()Ljava/lang/String;", ())
L(NI, ENGINE, getCurrentRouteLengthFormatted, "()Ljava/lang/String;", ())
L(NI, TARGETS, getFcName, "(I)Ljava/lang/String;", (, jint a), a)
I(NI, ENGINE, getCurrentRouteLength, "()I", ())
Z(NI, TARGETS, saveRoute, "([Ljava/lang/Object;ILjava/lang/String;)Z", (, jobjectArray a, jint b, jstring c), a, b, c)
V(NI, TARGETS, bounceTarget, "(Ljava/lang/Object;I)V", (, jobject a, jint b), a, b)
I(NI, ENGINE, itemIndex, "()I", ())
V(NI, TARGETS, clearFocus, "()V", ())
V(NI, ENGINE, recreateMapRenderer, "()V", ())
Z(NI, CONFIG, configKeyExists, "(Ljava/lang/String;)Z", (, jstring a), a)
Z(NI, TARGETS, saveTarget, "(Lcom/evritro/common/model/TargetItem;I)Z", (, jobject a, jint b), a, b)
V(NI, ENGINE, setRenderType, "(I)V", (, jint a), a)
V(NI, ENGINE, enableBitmapGenerator, "(III)V", (, jint a, jint b, jint c), a, b, c)
V(NI, ENGINE, disableBitmapGenerator, "(I)V", (, jint a), a)
V(NI, ENGINE, initMapMode, "(Z)V", (, jboolean a), a)
Z(NI, ENGINE, switchMapMode, "()Z", ())
Z(NI, ENGINE, getMap3DModeSet, "()Z", ())
V(NI, ENGINE, showCar, "()V", ())
V(NI, ENGINE, jumpTo3D, "()V", ())
V(NI, ENGINE, setCar, "(I)V", (, jint a), a)
Z(NI, ENGINE, isCarVisible, "()Z", ())
V(NI, ENGINE, nextModel, "()V", ())
V(NI, ENGINE, prevModel, "()V", ())
V(NI, TARGETS, removePOI, "(I)V", (, jint a), a)
V(NI, ENGINE, swapCompassOrientation, "()V", ())
V(NI, ENGINE, initCarModeNoUI, "()V", ())
V(NI, ENGINE, initCarMode, "()V", ())
V(NI, ENGINE, initCarsGUI, "()V", ())
V(NI, TARGETS, addJampoint, "(ILjava/lang/String;Z)V", (, jint a, jstring b, jboolean c), a, b, c)
V(NI, TARGETS, removeJampoint, "(I)V", (, jint a), a)
Z(NI, CONFIG, disableInternalFeatureClass, "(I)Z", (, jint a), a)
Z(NI, CONFIG, enableInternalFeatureClass, "(I)Z", (, jint a), a)
I(NI, CONFIG, setQuickBarFeatureClass, "(II)I", (, jint a, jint b), a, b)
I(NI, TARGETS, removeCustomPoiType, "(IZ)I", (, jint a, jboolean b), a, b)
L(NI, ENGINE, getProductBundleName, "(J)Ljava/lang/String;", (, jlong a), a)
L(NI, CONFIG, parseGettext, "(Ljava/lang/String;)Ljava/lang/String;", (, jstring a), a)
L(NI, JOURNEYS, getLastJourney, "()Lcom/evritro/common/journeystats/JourneyRecordListItem;", ())
Z(NI, ENGINE, isSimulating, "()Z", ())
V(NI, ENGINE, saveLastLocation, "()V", ())
L(NI, ENGINE, getLastLocation, "()Landroid/location/Location;", ())
L(NI, TARGETS, getStatesForBuildings, "()[Lcom/evritro/common/model/ListItem;", ())
Z(NI, CONFIG, getShowHouseNumbers, "()Z", ())
V(NI, CONFIG, setShowHouseNumbers, "(Z)V", (, jboolean a), a)
V(NI, ENGINE, updatePoiAnnouncers, "()V", ())
I(NI, ENGINE, getWaypointsCount, "()I", ())
V(NI, ENGINE, onTouch, "(IIZ)V", (, jint a, jint b, jboolean c), a, b, c)
V(NI, ENGINE, onTouchMove, "(II)V", (, jint a, jint b), a, b)
V(NI, ENGINE, onScale, "(IIF)V", (, jint a, jint b, jfloat c), a, b, c)
V(NI, ENGINE, onScaleBegin, "()V", ())
V(NI, ENGINE, onScaleEnd, "()V", ())
V(NI, ENGINE, onRotation, "(F)V", (, jfloat a), a)
V(NI, ENGINE, onDoubleTap, "(III)V", (, jint a, jint b, jint c), a, b, c)
V(NI, ENGINE, onZoomIn, "(Z)V", (, jboolean a), a)
V(NI, ENGINE, onZoomOut, "(Z)V", (, jboolean a), a)
V(NI, ENGINE, onRotateUp, "(Z)V", (, jboolean a), a)
V(NI, ENGINE, onRotateDown, "(Z)V", (, jboolean a), a)
V(NI, ENGINE, setBoundingRect, "(IIII)V", (, jint a, jint b, jint c, jint d), a, b, c, d)
V(NI, ENGINE, setBoundingRectMargin, "(IIII)V", (, jint a, jint b, jint c, jint d), a, b, c, d)
V(NI, ENGINE, setLaneAssistantRect, "(IIII)V", (, jint a, jint b, jint c, jint d), a, b, c, d)
I(NI, ENGINE, getInfoPanelHeight, "()I", ())
V(NI, JOURNEYS, setCurrentDriver, "(I)V", (, jint a), a)
I(NI, JOURNEYS, getCurrentDriver, "()I", ())
V(NI, ENGINE, stopNavigation, "()V", ())
V(NI, JOURNEYS, endCurrentJourney, "(Z)V", (, jboolean a), a)
V(NI, CONFIG, setCameraAngle, "(D)V", (, jdouble a), a)
V(NI, ENGINE, onLocationChanged, "(DDDDDDLjava/lang/String;)V", (, jdouble a, jdouble b, jdouble c, jdouble d, jdouble e, jdouble f, jstring g), a, b, c, d, e, f, g)
L(NI, TARGETS, datasetToCountryCode, "(I)Ljava/lang/String;", (, jint a), a)
V(NI, CONFIG, setLastJourneyExportDate, "(Ljava/lang/String;)V", (, jstring a), a)
L(NI, CONFIG, getLastJourneyExportDate, "()Ljava/lang/String;", ())
V(NI, ENGINE, onPause, "()V", ())
V(NI, ENGINE, onResume, "(Landroid/content/Context;Landroid/app/Activity;)V", (, jobject a, jobject b), a, b)
I(NI, ENGINE, getRouteRefindState, "()I", ())
V(NI, ENGINE, setMultimodalRoute, "(Ljava/util/ArrayList;Z)V", (, jobject a, jboolean b), a, b)
I(NI, ENGINE, getCurrentWaypoint, "()I", ())
L(NI, JOURNEYS, getJourneyRecords, "(JJ)[Lcom/evritro/common/journeystats/JourneyRecordListItem;", (, jlong a, jlong b), a, b)
Z(NI, ENGINE, isProductUpdateAvailable, "()Z", ())
Z(NI, JOURNEYS, deleteJourneyRecord, "(I)Z", (, jint a), a)
Z(NI, JOURNEYS, saveJourneyRecord, "(Lcom/evritro/common/journeystats/JourneyRecordListItem;)Z", (, jobject a), a)
Z(NI, JOURNEYS, saveDriver, "(Lcom/evritro/common/journeystats/JourneyDriverListItem;)Z", (, jobject a), a)
L(NI, JOURNEYS, getDrivers, "()[Lcom/evritro/common/journeystats/JourneyDriverListItem;", ())
Z(NI, JOURNEYS, deleteDriver, "(I)Z", (, jint a), a)
L(NI, JOURNEYS, getVehicles, "()[Lcom/evritro/common/journeystats/JourneyVehicleListItem;", ())
V(NI, JOURNEYS, setCurrentVehicle, "(I)V", (, jint a), a)
I(NI, JOURNEYS, getCurrentVehicle, "()I", ())
Z(NI, JOURNEYS, saveVehicle, "(Lcom/evritro/common/journeystats/JourneyVehicleListItem;)Z", (, jobject a), a)
Z(NI, JOURNEYS, deleteVehicle, "(I)Z", (, jint a), a)
Z(NI, ENGINE, getSoundMute, "()Z", ())
Z(NI, CONFIG, getSoundEnabled, "()Z", ())
V(NI, CONFIG, setSoundEnabled, "(Z)V", (, jboolean a), a)
V(NI, ENGINE, setSoundMute, "(Z)V", (, jboolean a), a)
D(NI, CONFIG, getLiveDataAlpha, "()D", ())
V(NI, CONFIG, setLiveDataAlpha, "(D)V", (, jdouble a), a)
D(NI, CONFIG, getSpatialBuildingAlpha, "()D", ())
V(NI, CONFIG, setSpatialBuildingAlpha, "(D)V", (, jdouble a), a)
L(NI, LICENCE, activeDevices, "()[Lcom/evritro/common/model/ListItem;", ())
V(NI, LICENCE, deactivateDevices, "([J)V", (, jlongArray a), a)
I(NI, LICENCE, numberMaxActiveDevices, "()I", ())
L(NI, TARGETS, userDbList, "()[Lcom/evritro/common/model/ListItem;", ())
Z(NI, TARGETS, userDbImport, "(Ljava/lang/String;I)Z", (, jstring a, jint b), a, b)
Z(NI, TARGETS, userDbImportWithFC, "(Ljava/lang/String;II)Z", (, jstring a, jint b, jint c), a, b, c)
Z(NI, TARGETS, userDbExport, "(Ljava/lang/String;)Z", (, jstring a), a)
Z(NI, TARGETS, userDbDelete, "(Ljava/lang/String;)Z", (, jstring a), a)
L(NI, TARGETS, getAllFeatureClasses, "(Z)[Lcom/evritro/common/model/ListItem;", (, jboolean a), a)
L(NI, TARGETS, getFeatureClassCollectionMembers, "(I)[Lcom/evritro/common/model/ListItem;", (, jint a), a)
L(NI, CONFIG, getConfigIteratorKeys, "(Ljava/lang/String;)[Lcom/evritro/common/model/ListItem;", (, jstring a), a)
Z(NI, CONFIG, getConfigValueB, "(Ljava/lang/String;)Z", (, jstring a), a)
D(NI, CONFIG, getConfigValueD, "(Ljava/lang/String;)D", (, jstring a), a)
I(NI, CONFIG, getConfigValueI, "(Ljava/lang/String;)I", (, jstring a), a)
L(NI, CONFIG, getConfigValueS, "(Ljava/lang/String;)Ljava/lang/String;", (, jstring a), a)
V(NI, CONFIG, setConfigValueB, "(Ljava/lang/String;ZZ)V", (, jstring a, jboolean b, jboolean c), a, b, c)
V(NI, CONFIG, setConfigValueD, "(Ljava/lang/String;DZ)V", (, jstring a, jdouble b, jboolean c), a, b, c)
V(NI, CONFIG, setConfigValueI, "(Ljava/lang/String;IZ)V", (, jstring a, jint b, jboolean c), a, b, c)
V(NI, CONFIG, setConfigValueS, "(Ljava/lang/String;Ljava/lang/String;Z)V", (, jstring a, jstring b, jboolean c), a, b, c)
L(NI, CONFIG, getConfigIteratorValues, "(Ljava/lang/String;)[Lcom/evritro/common/model/ListItem;", (, jstring a), a)
I(NI, CONFIG, getRoadClassSpeed, "(Ljava/lang/String;IZ)I", (, jstring a, jint b, jboolean c), a, b, c)
V(NI, CONFIG, setRoadClassSpeed, "(Ljava/lang/String;IIZ)V", (, jstring a, jint b, jint c, jboolean d), a, b, c, d)
V(NI, CONFIG, setAvoidRoadClass, "(Ljava/lang/String;IZ)V", (, jstring a, jint b, jboolean c), a, b, c)
L(NI, TARGETS, getCustomFeatureClasses, "()[Lcom/evritro/common/model/ListItem;", ())
L(NI, ENGINE, getAllMapNames, "()[Ljava/lang/String;", ())
I(NI, ENGINE, numberOfMapsByFilesystem, "()I", ())
J(NI, ENGINE, selectedMap, "()J", ())
L(NI, TARGETS, getFeatureClassesForMap, "(Z)[Lcom/evritro/common/model/ListItem;", (, jboolean a), a)
I(NI, ENGINE, getRouteOffset, "()I", ())
D(NI, ENGINE, getLastBearing, "()D", ())
I(NI, ENGINE, getOffsetForCurrentRoute, "()I", ())
I(NI, ENGINE, getDelayForCurrentRoute, "()I", ())
L(NI, ENGINE, getDataForCurrentRoute, "()[Lcom/evritro/common/CongestionItem;", ())
V(NI, ENGINE, clearWaypoints, "()V", ())
V(NI, TARGETS, showTarget, "(Ljava/lang/Object;I)V", (, jobject a, jint b), a, b)
V(NI, TARGETS, focusTarget, "(Ljava/lang/Object;IZ)V", (, jobject a, jint b, jboolean c), a, b, c)
V(NI, TARGETS, focusSecondTarget, "(Ljava/lang/Object;I)V", (, jobject a, jint b), a, b)
Z(NI, ENGINE, isRealViewVisible, "()Z", ())
V(NI, ENGINE, resumeAllDownloads, "()V", ())
Z(NI, ENGINE, navigateTo, "(Ljava/lang/Object;IIZ)Z", (, jobject a, jint b, jint c, jboolean d), a, b, c, d)
L(NI, ENGINE, getInstalledProductVersions, "()[Lcom/evritro/common/productmanager/ProductVersionListItem;", ())
V(NI, TARGETS, forceDownloadImage, "(I)V", (, jint a), a)
I(NI, TARGETS, getImageState, "(I)I", (, jint a), a)
L(NI, LICENCE, invoiceSetUserInfo, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/evritro/common/ServiceResponse;", (, jstring a, jstring b, jstring c, jstring d, jstring e, jstring f, jstring g, jstring h, jstring i), a, b, c, d, e, f, g, h, i)
L(NI, LICENCE, invoiceGetUserInfo, "()Lcom/evritro/common/productmanager/InvoiceUserInfo;", ())
L(NI, LICENCE, currentToken, "()Ljava/lang/String;", ())
L(NI, LICENCE, currentUsername, "()Ljava/lang/String;", ())
L(NI, LICENCE, invoicePayAndRedirect, "(JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", (, jlong a, jstring b, jstring c, jstring d), a, b, c, d)
L(NI, LICENCE, purchaseTransactionBegin, "(Ljava/lang/String;Ljava/lang/String;I)Lcom/evritro/common/ServiceResponse;", (, jstring a, jstring b, jint c), a, b, c)
L(NI, LICENCE, purchaseTransactionsInfo, "()[Lcom/evritro/common/model/productmanager/PurchaseTransaction;", ())
L(NI, LICENCE, purchaseTransactionEnd, "(Ljava/lang/String;Ljava/lang/String;)Lcom/evritro/common/ServiceResponse;", (, jstring a, jstring b), a, b)
L(NI, ENGINE, removeProductVersionAsync, "(J)Lcom/evritro/common/BlockingPromise;", (, jlong a), a)
L(NI, LICENCE, currentRealname, "()Ljava/lang/String;", ())
L(NI, LICENCE, sendAppRating, "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/evritro/common/ServiceResponse;", (, jint a, jstring b, jstring c, jstring d), a, b, c, d)
L(NI, ENGINE, tspNavigate, "([Lcom/evritro/common/WgsPosition;)Lcom/evritro/common/Promise;", (, jobjectArray a), a)
I(NI, LICENCE, sendUserReport, "(IIIDLjava/lang/String;)I", (, jint a, jint b, jint c, jdouble d, jstring e), a, b, c, d, e)
I(NI, LICENCE, usePromoCode, "(Ljava/lang/String;)I", (, jstring a), a)
L(NI, LICENCE, validDiscountCodesInfo, "(Ljava/lang/String;)[Lcom/evritro/common/productmanager/DiscountCode;", (, jstring a), a)
J(NI, ENGINE, getParentProductId, "(J)J", (, jlong a), a)
D(NI, CONFIG, getCameraAngle, "()D", ())
L(NI, CONFIG, getDisabledInternalFeatureClasses, "()[I", ())
L(NI, ENGINE, getAvailableProducts, "(Ljava/lang/String;)[Lcom/evritro/common/productmanager/ProductListItem;", (, jstring a), a)
L(NI, TARGETS, getFeatureClassesVisibleInMap, "()[I", ())
L(NI, ENGINE, getPurchasedProductVersions, "()[Lcom/evritro/common/productmanager/ProductVersionListItem;", ())
I(NI, ENGINE, getProductsDbVersion, "()I", ())
L(NI, TARGETS, getStatesForCamera, "()[Lcom/evritro/common/model/ListItem;", ())
L(NI, TARGETS, encodingList, "()[Lcom/evritro/common/model/ListItem;", ())
L(NI, TARGETS, getAllStates, "()[Lcom/evritro/common/model/ListItem;", ())
V(NI, ENGINE, setTrafficEnabled, "(Z)V", (, jboolean a), a)
Z(NI, ENGINE, isTrafficEnabled, "()Z", ())
L(NI, JOURNEYS, exportJourneyStats, "(JJ)Ljava/lang/String;", (, jlong a, jlong b), a, b)
J(NI, ENGINE, expectedStorageUse, "()J", ())
Z(NI, ENGINE, reachedMax3DZoom, "()Z", ())
L(NI, ENGINE, installProductVersionUpdateAsync, "(J)Lcom/evritro/common/BlockingPromise;", (, jlong a), a)
L(NI, ENGINE, removeDownloadableProductBundleAsync, "(JI)Lcom/evritro/common/BlockingPromise;", (, jlong a, jint b), a, b)
V(NI, ENGINE, pauseAllDownloads, "()V", ())
Z(NI, ENGINE, downloadsPaused, "()Z", ())
L(NI, ENGINE, getDownloadingStates, "()[Lcom/evritro/common/productmanager/ResourceInfo;", ())
V(NI, TARGETS, cancelDownloading, "()V", ())
L(NI, ENGINE, getProductVersionBundlesBaseInfo, "(J)[Lcom/evritro/common/productmanager/ProductBundleListItem;", (, jlong a), a)
L(NI, ENGINE, selectMap, "(J)Lcom/evritro/common/BlockingPromise;", (, jlong a), a)
L(NI, LICENCE, passwordRestoration, "(Ljava/lang/String;)Lcom/evritro/common/model/account/DnxServicesAccount$PasswordRestorationStatus;", (, jstring a), a)
L(NI, LICENCE, login, "()Lcom/evritro/common/model/account/DnxServicesAccount$LoginStatus;", ())
L(NI, LICENCE, currentLoginStatus, "()Lcom/evritro/common/model/account/DnxServicesAccount$LoginStatus;", ())
Z(NI, LICENCE, logout, "()Z", ())
V(NI, ENGINE, installDownloadableProductBundle, "(JJI)V", (, jlong a, jlong b, jint c), a, b, c)
V(NI, ENGINE, cancelDownloadableProductBundle, "(JI)V", (, jlong a, jint b), a, b)
V(NI, LICENCE, saveCredentials, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", (, jstring a, jstring b, jstring c), a, b, c)
L(NI, LICENCE, registerAccount, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/evritro/common/model/account/DnxServicesAccount$RegistrationStatus;", (, jstring a, jstring b, jstring c), a, b, c)
I(NI, TARGETS, addCustomPoiType, "(Ljava/lang/String;)I", (, jstring a), a)
L(NI, ENGINE, getProductVersionBundles, "(J)[Lcom/evritro/common/productmanager/ProductBundleListItem;", (, jlong a), a)
L(NI, ENGINE, getBundleFileGroups, "(JJ)[Lcom/evritro/common/productmanager/ProductBundleFileGroupListItem;", (, jlong a, jlong b), a, b)
L(NI, TARGETS, getFeatureClassesForFinder, "(Z)[Lcom/evritro/common/model/ListItem;", (, jboolean a), a)
L(NI, TARGETS, getJampoints, "()[Lcom/evritro/common/model/ListItem;", ())
L(NI, TARGETS, getTargetWgsPos, "(Ljava/lang/Object;I)Ljava/lang/Object;", (, jobject a, jint b), a, b)
V(NI, ENGINE, cancelAllDownloads, "()V", ())
L(NI, ENGINE, getCountryNamesFromMapName, "(Ljava/lang/String;)[Ljava/lang/String;", (, jstring a), a)
L(NI, ENGINE, getMapDataSetsFromMapName, "(Ljava/lang/String;)[I", (, jstring a), a)
L(NI, ENGINE, getMapIsoCodesFromMapName, "(Ljava/lang/String;)[Ljava/lang/String;", (, jstring a), a)
V(NI, ENGINE, setNearbyCars, "([Lcom/evritro/common/model/NearbyCar;)V", (, jobjectArray a), a)
V(NI, ENGINE, setNearbyCar, "(Lcom/evritro/common/model/NearbyCar;)V", (, jobject a), a)
L(NI, TARGETS, getFeatureClassesForUser, "()[Lcom/evritro/common/model/ListItem;", ())
L(NI, TARGETS, getAllCameraCategory, "()[Ljava/lang/Object;", ())
L(NI, TARGETS, getAllCameraCategoryForDataSet, "(I)[Ljava/lang/Object;", (, jint a), a)
L(NI, TARGETS, getAllCameraByCategoryAndDataset, "(Ljava/lang/String;I)[Lcom/evritro/common/model/TargetItem;", (, jstring a, jint b), a, b)
L(NI, TARGETS, imagePathFromCameraID, "(I)Ljava/lang/String;", (, jint a), a)

/* com.evritro.interfaces.NativeSerialCodes */
L(NSC, LICENCE, data2fingerprint, "(Ljava/lang/String;)Ljava/lang/String;", (, jstring a), a)
L(NSC, LICENCE, data2token, "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", (, jstring a, jstring b), a, b)
V(NSC, LICENCE, handleDate, "(III)V", (, jint a, jint b, jint c), a, b, c)
Z(NSC, LICENCE, isActivated, "()Z", ())
Z(NSC, LICENCE, isExpiredTimebomb, "()Z", ())
Z(NSC, LICENCE, isTimebomb, "()Z", ())
V(NSC, LICENCE, provenByUI, "()V", ())
V(NSC, LICENCE, setDeviceID, "(Ljava/lang/String;)V", (, jstring a), a)
L(NSC, LICENCE, token2data, "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", (, jstring a, jstring b, jstring c), a, b, c)
L(NSC, LICENCE, token2login, "(Ljava/lang/String;)Ljava/lang/String;", (, jstring a), a)
L(NSC, LICENCE, token2password, "(Ljava/lang/String;)Ljava/lang/String;", (, jstring a), a)
J(NSC, LICENCE, timebombValidUntil, "()J", ())
Z(NSC, LICENCE, tryValidateAllMaps, "()Z", ())

/* com.evritro.interfaces.NativeGLInterface */
V(GL, ENGINE, initialize, "()V", ())
V(GL, ENGINE, change, "(II)V", (, jint a, jint b), a, b)
V(GL, ENGINE, step, "()V", ())
V(GL, ENGINE, invalidate, "()V", ())

/* com.evritro.interfaces.PinController */
V(PIN, ENGINE, PinReflect, "()V", ())

/* com.evritro.common.Promise */
V(PROMISE, ENGINE, nativeSetOn, "(JLcom/evritro/common/Promise$OnFunction;)V", (, jlong a, jobject b), a, b)
V(PROMISE, ENGINE, nativeSetThen, "(JLcom/evritro/common/Promise$ThenFunction;)V", (, jlong a, jobject b), a, b)
V(PROMISE, ENGINE, nativeSetCapture, "(JLcom/evritro/common/Promise$CaptureFunction;)V", (, jlong a, jobject b), a, b)
V(PROMISE, ENGINE, nativeDestroy, "(J)V", (, jlong a), a)

/* com.evritro.common.BlockingPromise */
V(BLOCKING, ENGINE, nativeDestroy, "(J)V", (, jlong a), a)
V(BLOCKING, ENGINE, nativeWaitFor, "(J)V", (, jlong a), a)

/* com.evritro.common.model.TargetItem */
L(TARGET, TARGETS, getTargetWgsPos, "(Ljava/lang/Object;I)Ljava/lang/Object;", (, jobject a, jint b), a, b)

/* com.evritro.common.model.PoiTargetItem */
L(POI, TARGETS, getPoiInfo, "(I)Lcom/evritro/common/model/PoiInfo;", (, jint a), a)
