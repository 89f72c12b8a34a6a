/*
 * Describes one crash upload call: annotations mark the url, headers and body that UploadBackend
 * passes through the request converter. The constructor sets fixed values and app ids from config.
 * fillFromEvent copies per-event details, and TokenCallback adds the token last, just before
 * sending.
 */
package crash.upload;

import com.vendor.agc.SdkConfig;
import com.vendor.agc.ServiceLocator;

import com.huawei.agconnect.crash.internal.bean.DeviceInfo;
import com.huawei.agconnect.crash.internal.bean.EventBody;
import com.huawei.agconnect.https.annotation.Body;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Url;

public class UploadRequest {

    @Url
    private String url;

    @Header("sdkVersion")
    private String sdkVersion;

    @Header("sdkPlatform")
    private String sdkPlatform;

    @Body
    private EventBody eventBody;

    @Header("App-Id")
    private String appId;

    @Header("x-hasdk-productid")
    private String productId;

    @Header("x-hasdk-resourceid")
    private String resourceId;

    @Header("x-hasdk-clientid")
    private String clientId;

    @Header("Sdk-Name")
    private String sdkName;

    @Header("x-hasdk-token")
    private String token;

    @Header("Sdk-Ver")
    private String sdkVer;

    @Header("App-Ver")
    private String appVer;

    @Header("Device-Type")
    private String deviceType;

    @Header("Request-Id")
    private String requestId;

    public UploadRequest() {
        // HostRewriteInterceptor replaces the host part with the chosen collector url, so the
        // request reaches that collector's /v1/crashlogs.
        url = "https://localhost/v1/crashlogs";
        sdkVersion = "1.5.1.300";
        sdkPlatform = "Android";
        SdkConfig config = ServiceLocator.getInstance().getConfig();
        appId = config.getString("client/app_id");
        productId = config.getString("client/product_id");
        resourceId = config.getString("service/analytics/resource_id");
        clientId = config.getString("client/client_id");
        sdkName = "agconnect-crash";
    }

    /**
     * The event's header and its event's device info are read without null checks, so both must be
     * present. Request-Id, App-Ver, Sdk-Ver and Device-Type all come from them.
     */
    public void fillFromEvent(EventBody event) {
        eventBody = event;

        requestId = event.getHeader().getRequestid();

        DeviceInfo deviceInfo = event.getEvent().getDeviceInfo();
        appVer = deviceInfo.getAppver();
        sdkVer = deviceInfo.getLibver();
        deviceType = deviceInfo.getModel();
    }

    public void setToken(String clientToken) {
        token = clientToken;
    }
}
