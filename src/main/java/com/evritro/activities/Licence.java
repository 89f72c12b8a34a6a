package com.evritro.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.navigation.huawei.R;

public class Licence extends ToolbarActivityWrapper {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.licence);
		
		//Retrieve licence text constant and title
		int textId = getIntent().hasExtra("textId") ? getIntent().getIntExtra("textId", 0) : 0;
		int titleId = getIntent().hasExtra("titleId") ? getIntent().getIntExtra("titleId", 0) : 0;
		
		//Set title if any was received
		if(titleId > 0) {
			setTitle(titleId);
		}
		
		//Get licence text view and set the licence text
		TextView licenceView = (TextView) findViewById(R.id.content);
		if(licenceView != null) {
			licenceView.setText(getString(textId));
		}
		
	}
		

}
