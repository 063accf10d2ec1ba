/*
 * Holds one pooled send chunk: data is the backing array, nBuffSize its capacity and nSize the
 * count of valid bytes.
 */
package com.selvevo.VideoOffice.FileShare;

public class FSRingBufferItem {
    public byte[] data	  = null;
    public int 	  nBuffSize = 0;
    public int	  nSize = 0;

    public FSRingBufferItem(int nSize)
    {
        data	  = new byte[nSize];
        nBuffSize = nSize;
        this.nSize = nSize;
    }

    public void Close()
    {
        data = null;
    }
}
