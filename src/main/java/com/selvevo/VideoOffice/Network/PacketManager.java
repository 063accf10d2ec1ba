/*
 * Turns one received command string into a typed Packet and hands it to the matching handler on
 * the global VO manager object. The constructor fills a name-to-Method table once by reflection.
 * doCommand then picks a Packet subclass from the first backspace-separated token and lets that
 * packet parse the full string. It looks up the handler under the same token and invokes it. It
 * returns a per-command sleep value in milliseconds. The manager is a lazily created singleton
 * that also owns one CmdSocketBuffer.
 */
package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.StringTokenizer;

public class PacketManager {
    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static PacketManager m_PacketManager = null;
    
    private Class<?> m_VOManagerClass = null; 
    /**
     * Maps a command name to the public VONetManager method VoCmdHandler_<name> taking one Packet;
     * keys are upper-case and looked up exactly, unlike the case-insensitive branches in
     * doCommand.
     */
    private HashMap<String, Method> m_PacketHandler;
    /**
     * Receive buffer handed out by getCmdSocketBuffer, constructed with the argument 102400.
     */
    private CmdSocketBuffer m_CmdSocketBuffer;
    
    /**
     * All lookups share one try block, so if any getMethod call throws, the entries after it are
     * never added and those commands later return from doCommand without dispatch.
     */
    private PacketManager() 
    {
    	m_PacketHandler = new HashMap<String, Method>();
    	m_CmdSocketBuffer = new CmdSocketBuffer(102400);
    	// Handlers are looked up on VONetManager but invoked on Global.g_pVOManager; invoke throws
    	// IllegalArgumentException, caught in doCommand, if that object is not a VONetManager.
    	m_VOManagerClass = VONetManager.class;
    	
    	try {
    		// Each key must equal the token doCommand reads, including case; a command that has a
    		// Packet branch but no key here is parsed and then dropped.
    		m_PacketHandler.put("SRS", 		m_VOManagerClass.getMethod("VoCmdHandler_SRS", 		Packet.class));
    		m_PacketHandler.put("SRG", 		m_VOManagerClass.getMethod("VoCmdHandler_SRG", 		Packet.class));
    		m_PacketHandler.put("SRE", 		m_VOManagerClass.getMethod("VoCmdHandler_SRE", 		Packet.class));
    		m_PacketHandler.put("SUS", 		m_VOManagerClass.getMethod("VoCmdHandler_SUS", 		Packet.class));
    		m_PacketHandler.put("SUG", 		m_VOManagerClass.getMethod("VoCmdHandler_SUG", 		Packet.class));
    		m_PacketHandler.put("SUE", 		m_VOManagerClass.getMethod("VoCmdHandler_SUE", 		Packet.class));
    		m_PacketHandler.put("SPC", 		m_VOManagerClass.getMethod("VoCmdHandler_SPC", 		Packet.class));
    		m_PacketHandler.put("SPCR", 	m_VOManagerClass.getMethod("VoCmdHandler_SPCR", 	Packet.class));
    		m_PacketHandler.put("SCO", 		m_VOManagerClass.getMethod("VoCmdHandler_SCO", 		Packet.class));
    		m_PacketHandler.put("SCN", 		m_VOManagerClass.getMethod("VoCmdHandler_SCN", 		Packet.class));
    		m_PacketHandler.put("ASOK", 	m_VOManagerClass.getMethod("VoCmdHandler_ASOK", 	Packet.class));
    		m_PacketHandler.put("VSOK", 	m_VOManagerClass.getMethod("VoCmdHandler_VSOK", 	Packet.class));
    		m_PacketHandler.put("WSOK", 	m_VOManagerClass.getMethod("VoCmdHandler_WSOK", 	Packet.class));
    		m_PacketHandler.put("FSOK", 	m_VOManagerClass.getMethod("VoCmdHandler_FSOK", 	Packet.class));
    		m_PacketHandler.put("SER", 		m_VOManagerClass.getMethod("VoCmdHandler_SER", 		Packet.class));
    		m_PacketHandler.put("SMR", 		m_VOManagerClass.getMethod("VoCmdHandler_SMR", 		Packet.class));
    		m_PacketHandler.put("SMN", 		m_VOManagerClass.getMethod("VoCmdHandler_SMN", 		Packet.class));
    		m_PacketHandler.put("SEN", 		m_VOManagerClass.getMethod("VoCmdHandler_SEN", 		Packet.class));
    		
    		m_PacketHandler.put("SUA", 			m_VOManagerClass.getMethod("VoCmdHandler_SUA", 		Packet.class));
    		m_PacketHandler.put("SOU", 			m_VOManagerClass.getMethod("VoCmdHandler_SOU", 		Packet.class));
    		m_PacketHandler.put("SBU", 			m_VOManagerClass.getMethod("VoCmdHandler_SBU", 		Packet.class));
    		m_PacketHandler.put("SFAE", 		m_VOManagerClass.getMethod("VoCmdHandler_SFAE", 	Packet.class));
    		m_PacketHandler.put("SENDTIME", 	m_VOManagerClass.getMethod("VoCmdHandler_SENDTIME",	Packet.class));
    		m_PacketHandler.put("SFEEBHE", 		m_VOManagerClass.getMethod("VoCmdHandler_SFEEBHE", 	Packet.class));
    		m_PacketHandler.put("SCL", 			m_VOManagerClass.getMethod("VoCmdHandler_SCL", 		Packet.class));
    		m_PacketHandler.put("SSCO", 		m_VOManagerClass.getMethod("VoCmdHandler_SSCO", 	Packet.class));
    		m_PacketHandler.put("SSCS", 		m_VOManagerClass.getMethod("VoCmdHandler_SSCS", 	Packet.class));
    		m_PacketHandler.put("SSCN", 		m_VOManagerClass.getMethod("VoCmdHandler_SSCN", 	Packet.class));
    		m_PacketHandler.put("SRR", 			m_VOManagerClass.getMethod("VoCmdHandler_SRR", 		Packet.class));
    		m_PacketHandler.put("SCRS", 		m_VOManagerClass.getMethod("VoCmdHandler_SCRS", 	Packet.class));
    		m_PacketHandler.put("SAX", 			m_VOManagerClass.getMethod("VoCmdHandler_SAX", 		Packet.class));
    		m_PacketHandler.put("SWS", 			m_VOManagerClass.getMethod("VoCmdHandler_SWS", 		Packet.class));
    		m_PacketHandler.put("SVA2", 		m_VOManagerClass.getMethod("VoCmdHandler_SVA2", 	Packet.class));
    		m_PacketHandler.put("SVR2", 		m_VOManagerClass.getMethod("VoCmdHandler_SVR2", 	Packet.class));
    		
    		m_PacketHandler.put("SAFS", 		m_VOManagerClass.getMethod("VoCmdHandler_SAFS", 		Packet.class));
    		m_PacketHandler.put("SRFS", 		m_VOManagerClass.getMethod("VoCmdHandler_SRFS", 		Packet.class)); 
    		m_PacketHandler.put("SAU", 			m_VOManagerClass.getMethod("VoCmdHandler_SAU", 			Packet.class));
    		m_PacketHandler.put("SAN", 			m_VOManagerClass.getMethod("VoCmdHandler_SAN", 			Packet.class));  
    		m_PacketHandler.put("STU", 			m_VOManagerClass.getMethod("VoCmdHandler_STU", 			Packet.class));
    		m_PacketHandler.put("SNS", 			m_VOManagerClass.getMethod("VoCmdHandler_SNS", 			Packet.class));
    		m_PacketHandler.put("SNN", 			m_VOManagerClass.getMethod("VoCmdHandler_SNN", 			Packet.class));
    		m_PacketHandler.put("SSM", 			m_VOManagerClass.getMethod("VoCmdHandler_SSM", 			Packet.class));
    		m_PacketHandler.put("SMS", 			m_VOManagerClass.getMethod("VoCmdHandler_SMS", 			Packet.class));
    		// SOUC has a handler but no branch in doCommand, so it reaches the unknown-name return
    		// and is never dispatched.
    		m_PacketHandler.put("SOUC", 		m_VOManagerClass.getMethod("VoCmdHandler_SOUC", 		Packet.class));
    		m_PacketHandler.put("SHGVQTY", 		m_VOManagerClass.getMethod("VoCmdHandler_SHGVQTY", 		Packet.class));
    		m_PacketHandler.put("SHGFPS", 		m_VOManagerClass.getMethod("VoCmdHandler_SHGFPS", 		Packet.class));
    		m_PacketHandler.put("MONMODE", 		m_VOManagerClass.getMethod("VoCmdHandler_MONMODE", 		Packet.class));
    		m_PacketHandler.put("SALIVE2", 		m_VOManagerClass.getMethod("VoCmdHandler_SALIVE2", 		Packet.class));
    		m_PacketHandler.put("SIA", 			m_VOManagerClass.getMethod("VoCmdHandler_SIA", 			Packet.class));
    		m_PacketHandler.put("SWAR", 		m_VOManagerClass.getMethod("VoCmdHandler_SWAR", 		Packet.class));
    		m_PacketHandler.put("SWSP", 		m_VOManagerClass.getMethod("VoCmdHandler_SWSP", 		Packet.class));
    		m_PacketHandler.put("SRCR", 		m_VOManagerClass.getMethod("VoCmdHandler_SRCR", 		Packet.class));
    		m_PacketHandler.put("SRET", 		m_VOManagerClass.getMethod("VoCmdHandler_SRET", 		Packet.class));
    		m_PacketHandler.put("SDSS", 		m_VOManagerClass.getMethod("VoCmdHandler_SDSS", 		Packet.class));

    		m_PacketHandler.put("SMCCONN", 		m_VOManagerClass.getMethod("VoCmdHandler_SMCCONN", 		Packet.class));
    		m_PacketHandler.put("SMCCALLING", 	m_VOManagerClass.getMethod("VoCmdHandler_SMCCALLING",	Packet.class));
    		m_PacketHandler.put("SMCDISCONN", 	m_VOManagerClass.getMethod("VoCmdHandler_SMCDISCONN", 	Packet.class));
    		m_PacketHandler.put("SFAILCALL", 	m_VOManagerClass.getMethod("VoCmdHandler_SFAILCALL", 	Packet.class));
    		m_PacketHandler.put("SSIP_STATE_RES", 	m_VOManagerClass.getMethod("VoCmdHandler_SSIP_STATE_RES", 	Packet.class));
    		m_PacketHandler.put("SSIP_ERROR", 	m_VOManagerClass.getMethod("VoCmdHandler_SSIP_ERROR", 	Packet.class));

    		m_PacketHandler.put("SFUO", 		m_VOManagerClass.getMethod("VoCmdHandler_SFUO", 		Packet.class));
    		m_PacketHandler.put("SFUN", 		m_VOManagerClass.getMethod("VoCmdHandler_SFUN", 		Packet.class));
    		m_PacketHandler.put("SFUI", 		m_VOManagerClass.getMethod("VoCmdHandler_SFUI", 		Packet.class));
    		
    		m_PacketHandler.put("SSFL", 		m_VOManagerClass.getMethod("VoCmdHandler_SSFL", 		Packet.class));
    		
    		m_PacketHandler.put("SFDO", 		m_VOManagerClass.getMethod("VoCmdHandler_SFDO", 		Packet.class));
    		m_PacketHandler.put("SFDN", 		m_VOManagerClass.getMethod("VoCmdHandler_SFDN", 		Packet.class));
    		
    		m_PacketHandler.put("DELINFO", 		m_VOManagerClass.getMethod("VoCmdHandler_DELINFO", 		Packet.class));
    		
    		m_PacketHandler.put("RSS", 			m_VOManagerClass.getMethod("VoCmdHandler_RSS", 			Packet.class));
    		
        } catch (Exception ex) {
        	// The failure is only printed, and the manager is still built with whatever entries
        	// were added before it.
        	ex.printStackTrace();
        }
    }
    
    /**
     * Creates the manager on the first call and returns that same instance on every later call.
     */
    public static PacketManager getInstance() {
        if (m_PacketManager == null) m_PacketManager = new PacketManager();
        return m_PacketManager;
    }
    
    /**
     * Returns the buffer made in the constructor; every caller gets this one object.
     */
    public CmdSocketBuffer getCmdSocketBuffer() {
    	return m_CmdSocketBuffer;
    }
    
    /**
     * Returns 0 for empty input, OK, SASD, SANR and unknown names, and 1 for a room command while
     * g_bConfClose is set. Otherwise it returns the command's nSleepTime, whether or not a handler
     * ran: the default is 10, lobby and socket-acknowledgement commands use 0, and SWS uses 20.
     */
    public int doCommand( String strCommand ) {
    	// i stays 0 on every early return and gets nSleepTime only at the end of the dispatch
    	// path.
    	int i = 0;
    	// StringTokenizer skips empty fields, so input starting with a backspace still yields the
    	// command name here, while the packets' own split calls keep empty fields.
    	StringTokenizer st = new StringTokenizer( strCommand, "\b" );
    	String[] cmdTokens = null; 
    	Packet   voPacket  = null;
    	// Each branch below overrides this only where a command needs a different value.
    	int nSleepTime		= 10;//msec
    	
    	//------------------------------------------------------------------
    	// Parsing header. tokens
    	//------------------------------------------------------------------
    	if ( st!=null && st.countTokens()>0 ) {
    		// Only index 0 is ever filled; later fields are read by the packet itself from the raw
    		// string.
    		cmdTokens = new String[st.countTokens()];
    		cmdTokens[0] = st.nextToken();
    	}
    	// Empty input, or input made only of backspaces, leaves cmdTokens null; together with an
    	// OK reply in any case, it skips all work and returns 0.
    	if ( cmdTokens!=null && !cmdTokens[0].equalsIgnoreCase("OK") ) {
    		//------------------------------------------------------------------
    		// Caller is in Lobby.
    		//------------------------------------------------------------------
        	if ( cmdTokens[0].equalsIgnoreCase("SRS") ) {
        		// Lobby commands build a packet only while Global.g_pVideoOfficeLobby is set;
        		// otherwise the null check below returns their sleep value of 0.
        		if ( Global.g_pVideoOfficeLobby != null ) {
        			voPacket = new PacketSRS();
        		}
        		nSleepTime = 0;
        	} else if( cmdTokens[0].equalsIgnoreCase("SRG") ) {
        		if ( Global.g_pVideoOfficeLobby != null ) {
        			voPacket = new PacketSRG();
        		}
        		nSleepTime = 0;
        	} else if( cmdTokens[0].equalsIgnoreCase("SRE") ) {
        		if ( Global.g_pVideoOfficeLobby != null ) {
        			voPacket = new PacketSRE();
        		}
        		nSleepTime = 0;
        	} else if( cmdTokens[0].equalsIgnoreCase("SUS") ) {
        		if ( Global.g_pVideoOfficeLobby != null ) {
        			voPacket = new PacketSUS();
        		}
        		nSleepTime = 0;
        	} else if( cmdTokens[0].equalsIgnoreCase("SUG") ) {
        		if ( Global.g_pVideoOfficeLobby != null ) {
        			voPacket = new PacketSUG();
        		}
        		nSleepTime = 0;
        	} else if( cmdTokens[0].equalsIgnoreCase("SUE") ) {
        		if ( Global.g_pVideoOfficeLobby != null ) {
        			voPacket = new PacketSUE();
        		}
        		nSleepTime = 0;
        	} else if( cmdTokens[0].equalsIgnoreCase("SPC") ) {
        		// SPC, SPCR, SCO, SCN, SER, SEN, SMR, SMN and SNS need no lobby and keep the
        		// default of 10.
        		voPacket = new PacketSPC();
        	} else if( cmdTokens[0].equalsIgnoreCase("SPCR") ) {
        		voPacket = new PacketSPCR();
        	} else if( cmdTokens[0].equalsIgnoreCase("SCO") ) {
        		voPacket = new PacketSCO();
        	} else if( cmdTokens[0].equalsIgnoreCase("SCN") ) {
        		voPacket = new PacketSCN();
        	} else if( cmdTokens[0].equalsIgnoreCase("ASOK") ) {
        		// The four socket acknowledgements ASOK, VSOK, WSOK and FSOK set 0.
        		voPacket = new PacketASOK();
        		nSleepTime = 0;
        	} else if( cmdTokens[0].equalsIgnoreCase("VSOK") ) {
        		voPacket = new PacketVSOK();
        		nSleepTime = 0;
        	} else if( cmdTokens[0].equalsIgnoreCase("WSOK") ) {
        		voPacket = new PacketWSOK();
        		nSleepTime = 0;
        	} else if( cmdTokens[0].equalsIgnoreCase("FSOK") ) {
        		voPacket = new PacketFSOK();
        		nSleepTime = 0;
        	} else if( cmdTokens[0].equalsIgnoreCase("SER") ) {
        		voPacket = new PacketSER();
        	} else if( cmdTokens[0].equalsIgnoreCase("SEN") ) {
        		voPacket = new PacketSEN();
        	} else if( cmdTokens[0].equalsIgnoreCase("SMR") ) {
        		voPacket = new PacketSMR();
        	} else if( cmdTokens[0].equalsIgnoreCase("SMN") ) {
        		voPacket = new PacketSMN();
        	} else if( cmdTokens[0].equalsIgnoreCase("SNS") ) {
        		voPacket = new PacketSNS();
        	}
        	//------------------------------------------------------------------
        	// Caller is not in Lobby. 
        	//------------------------------------------------------------------
        	else if( cmdTokens[0].equalsIgnoreCase("SASD") ) {
        		// SASD and SANR are recognised but return 0 without building a packet.
        		return i;
        	} else if( cmdTokens[0].equalsIgnoreCase("SANR") ) {
        		return i;
        	} else if( cmdTokens[0].equalsIgnoreCase("SALIVE2") ) {
        		// SALIVE2 is matched before the g_bConfClose check, so it is still handled after
        		// the conference closes.
        		voPacket = new PacketSALIVE2();
        		nSleepTime = 0;
        	} else {
        		//------------------------------------------------------------------
        		// 방 입장 후.
        		//------------------------------------------------------------------
        		if ( Global.g_bConfClose == true ) {
        			VOALogger.error("PacketManager", "doCommand", "Invalid Message " + cmdTokens[0]);
        			return 1;
        		}
        		if( cmdTokens[0].equalsIgnoreCase("SUA") ) {
        			// SUA and SOU set 0; the rest of this branch keeps 10 except SWS.
        			voPacket = new PacketSUA();
        			nSleepTime = 0;
        		} else if( cmdTokens[0].equalsIgnoreCase("SOU") ) {
        			voPacket = new PacketSOU();
        			nSleepTime = 0;
        		} else if( cmdTokens[0].equalsIgnoreCase("SBU") ) {
        			voPacket = new PacketSBU();
        		} else if( cmdTokens[0].equalsIgnoreCase("SFAE") ) {
        			voPacket = new PacketSFAE();
        		} else if( cmdTokens[0].equalsIgnoreCase("SENDTIME") ) {
        			voPacket = new PacketSENDTIME();
        		} else if( cmdTokens[0].equalsIgnoreCase("SFEEBHE") ) {
        			voPacket = new PacketSFEEBHE();
        		} else if( cmdTokens[0].equalsIgnoreCase("SCL") ) {
        			voPacket = new PacketSCL();
        		} else if( cmdTokens[0].equalsIgnoreCase("SSCO") ) {
        			voPacket = new PacketSSCO();
        		} else if( cmdTokens[0].equalsIgnoreCase("SSCS") ) {
        			voPacket = new PacketSSCS();
        		} else if( cmdTokens[0].equalsIgnoreCase("SSCN") ) {
        			voPacket = new PacketSSCN();
        		} else if( cmdTokens[0].equalsIgnoreCase("SRR") ) {
        			voPacket = new PacketSRR();
        		} else if( cmdTokens[0].equalsIgnoreCase("STU") ) {
        			voPacket = new PacketSTU();
        		} else if( cmdTokens[0].equalsIgnoreCase("SSM") ) {
        			voPacket = new PacketSSM();
        		} else if( cmdTokens[0].equalsIgnoreCase("SWS") ) {
        			voPacket = new PacketSWS();
        			// SWS is the only command that raises the delay, to 20.
        			nSleepTime = 20;
        		} else if( cmdTokens[0].equalsIgnoreCase("SVA2") ) {
        			voPacket = new PacketSVA2();
        		} else if( cmdTokens[0].equalsIgnoreCase("SVR2") ) {
        			voPacket = new PacketSVR2();
        		} else if( cmdTokens[0].equalsIgnoreCase("SAFS") ) {
        			voPacket = new PacketSAFS();
        		} else if( cmdTokens[0].equalsIgnoreCase("SRFS") ) {
        			voPacket = new PacketSRFS();
        		} else if( cmdTokens[0].equalsIgnoreCase("CNS") ) {
        			voPacket = new PacketCNS();
        		} else if( cmdTokens[0].equalsIgnoreCase("SNN") ) {
        			voPacket = new PacketSNN();
        		} else if( cmdTokens[0].equalsIgnoreCase("CMP") ) {
        			voPacket = new PacketCMP();
        		} else if( cmdTokens[0].equalsIgnoreCase("SAU") ) {
        			voPacket = new PacketSAU();
        		} else if( cmdTokens[0].equalsIgnoreCase("SAN") ) {
        			voPacket = new PacketSAN();
        		} else if( cmdTokens[0].equalsIgnoreCase("SMS") ) {
        			voPacket = new PacketSMS();
        		} else if( cmdTokens[0].equalsIgnoreCase("SCRS") ) {
        			voPacket = new PacketSCRS();
        		} else if( cmdTokens[0].equalsIgnoreCase("SAX") ) {
        			voPacket = new PacketSAX();
        		} else if( cmdTokens[0].equalsIgnoreCase("SHGVQTY") ) {
        			voPacket = new PacketSHGVQTY();
        		} else if( cmdTokens[0].equalsIgnoreCase("SHGFPS") ) {
        			voPacket = new PacketSHGFPS();
        		} else if( cmdTokens[0].equalsIgnoreCase("MONMODE") ) {
        			voPacket = new PacketMONMODE();
        		} else if( cmdTokens[0].equalsIgnoreCase("SIA") ) {
        			voPacket = new PacketSIA();
        		} else if( cmdTokens[0].equalsIgnoreCase("SWAR") ) {
        			voPacket = new PacketSWAR();
        		} else if( cmdTokens[0].equalsIgnoreCase("SWSP") ) {
        			voPacket = new PacketSWSP();
        		} else if( cmdTokens[0].equalsIgnoreCase("SRCR") ) {
        			voPacket = new PacketSRCR();
        		} else if( cmdTokens[0].equalsIgnoreCase("SRET") ) {
        			voPacket = new PacketSRET();
        		} else if( cmdTokens[0].equalsIgnoreCase("SDSS") ) {
        			voPacket = new PacketSDSS();
        		}else if( cmdTokens[0].equalsIgnoreCase("SMCCONN") ) {
        			voPacket = new PacketSMCCONN();
        		}else if( cmdTokens[0].equalsIgnoreCase("SMCCALLING") ) {
        			voPacket = new PacketSMCCALLING();
        		}else if( cmdTokens[0].equalsIgnoreCase("SMCDISCONN") ) {
        			voPacket = new PacketSMCDISCONN();
        		}else if( cmdTokens[0].equalsIgnoreCase("SFAILCALL") ) {
        			voPacket = new PacketSFAILCALL();
        		}else if( cmdTokens[0].equalsIgnoreCase("SSIP_STATE_RES") ) {
        			voPacket = new PacketSSIP_STATE_RES();
        		}else if( cmdTokens[0].equalsIgnoreCase("SSIP_ERROR") ) {
        			voPacket = new PacketSSIP_ERROR();
        		}else if( cmdTokens[0].equalsIgnoreCase("SFUO") ) {
        			voPacket = new PacketSFUO();
        		}else if( cmdTokens[0].equalsIgnoreCase("SFUN") ) {
        			voPacket = new PacketSFUN();
        		}else if( cmdTokens[0].equalsIgnoreCase("SFUI") ) {
        			voPacket = new PacketSFUI();
        		}else if( cmdTokens[0].equalsIgnoreCase("SSFL") ) {
        			voPacket = new PacketSSFL();
        		}else if( cmdTokens[0].equalsIgnoreCase("SFDO") ) {
        			voPacket = new PacketSFDO();
        		}else if( cmdTokens[0].equalsIgnoreCase("SFDN") ) {
        			voPacket = new PacketSFDN();
        		}else if( cmdTokens[0].equalsIgnoreCase("DELINFO") ) {
        			voPacket = new PacketDELINFO();
        		}else if( cmdTokens[0].equalsIgnoreCase("RSS")) {
        			// Any other name returns 0 without parsing.
        			voPacket = new PacketRSS();
        		} else return i;
        	}

        	// Lobby commands arriving while no lobby is open are skipped.
        	if ( voPacket == null ) {
        		return nSleepTime;
        	}	

        	try {
	        	// The packet parses the whole original string, not just the name; a false return
	        	// stops dispatch, and exceptions from update are caught below.
	        	if ( !voPacket.update(strCommand) ) {
	        		return nSleepTime;
	        	}

	        	// The lookup uses the token as received, so a name matched case-insensitively
	        	// above, e.g. srs, misses the upper-case key and is parsed but not dispatched.
	        	if ( !m_PacketHandler.containsKey(cmdTokens[0]) ) {
	        		return nSleepTime;
	        	}
        	} catch ( Exception ex ) {
        		ex.printStackTrace();
        		// A parse exception still returns nSleepTime, not 0.
        		return nSleepTime;
        	}

        	//------------------------------------------------------------------
        	// 정상
        	//------------------------------------------------------------------
        	try {
	        	// With no VO manager the packet is discarded, but the command's sleep value is
	        	// still returned.
	        	if ( Global.g_pVOManager != null ) {
		        	Method cmdHandler = m_PacketHandler.get(cmdTokens[0]);
		        	// The packet is the single argument; an exception inside the handler arrives
		        	// wrapped in InvocationTargetException and is caught below.
		        	cmdHandler.invoke(Global.g_pVOManager, voPacket);
	        		// Recorded only after invoke returns normally, keeping the token's received
	        		// case.
	        		Global.g_pVOManager.m_strLastCmd = cmdTokens[0];
	        	}
        	} catch ( Exception ex ) {
        		// Handler failures are printed and do not change the return value.
        		ex.printStackTrace();
        	}
        	// Set even when no handler ran because g_pVOManager is null or invoke failed.
        	i = nSleepTime;
    	}
    	
    	return i;
    }
    
}
