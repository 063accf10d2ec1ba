/*
 * Manages one file-share connection and moves whole files across it. Connect opens the socket, and
 * only then can Start build a send ring buffer, a shared error counter and the receive and send
 * threads and announce the session with Send_FS1. An upload first goes through
 * OnUploadFileSelected, which records the file and announces it, then through StartFileUpload,
 * whose AsyncTask reads the file in chunks into the ring buffer for the send thread to write.
 * StartFileDownload runs an AsyncTask that reads chunks straight from the socket into the target
 * file, and both tasks report progress and a final result through vosHandlerSendMessage.
 */
package com.selvevo.VideoOffice.FileShare;

import android.os.AsyncTask;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Network.SocketUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketFSThread {
    private FSSendSocketThread 		m_SendSocketThread 	= null;
    private FSRecvSocketThread      m_RecvSocketThread  = null;
    private FSSocketRingBuffer		m_SendRingBuffer 	= null;
    private SocketChannel 	   		m_Socket 			= null;
    private AtomicInteger 			m_ErrorCount        = null;

    private String                  m_strUploadFileName = null;
    private String                  m_strUploadFilePath = null;
    private String                  m_strDownloadFileName = null;
    private String                  m_strDownloadFilePath = null;
    private File                    m_DownloadFile = null;
    private File                    m_UploadFile = null;
    private int                     m_nDownloadFileLength = 0;
    private int                     m_nUploadFileLength = 0;

    private volatile boolean 	    m_bRunning = false;
    private boolean 			    m_bOnDownloadTask = false;
    private boolean 			    m_bOnUploadTask = false;
    /**
     * Read once at construction, so later changes to g_bShowFPS do not affect this instance.
     */
    private boolean				    m_bShowDebugLog = Global.g_bShowFPS;

    public boolean Connect()
    {
        boolean bConnected = true;

        if ( m_bShowDebugLog )
            VOALogger.info("SocketFSThread", "Connect", "Connect...");

        m_Socket = SocketUtility.Connect(
                Global.g_pStartupParam.mwAddress,
                3000,
                true,
                false
        );

        // A null socket from SocketUtility.Connect is the only failure signal; Start refuses to
        // run until m_Socket is set.
        if ( m_Socket == null )
        {
            bConnected = false;
        }

        return bConnected;
    }

    public boolean Start()
    {
        boolean bStarted = false;
        if ( m_bShowDebugLog )
            VOALogger.info("SocketFSThread", "Start", "Start...");

        if ( ! m_bRunning && m_Socket != null )
        {
            try {
                // Send items start at 16384 bytes with two preallocated, larger than the 8192-byte
                // upload chunks, so pooled arrays are reused.
                m_SendRingBuffer = new FSSocketRingBuffer(16384, 2, 0);

                m_ErrorCount = new AtomicInteger(0);
                // Set before the threads are created, so SendMsg accepts messages as soon as the
                // send thread exists.
                m_bRunning = true;
                m_RecvSocketThread = new FSRecvSocketThread(
                        m_Socket,
                        8192,
                        m_ErrorCount
                );
                if ( m_RecvSocketThread != null ) {
                    m_RecvSocketThread.Start();
                }
                m_SendSocketThread = new FSSendSocketThread(
                        m_Socket,
                        m_SendRingBuffer,
                        m_ErrorCount
                );
                if ( m_SendSocketThread != null ) {
                    m_SendSocketThread.Start();
                }
                if ( Global.g_pMediaNetManager != null ) {
                    Global.g_pMediaNetManager.Send_FS1();
                }
                bStarted = true;

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return bStarted;
    }


    public void Stop()
    {
        if ( m_bShowDebugLog )
            VOALogger.info("SocketFSThread", "Stop", "Stop...");

        // Cleared first so that SendMsg rejects new messages while the threads are torn down.
        m_bRunning = false;

        // Both threads are stopped and joined before the socket is closed, and each Stop may block
        // for up to three seconds.
        if ( m_RecvSocketThread != null )
        {
            m_RecvSocketThread.Stop();
            m_RecvSocketThread = null;
        }

        if ( m_SendSocketThread!= null )
        {
            m_SendSocketThread.Stop();
            m_SendSocketThread = null;
        }

        try {
            if ( m_Socket != null )
            {
                m_Socket.close();
                m_Socket = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // With m_Socket now null, a later Start needs a new Connect and then builds a fresh buffer
        // and counter.
        m_SendRingBuffer = null;
        m_ErrorCount = null;
    }

    public void SendMsg(String strMessage )
    {

        // Messages are ignored before Start, after Stop, and when the string is null.
        if ( m_SendSocketThread == null
                || strMessage == null
                || m_bRunning == false )
        {
            return;
        }

        m_SendSocketThread.SendMsg(strMessage);

    }

    public void SendPing()
    {

    }

    public boolean IsOnDownloading()
    {
        return m_bOnDownloadTask;
    }

    public boolean IsOnUploading()
    {
        return m_bOnUploadTask;
    }

    // Select upload file
    public void OnUploadFileSelected(File fileUpload, String strFileName, long nLength)
    {
        m_UploadFile = fileUpload;
        // Casting the length to int keeps only the low 32 bits, so files of 2 GiB or more give a
        // wrong length; the announced size comes from nLength instead.
        m_nUploadFileLength = (int)m_UploadFile.length();
        m_strUploadFileName = strFileName;
        m_strUploadFilePath = fileUpload.getAbsolutePath();

        Global.g_pVOManager.Send_CFUS(m_strUploadFileName, (int)nLength);
    }

    public boolean StartFileUpload(String fileName)
    {
        boolean bStarted = false;
        try {
            // Refuses while an upload is running or before a file has been selected; true means
            // the task was queued, not that the upload succeeded.
            if (!m_bOnUploadTask && m_UploadFile != null)
            {
                FileUploadTask fileUploadTask = new FileUploadTask();
                fileUploadTask.execute();
                bStarted = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bStarted;
    }



    public boolean StartFileDownload(String strFileName, int fileLength, String strSaveFilePath)
    {
        try {

            m_strDownloadFileName = strFileName;
            m_nDownloadFileLength = fileLength;
            m_strDownloadFilePath = strSaveFilePath;
            // If a file still exists at the path after deleteFile, nothing is announced and false
            // is returned.
            Utility.deleteFile(m_strDownloadFilePath);
            m_DownloadFile = new File( m_strDownloadFilePath );

            if ( m_DownloadFile != null && ! m_DownloadFile.exists() ) {

                if (Global.g_pVOManager != null) {
                    Global.g_pVOManager.Send_CFDTS(m_strDownloadFileName, m_nDownloadFileLength);
                }
                FileDownloadTask fileDownloadTask = new FileDownloadTask();
                fileDownloadTask.execute();
                return true;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Writes m_nDownloadFileLength bytes read from the socket into m_DownloadFile; doInBackground
     * always returns null, so success or failure is kept in m_bResult.
     */
    class FileDownloadTask extends AsyncTask<Void, Integer, Integer>
    {
        private boolean     m_bResult = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs inside execute, before the background work, so IsOnDownloading is
            // already true when execute returns.
            m_bOnDownloadTask = true;

            if (Global.g_pVOManager != null && Global.g_pFileListener != null) {
                Global.g_pVOManager.vosHandlerSendMessage(14, m_nDownloadFileLength, 0, m_strDownloadFilePath);
            }

        }

        @Override
        protected Integer doInBackground(Void... voids) {

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream( m_DownloadFile );

                if ( outputStream != null ) {

                    byte[] btData = new byte[8193];

                    int     nLength = m_nDownloadFileLength;
                    int     nFileOffset = 0;
                    int     nFileDownload = 0;

                    // A zero-length download skips the loop and leaves an empty file, reported as
                    // success.
                    while ( nFileOffset < nLength ) {

                        // Each request is capped at the bytes still owed, so the task never
                        // consumes socket data past the file. For 20000 bytes, with each read
                        // filling its request, it asks for 8192, 8192 and then 3616.
                        nFileDownload = SocketUtility.ReadTimeout(
                                m_Socket,
                                btData,
                                Math.min(nLength - nFileOffset, 8192),
                                2000
                        );

                        // Any result of zero or less ends the download and marks it failed, and
                        // the bytes already written stay in the file.
                        if ( nFileDownload > 0 ) {
                            outputStream.write(btData, 0, nFileDownload);
                            nFileOffset += nFileDownload;

                            if (Global.g_pVOManager != null && Global.g_pFileListener != null) {
                                Global.g_pVOManager.vosHandlerSendMessage(14, nLength, nFileOffset, m_strDownloadFilePath);
                            }

                            Utility.Sleep(1);
                        }
                        else {
                            m_bResult = false;
                            break;
                        }
                    }

                    // Closing here and again in finally is harmless, because closing an already
                    // closed stream has no effect.
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                m_bResult = false;
            } finally {
                try {
                    if ( outputStream != null ) outputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (Global.g_pVOManager != null && Global.g_pFileListener != null) {
                // Reports 0 when the whole file arrived and 9 otherwise.
                Global.g_pVOManager.vosHandlerSendMessage(15, m_bResult ? 0 : 9, 0, m_strDownloadFilePath);
            }

            m_strDownloadFileName = null;
            m_strDownloadFilePath = null;
            m_nDownloadFileLength = 0;
            // Cleared last, so IsOnDownloading reports true until the result has been posted;
            // m_DownloadFile itself is kept.
            m_bOnDownloadTask = false;
        }
    }

    /**
     * Reads m_UploadFile in chunks of at most 8192 bytes and queues each one into the send ring
     * buffer, with a notify that wakes the send thread.
     */
    class FileUploadTask extends AsyncTask<Void, Integer, Integer>
    {
        private boolean     m_bResult = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            m_bOnUploadTask = true;

            if (Global.g_pVOManager != null && Global.g_pFileListener != null) {
                Global.g_pVOManager.vosHandlerSendMessage(12, m_nUploadFileLength, 0, m_strUploadFilePath);
            }

        }

        @Override
        protected Integer doInBackground(Void... voids) {

            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(m_UploadFile);
                if (inputStream != null) {
                    // One buffer serves every pass, because add copies the bytes into a pool item.
                    byte[] btData = new byte[8193];

                    int nLength = (int) m_UploadFile.length();
                    int     nFileOffset = 0;
                    int     nFileRead = 0;

                    while (nFileOffset < nLength) {

                        nFileRead = inputStream.read(btData, 0, Math.min(nLength-nFileRead, 8192));

                        // A read of 0 or end of file ends the loop early, and this still counts as
                        // success because m_bResult changes only on an exception.
                        if ( nFileRead <= 0 )
                            break;

                        nFileOffset += nFileRead;

                        m_SendRingBuffer.add(btData, nFileRead, true);

                        if (Global.g_pVOManager != null && Global.g_pFileListener != null) {
                            Global.g_pVOManager.vosHandlerSendMessage(12, nLength, nFileOffset, m_strUploadFilePath);
                        }

                        // Pausing 5 ms between chunks also limits how fast the send queue grows.
                        Utility.Sleep(5);
                    }

                    inputStream.close();
                }
            } catch ( Exception ex ) {
                ex.printStackTrace();
                m_bResult = false;
            } finally {
                try {
                    if ( inputStream != null ) inputStream.close();
                } catch ( Exception ex ) {
                    ex.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Success means every chunk was queued, not that the send thread has written it to the
         * socket.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            if (Global.g_pVOManager != null && Global.g_pFileListener != null) {
                Global.g_pVOManager.vosHandlerSendMessage(13, m_bResult ? 0 : 9, 0, m_strUploadFilePath);
            }

            m_strUploadFileName = null;
            m_strUploadFilePath = null;
            m_nUploadFileLength = 0;
            // Clearing the file means a new OnUploadFileSelected is needed before StartFileUpload
            // will start again.
            m_UploadFile = null;
            m_bOnUploadTask = false;
        }
    }
}
