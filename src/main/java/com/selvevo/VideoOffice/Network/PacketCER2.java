/*
 * Extends the CER record with a right field and, when the vendor setting is 1, a user group, while
 * still sending the command ID "CER". It rewrites the parent's appends instead of calling super,
 * because the parent closes its record with a tab after audioCount.
 */
package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Global;

class PacketCER2 extends PacketCER {
	
	String right = "";
	String userGroup = "0";
	
	public void makePacket(Packet noUse, StringBuffer Msg) {
		
		commandID = "CER";
    	Msg.append(commandID).append("\b");
    	Msg.append(textSockH).append("\b");
        Msg.append(roomNumber).append("\b");
        Msg.append(roomTitle).append("\b");
        Msg.append(userName).append("\b");
        Msg.append(userPos).append("\b");
        Msg.append(roomPass).append("\b");
        Msg.append(compIndex).append("\b");
        Msg.append(userLevel).append("\b");
        Msg.append(maxPerson).append("\b");
        Msg.append(videoMode).append("\b");
        Msg.append(roomID).append("\b");
        Msg.append(endTime).append("\b");
        Msg.append(alertEndTime).append("\b");
        Msg.append(autoRight).append("\b");
        Msg.append(requirePW).append("\b");
        Msg.append(videoQuality).append("\b");
        Msg.append(videoFPS).append("\b");
        // A backspace rather than the parent's tab, so the record continues into the extra fields.
        Msg.append(audioCount).append("\b");
        
        if(Global.g_nCustomizeVendor == 1)
        {
        	Msg.append(right).append("\b");
            Msg.append(userGroup).append("\t");	
        }
        else
        {
        	Msg.append(right).append("\t");
        }
	}
}
