/*
 * Runnable, shared through one instance, that asks the native layer to save the last location,
 * waits about a second, then kills the app's own process.
 */
package app.startup;

import android.os.Process;

import com.evritro.interfaces.NativeInterface;

public final class AppKiller implements Runnable {
	public static final AppKiller INSTANCE = new AppKiller();

	@Override
	public final void run() {
		NativeInterface.saveLastLocation();

		try {
			// An interrupted sleep is swallowed and the process is killed at once.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		Process.killProcess(Process.myPid());
	}
}
