/*
 * Click listener that passes each list item click, with its view, position and id, to the
 * template's onItemClicked.
 */
package com.evritro.common;

import android.view.View;
import android.widget.AdapterView;

public class ItemClickForwarder implements AdapterView.OnItemClickListener {
    private final CheckableListTemplate template;

    public ItemClickForwarder(CheckableListTemplate template) {
        this.template = template;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        template.onItemClicked(view, position, id);
    }
}
