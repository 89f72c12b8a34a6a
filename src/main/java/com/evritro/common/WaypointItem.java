/*
 * Marks a TargetItem as a route waypoint of one of three types (GPS position, start, target) or as
 * a plain waypoint (0), keeping its icon in step with the type. writeToParcel appends type and
 * reached after the parent's data, and readFromParcel reads them back in that order.
 */
package com.evritro.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.evritro.common.model.TargetItem;
import com.evritro.navigation.huawei.R;

public class WaypointItem extends TargetItem  {
	
	public static final int TYPE_GPS = 1;
	public static final int TYPE_START = 2;
	public static final int TYPE_TARGET = 3;
	
	public int type;
	public boolean reached = false;
	public int sequence;
	
	public WaypointItem(TargetItem base) {
		super(base);
		// Type 0 matches no constant, so a plain waypoint gets the generic waypoint icon.
		setType(0);
	}
	
	public WaypointItem(TargetItem base, int type) {
		super(base);
		setType(type);
	}
	
	public void setType(int type) {
		
		this.type = type;
		switch (type)
		{
			// GPS and start positions share the start icon, while the target and every other value
			// get their own icons.
			case 1: case 2:
				setIconResourceId(R.drawable.skin_waypoints_start);
				break;
			case 3:
				setIconResourceId(R.drawable.skin_waypoints_target);
				break;
			default:
				setIconResourceId(R.drawable.skin_waypoints_wp);
				break;
		}
	}
	
	@Override
	public void readFromParcel(Parcel src) {
		super.readFromParcel(src);
		
		// Unknown stored values fall back to 0; setType is not called here, so the icon is not
		// re-derived from the restored type.
		switch (src.readInt()) {
			case 1: type = TYPE_GPS; break;
			case 2: type = TYPE_START; break;
			case 3: type = TYPE_TARGET; break;
			default: type = 0;
		}
		
		reached = src.readByte() == 1;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		super.writeToParcel(dest, parcelableFlags);
		
		dest.writeInt(type);
		dest.writeByte((byte) (reached ? 1 : 0));
	}
	
	/**
	 * Get the String resource Id of the hint text string.
	 */
	public static int getHintResId(int type){
		switch (type)
		{
			case TYPE_GPS:
				return R.string.GPS_position;
			case TYPE_START:
				return R.string.Click_to_add_start;
			case TYPE_TARGET:
				return R.string.Click_to_add_target;
			default:
				return R.string.Click_to_add_waypoint;
		}
	}

	public static final Parcelable.Creator<WaypointItem> CREATOR = new Parcelable.Creator<WaypointItem>() {

		public WaypointItem createFromParcel(Parcel source) {
			return new WaypointItem(source);
		}

		public WaypointItem[] newArray(int size) {
			return new WaypointItem[size];
		}
	};
	
	private WaypointItem(Parcel parcel) {
		readFromParcel(parcel);
	}
}
