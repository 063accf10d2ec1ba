/*
 * Holds one remote listing entry: path, name, size, one of four FILE_TYPE codes, and a timestamp
 * string.
 */
package com.selvevo.VideoOffice;

public class FTPFileInfo {

	// File Type
	public static final int FILE_TYPE_DIRECTORY = 0;
	public static final int FILE_TYPE_SYMBOLIC_LINK = 1;
	public static final int FILE_TYPE_FILE = 2;
	public static final int FILE_TYPE_UNKNOWN = 3;

	public String m_strPath = "";
	public String m_strName = "";
	public long m_nSize = 0;
	/**
	 * The constructor overwrites every default, and nType is stored without checking its range.
	 */
	public int m_nType = FILE_TYPE_FILE; // Directory, Link, File, Unknown
	public String m_strTimestamp = "";

	public FTPFileInfo(String strPath, String strName, long nSize, int nType, String strTimestamp) {
		super();
		
		this.m_strPath = strPath;
		this.m_strName = strName;
		this.m_nSize = nSize;
		this.m_nType = nType;
		this.m_strTimestamp = strTimestamp;
		
	}

}
