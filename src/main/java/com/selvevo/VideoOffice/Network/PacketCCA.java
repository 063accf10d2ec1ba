/*
 * Writes a CCA record of user identity, network, version, volume and video settings into a
 * caller-supplied buffer. Fields are appended one after another in a fixed order, each followed by
 * a backspace. The field count depends on the global vendor setting, so sender and receiver must
 * agree on that setting.
 */
package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Global;

class PacketCCA extends Packet {
    String userID = "";
    String userName = "";
    String userPos = "";
    String compIndex = "";
    String userLevel = "";
    String userIP = "";
    String userSubnetMask = "";
    String version = "";
    String micVol = "";
    String spkVol = "";
    String videoQty = "";
    String webID = "";
    String userTypeCode = "";
    /**
     * Written only when the vendor setting is 1. It starts as "0", so an unset group still fills
     * its slot.
     */
    String userGroup = "0";
    
    public void makePacket(Packet noUse, StringBuffer Msg) {
        
    	commandID = "CCA";
        Msg.append(commandID).append("\b");
        Msg.append(userID).append("\b");
        Msg.append(userName).append("\b");
        Msg.append(userPos).append("\b");
        Msg.append(compIndex).append("\b");
        Msg.append(userLevel).append("\b");
        Msg.append(userIP).append("\b");
        Msg.append(userSubnetMask).append("\b");
        Msg.append(version).append("\b");
        Msg.append(micVol).append("\b");
        Msg.append(spkVol).append("\b");
        Msg.append(videoQty).append("\b");
        Msg.append(webID).append("\b");
        
        // vendor 1 also sends the user group
        if(Global.g_nCustomizeVendor == 1)
        {	
        	// In both branches userTypeCode is written, but only the last field written takes the
        	// closing tab.
        	Msg.append(userTypeCode).append("\b");
            Msg.append(userGroup).append("\t");	
        }
        else
        {
        	Msg.append(userTypeCode).append("\t");
        }
        
    }
}
