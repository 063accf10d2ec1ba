/*
 * A frequency and tick counter pair that Init resets to zero.
 */
package com.selvevo.VideoOffice.MediaEngine;

class VUMETER_INFO {
	public int nFrequncy = 0; 
	public int nTick = 0;
	
	public void Init(){
		nFrequncy = 0; 
		nTick = 0;
	}
}
