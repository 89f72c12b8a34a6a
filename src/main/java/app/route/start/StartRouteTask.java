/*
 * Speaks the native start-route accessibility hint through the app's text-to-speech manager,
 * skipping empty hints; the constructor ignores its listener.
 */
package app.route.start;

import app.install.AppContextHolder;

import com.evritro.interfaces.NativeInterface;

public class StartRouteTask implements Runnable {

    public StartRouteTask(final StartRouteListener listener) {
    }

    @Override
    public void run() {
        final String message = NativeInterface.getStartRouteAccessibilityHint();
        if (!message.isEmpty()) {
            AppContextHolder.textToSpeechManager.speak(message, 0, null);
        }
    }
}
