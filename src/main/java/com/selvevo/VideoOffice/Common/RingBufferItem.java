/*
 * Holds one packet: data is the array, nBuffSize its capacity, nSize the bytes in use and nReserve
 * a caller tag; Close releases the array.
 */
package com.selvevo.VideoOffice.Common;

public class RingBufferItem {
    public int nBuffSize = 0;
    public int nSize = 0;
    public int nReserve = 0;
    public byte[] data;

    RingBufferItem(int length) {
        data = new byte[length];
        nSize = length;
        nBuffSize = length;
    }

    public void Close() {
        data = null;
        nBuffSize = 0;
        nSize = 0;
        nReserve = 0;
    }

}
