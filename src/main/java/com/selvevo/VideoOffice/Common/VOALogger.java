/*
 * Static logger that forwards messages to Android's Log at five levels while it is enabled, and
 * can also append each message to VOALog.txt in the storage root. Nothing is written, to Log or to
 * the file, until startVOALogger is called, because createMessage only runs on enabled calls.
 */
package com.selvevo.VideoOffice.Common;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VOALogger {
    private static FileOutputStream m_FileOutputStream = null;
    private static File m_File = null;
    private static boolean m_bFileLogEnable = false;
    private static boolean m_bEnable = false;

    public static void startVOALoggerFileLog() {
        // Opening the stream truncates any existing log file. The flag is set even if the open
        // fails, and createMessage then skips the null stream.
        m_File = new File(StorageInfo.GetStoragePath() + "VOALog.txt");
        m_bFileLogEnable = true;
        try {
            m_FileOutputStream = new FileOutputStream(m_File);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void startVOALogger() {
        m_bEnable = true;
    }

    public static void stopVOALogger() {
        m_bEnable = false;
    }

    private static String createMessage(String methodName, String message) {
        StringBuffer msgBuf = new StringBuffer();

        // An empty method name omits the bracket prefix; ("Init", "ok") gives "[Init] ok" followed
        // by a newline.
        if (methodName.length() > 0) {
            msgBuf.append("[");
            msgBuf.append(methodName);
            msgBuf.append("] ");
        }
        msgBuf.append(message);
        msgBuf.append("\n");

        if (m_bFileLogEnable) {
            try {
                if (m_FileOutputStream != null)
                    m_FileOutputStream.write(msgBuf.toString().getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return msgBuf.toString();
    }

    public static void error(String fileName, String methodName, String message) {
        if (m_bEnable)
            Log.e(fileName, createMessage(methodName, message));
    }

    public static void debug(String fileName, String methodName, String message) {
        if (m_bEnable)
            Log.d(fileName, createMessage(methodName, message));
    }

    public static void info(String fileName, String methodName, String message) {
        if (m_bEnable)
            Log.i(fileName, createMessage(methodName, message));
    }

    public static void verbose(String fileName, String methodName, String message) {
        if (m_bEnable)
            Log.v(fileName, createMessage(methodName, message));
    }

    public static void warning(String fileName, String methodName, String message) {
        if (m_bEnable)
            Log.w(fileName, createMessage(methodName, message));
    }


}
