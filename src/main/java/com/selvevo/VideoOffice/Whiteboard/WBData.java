/*
 * Carries one whiteboard drawing item (mode, start and current points, pen and fill settings,
 * shape number, flags and text) and moves it through an Android Parcel. The Parcel constructor
 * reads fields in the same order writeToParcel writes them, and CREATOR lets Parcel.readTypedList
 * rebuild each item, as WBGlobal.LoadDrawData does.
 */
package com.selvevo.VideoOffice.Whiteboard;

import android.os.Parcel;
import android.os.Parcelable;

public class WBData implements Parcelable {
	
	public byte btDrawMode = 0;
	public int nStartPosX = 0;
	public int nStartPosY = 0;
	public int nPosX = 0;
	public int nPosY = 0;
	public int nPenColor = 0;
	public int nPenWidth = 0;
	public int nShapeNum = 0;
	public int nFillColor = 0;
	public int nFillMode = 0;
	public int nDataCount = 1;
	public boolean bTransMaskPen = true;
	public boolean bStart = false;
	public String strText = "";
	
	public WBData() {
	}
	
	/**
	 * Reads one byte, ten ints, two flag bytes, then the string, in exactly the order
	 * writeToParcel writes them; changing the order on one side without the other shifts every
	 * later field.
	 */
	public WBData(Parcel source) {
		
		btDrawMode = source.readByte();
		
		nStartPosX = source.readInt();
		nStartPosY = source.readInt();
		nPosX = source.readInt();
		nPosY = source.readInt();
		nPenColor = source.readInt();
		nPenWidth = source.readInt();
		nShapeNum = source.readInt();
		nFillColor = source.readInt();
		nFillMode = source.readInt();
		nDataCount = source.readInt();
		
		// Flags travel as a single byte, and any value other than 1 reads back as false.
		bTransMaskPen = (source.readByte() == 1) ? true : false;
		bStart = (source.readByte() == 1) ? true : false;
		
		strText = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeByte(btDrawMode);
		
		dest.writeInt(nStartPosX);
		dest.writeInt(nStartPosY);
		dest.writeInt(nPosX);
		dest.writeInt(nPosY);
		dest.writeInt(nPenColor);
		dest.writeInt(nPenWidth);
		dest.writeInt(nShapeNum);
		dest.writeInt(nFillColor);
		dest.writeInt(nFillMode);
		dest.writeInt(nDataCount);
		
		dest.writeByte(bTransMaskPen ? (byte)1 : 0);
		dest.writeByte(bStart ? (byte)1 : 0);
		
		// Always written (null included) so the reader stays aligned
		dest.writeString(strText);
	}
	
	/**
	 * Parcel.readTypedList calls createFromParcel once per stored element, which simply runs the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<WBData> CREATOR = new Creator<WBData>() {
		
		@Override
		public WBData[] newArray(int size) {
			return new WBData[size];
		}
		
		@Override
		public WBData createFromParcel(Parcel source) {
			return new WBData(source);
		}
	};
}
