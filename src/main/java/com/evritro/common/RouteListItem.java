/*
 * Declares a ListItem subtype with no fields or overrides of its own.
 */
package com.evritro.common;

import com.evritro.common.model.ListItem;

import java.util.ArrayList;

public class RouteListItem extends ListItem {

    public RouteListItem() {
        new ArrayList<>();
    }

}
