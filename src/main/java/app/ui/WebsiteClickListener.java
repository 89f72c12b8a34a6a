package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class WebsiteClickListener implements View.OnClickListener {
    public final TargetOverviewFragment screen;

    public WebsiteClickListener(TargetOverviewFragment detailScreen) {
        this.screen = detailScreen;
    }

    public final void onClick(View view) {
        TargetOverviewFragment detailScreen = this.screen;
        String str = detailScreen.selectedPoiTarget.getAdditionalInfo().web;
        detailScreen.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://" + str)));
    }
}
