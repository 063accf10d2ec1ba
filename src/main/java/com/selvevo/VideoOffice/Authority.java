/*
 * Holds sixteen public feature flags, all set to the one value passed to the constructor;
 * ChatDialog checks bSendChat through Global.g_MyAuthority before sending any chat line.
 */
package com.selvevo.VideoOffice;

public class Authority
{
	/**
	 * The true initialisers never survive, since the only constructor overwrites every flag with
	 * bEnable.
	 */
	public boolean bShareModeChange = true;
	public boolean bVideoModeChange = true;
	public boolean bDocumentShare = true;
	public boolean bWhiteboardDraw = true;
	public boolean bWhiteboardSave = true;
	public boolean bWhiteboardPrint = true;
	public boolean bShareWeb = true;
	public boolean bShareMedia = true;
	public boolean bMediaDesktop = true;
	public boolean bRemoteControl = true;
	public boolean bRecord = true;
	public boolean bSendChat = true;
	public boolean bSendMessage = true;
	public boolean bFileUpload = true;
	public boolean bCallPolycom = true;
	public boolean bCallTelephone = true;

	/**
	 * Each of the sixteen fields gets bEnable, so new Authority(false) starts with every feature
	 * off and callers enable flags one by one afterwards.
	 */
	public Authority(boolean bEnable)
	{
		this.bShareModeChange	= bEnable;
		this.bVideoModeChange	= bEnable;
		this.bDocumentShare		= bEnable;
		this.bWhiteboardDraw	= bEnable;
		this.bWhiteboardSave	= bEnable;
		this.bWhiteboardPrint	= bEnable;
		this.bShareWeb			= bEnable;
		this.bShareMedia		= bEnable;
		this.bMediaDesktop		= bEnable;
		this.bRemoteControl		= bEnable;
		this.bRecord			= bEnable;
		this.bSendChat			= bEnable;
		this.bSendMessage		= bEnable;
		this.bFileUpload		= bEnable;
		this.bCallPolycom		= bEnable;
		this.bCallTelephone		= bEnable;
	}
}
