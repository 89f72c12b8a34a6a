package app.startup;

import com.evritro.activities.Map;

/**
 * Task hiding the system UI of the map.
 */
public final class MapRefreshTask implements Runnable {
    public final Map map;

    public MapRefreshTask(Map map) {
        super();

        this.map = map;
    }

    /**
     * Hides the map's system UI and does nothing else.
     */
    @Override
    public void run() {
        this.map.hideSystemUi();
    }
}
