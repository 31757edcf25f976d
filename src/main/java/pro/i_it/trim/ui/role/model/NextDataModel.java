/*
 * Holds a pair of Intents, one for the doer path and one for the client path, and flattens both
 * into a Parcel so the pair can be carried inside an Intent or Bundle and rebuilt on the other
 * side.
 */
package pro.i_it.trim.ui.role.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class NextDataModel implements Parcelable {
	private Intent doerIntent;
	private Intent clientIntent;

	public NextDataModel(Intent doerIntent, Intent clientIntent) {
		this.doerIntent = doerIntent;
		this.clientIntent = clientIntent;
	}

	public Intent getDoerIntent() {
		return doerIntent;
	}

	public void setDoerIntent(Intent doerIntent) {
		this.doerIntent = doerIntent;
	}

	public Intent getClientIntent() {
		return clientIntent;
	}

	public void setClientIntent(Intent clientIntent) {
		this.clientIntent = clientIntent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in the Parcel constructor, doer first and then
		// client, or the two intents come back swapped.
		dest.writeParcelable(this.doerIntent, flags);
		dest.writeParcelable(this.clientIntent, flags);
	}

	protected NextDataModel(Parcel in) {
		// Reads in the same order writeToParcel wrote; a null intent written as null reads back as
		// null.
		this.doerIntent = in.readParcelable(Intent.class.getClassLoader());
		this.clientIntent = in.readParcelable(Intent.class.getClassLoader());
	}

	/**
	 * Android finds this public static CREATOR field by name when rebuilding the model from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<NextDataModel> CREATOR = new Parcelable.Creator<NextDataModel>() {
		@Override
		public NextDataModel createFromParcel(Parcel source) {
			return new NextDataModel(source);
		}

		@Override
		public NextDataModel[] newArray(int size) {
			return new NextDataModel[size];
		}
	};
}
