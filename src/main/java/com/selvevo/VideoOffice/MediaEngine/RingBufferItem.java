/*
 * One pool entry: a short array whose capacity nBuffSize is fixed at construction, and a used
 * length nSize that starts full.
 */
package com.selvevo.VideoOffice.MediaEngine;

class RingBufferItem {
    public short[] data = null;
    public int nBuffSize = 0;
    public int nSize = 0;

    public RingBufferItem( int nBufferSize ){
        data = new short[nBufferSize];
        nBuffSize = nBufferSize;
        nSize = nBufferSize;
    }

    public void Close(){
        data = null;
    }
}
