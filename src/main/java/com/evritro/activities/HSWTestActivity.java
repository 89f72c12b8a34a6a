package com.evritro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evritro.common.HSWProvider;
import com.evritro.navigation.huawei.R;

public class HSWTestActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Find extra data
        Intent intent = getIntent();
        int code = HSWProvider.matchCode;

        String extraWord = intent.getStringExtra("extraWord");
        // Missing extras show as -1 for the ID and as the text null for the word, since string
        // concatenation prints null.
        int extraID = getIntent().getIntExtra("extraID", -1);
        setContentView(R.layout.hsw_test_activity);

        // get the view from the layout file
        View activityView = findViewById(android.R.id.content);

        // get references to the views in the layout
        TextView infoView = (TextView) activityView.findViewById(R.id.info);
        TextView targetNameView = (TextView) activityView.findViewById(R.id.target_name);
        TextView targetIdView = (TextView) activityView.findViewById(R.id.target_id);

        // set the name of the current target
        infoView.setText("TODO: start navigation to selected target");
        targetNameView.setText("Target address: " + extraWord);
        targetIdView.setText("Target ID: " + extraID);
    }
}
