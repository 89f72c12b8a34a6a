package app.startup;

import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;

/**
 * Action for configuring native subsystems.
 */
public final class TimebombConfigTask implements Runnable {

    /**
     * Shared instance. run() holds no state of its own and reads everything from native config.
     */
    public static final TimebombConfigTask instance = new TimebombConfigTask();

    @Override
    public void run() {
        // force disabling premium carousel if timebomb is not expired
        if (NativeSerialCodes.isActivated()
                && NativeSerialCodes.isTimebomb() && !NativeSerialCodes.isExpiredTimebomb()) {
            // Applies only to an activated, unexpired timebomb serial.
            NativeInterface.setConfigValueB("products.promoCarouselPremiumEnabled", false, true);
        }
        //enable real-time traffic if configured
        if (NativeInterface.getConfigValueB("live.enable") && !NativeInterface.isTrafficEnabled()) {
            // Only ever turns traffic on. It never turns it off when live.enable is false.
            NativeInterface.setTrafficEnabled(true);
        }
    }
}
