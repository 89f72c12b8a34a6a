package app.ui;

public final class RunTaskRunnable implements Runnable {
    public final ProductsCarouselActivity activity;

    public RunTaskRunnable(ProductsCarouselActivity productsCarouselActivity) {
        this.activity = productsCarouselActivity;
    }

    @Override
    public final void run() {
        ProductsCarouselActivity productsCarouselActivity = this.activity;
        // A new LoadTask is made on each run because an AsyncTask can execute only once.
        productsCarouselActivity.new LoadTask(null).execute("");
    }
}
