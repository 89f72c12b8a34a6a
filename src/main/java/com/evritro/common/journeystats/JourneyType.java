/*
 * Two journey kinds with fixed int codes for parcelling; toJourneyType maps 0 to DUTY and any
 * other int to PRIVATE.
 */
package com.evritro.common.journeystats;

public enum JourneyType
{
	DUTY(0),
	PRIVATE(1);

	private int mValue;

	private JourneyType(int value)
	{
		mValue = value;
	}

	public int getValue()
	{
		return mValue;
	}

	public static JourneyType toJourneyType(int i)
	{
		switch(i)
		{
			case 0:
				return DUTY;

			case 1:
				return PRIVATE;

			default:
				return PRIVATE;
		}
	}
}
