package com.evritro.common.journeystats;

import androidx.core.content.FileProvider;

public class JourneyStatsFileProvider extends FileProvider
{
	/*
	This class is just an extension of the original FileProvider served by the android support library
	both with the same functionalities.
	*/
}
