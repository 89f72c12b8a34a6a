/*
 * Supplies the widget list's rows by returning a new WidgetListFactory bound to the application
 * context for every request; the intent is not read.
 */
package com.evritro.common;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.navigation.ui.WidgetListFactory;

public class HSWService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetListFactory(this.getApplicationContext());
    }

}
