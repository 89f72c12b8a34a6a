/*
 * Carries the download status of one resource (id, group id, download state, progress, size)
 * between Android components as a Parcelable, so readFromParcel must read fields in the same order
 * and types that writeToParcel writes them.
 */
package com.evritro.common.productmanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.product.ui.v1.DownloadState;

public class ResourceInfo implements Parcelable {

	public static final int INVALID_ID = -1;

	public int id;
	public int groupId;
	public DownloadState state;
	public long progress;
	public long size;

	/**
	 * Both ids start at INVALID_ID, state at ERROR, progress and size at zero.
	 */
	public ResourceInfo() {
		id = groupId = INVALID_ID;
		state = DownloadState.ERROR;
	}

	/**
	 * A null source leaves those defaults.
	 */
	public ResourceInfo(ResourceInfo resource) {
		this();
		if (resource != null) {
			id = resource.id;
			groupId = resource.groupId;
			state = resource.state;
			progress = resource.progress;
			size = resource.size;
		}
	}

	/**
	 * Casting the long ids to int keeps only their low 32 bits.
	 */
	public ResourceInfo(long id, long groupId, DownloadState state, long progress, long size) {
		this.id = (int) id;
		this.groupId = (int) groupId;
		this.state = state;
		this.progress = progress;
		this.size = size;
	}

	public ResourceInfo(long id, long groupId, int state, long progress, long size) {
		this(id, groupId, DownloadState.fromCode(state), progress, size);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		id = in.readInt();
		groupId = in.readInt();
		// The state travels as its int code and is turned back into a DownloadState here.
		state = DownloadState.fromCode(in.readInt());
		progress = in.readLong();
		size = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(groupId);
		dest.writeInt(state.code);
		dest.writeLong(progress);
		dest.writeLong(size);
	}

	private ResourceInfo(Parcel in) {
		readFromParcel(in);
	}

	public static final Creator<ResourceInfo> CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			return new ResourceInfo(in);
		}

		@Override
		public Object[] newArray(int sz) {
			return new ResourceInfo[sz];
		}
	};
}
