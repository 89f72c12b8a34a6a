package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class WebsiteClickListener implements View.OnClickListener {
    public final DetailScreen screen;

    public WebsiteClickListener(DetailScreen detailScreen) {
        this.screen = detailScreen;
    }

    public final void onClick(View view) {
        DetailScreen detailScreen = this.screen;
        String str = detailScreen.selectedPoiTarget.getAdditionalInfo().web;
        detailScreen.q1(new Intent("android.intent.action.VIEW", Uri.parse("http://" + str)));
    }
}
