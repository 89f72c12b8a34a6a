/*
 * Runnable that starts a new ItineraryLoadTask of the route itinerary fragment, with an empty
 * string argument, each time it runs.
 */
package app.ui;

public final class RunTaskRunnable implements Runnable {
    public final RouteItineraryFragment activity;

    public RunTaskRunnable(RouteItineraryFragment productsCarouselActivity) {
        this.activity = productsCarouselActivity;
    }

    @Override
    public final void run() {
        RouteItineraryFragment productsCarouselActivity = this.activity;
        // A fresh task is created on each run because an AsyncTask instance can be executed only
        // once.
        productsCarouselActivity.new ItineraryLoadTask().execute("");
    }
}
