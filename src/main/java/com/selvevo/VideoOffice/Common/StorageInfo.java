/*
 * Builds paths under the device's external storage root and manages files there; every returned
 * path ends in a separator except a download directory set by the caller. The Get*Directory
 * methods can create their folder on request, and the delete helpers walk directory trees
 * depth-first. Errors are printed and turned into a false result or a path returned unchanged,
 * instead of being thrown.
 */
package com.selvevo.VideoOffice.Common;

import android.os.Environment;

import java.io.File;

public class StorageInfo {
    /**
     * Evaluated once when the class loads, so a later change of storage root is not seen.
     */
    private static String DEFAULT_STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    private static String m_strDownloadDirectory = null;

    public static String GetStoragePath() {
        String path = DEFAULT_STORAGE;
        return path;
    }

    public static String GetTempDirectory(boolean bDirCreate) {
        String tempDirectory = GetStoragePath() + "VideoOffice" + File.separator;
        if (bDirCreate) {
            try {
                File path = new File(tempDirectory);
                if (!path.exists())
                    path.mkdirs();

                // An empty .nomedia file tells Android's media scanner to skip this folder.
                File nomediaFile = new File(tempDirectory, ".nomedia");
                if (!nomediaFile.exists())
                    nomediaFile.createNewFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return tempDirectory;
    }

    public static String GetRecordDirectory(boolean bDirCreate) {
        String tempDirectory = GetStoragePath() + "VideoOfficeRecord" + File.separator;
        if (bDirCreate) {
            try {
                File path = new File(tempDirectory);
                if (!path.exists())
                    path.mkdirs();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return tempDirectory;
    }

    public static String GetLogDirectory(boolean bDirCreate) {
        String tempDirectory = GetStoragePath() + "VideoOfficeLog" + File.separator;
        if (bDirCreate) {
            try {
                File path = new File(tempDirectory);
                if (!path.exists())
                    path.mkdirs();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return tempDirectory;
    }

    /**
     * Only a path that already exists is stored; otherwise false is returned and the previous
     * choice stays. A null path throws inside the try and also gives false.
     */
    public static boolean SetDownloadDirectory(String strDownloadDirectory) {
        try {
            File path = new File(strDownloadDirectory);
            if (path.exists()) {
                m_strDownloadDirectory = strDownloadDirectory;
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static String GetDownloadDirectory() {
        String tempDirectory = "";

        // The default Download folder is created if it is missing, while a caller-set path is
        // returned as given.
        if (m_strDownloadDirectory == null) {
            tempDirectory = GetStoragePath() + "Download" + File.separator;

            try {
                File path = new File(tempDirectory);
                if (!path.exists())
                    path.mkdirs();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else
            tempDirectory = m_strDownloadDirectory;
        return tempDirectory;
    }

    /**
     * Empties the directory but keeps the directory itself. If the path is not a directory, list
     * returns null and the exception from the loop is caught.
     */
    public static void ClearApplicationData(String directory) {
        try {
            File appDir = new File(directory);
            if (appDir.exists()) {
                String[] children = appDir.list();
                for (String s : children)
                    DeleteDirectory(new File(appDir, s));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean DeleteDirectory(File dir) {
        boolean bResult = false;
        try {
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                // Deletes the children first, since File.delete fails on a non-empty directory,
                // and stops at the first failure, leaving the rest in place.
                for (int i = 0; i < children.length; i++) {
                    boolean success = DeleteDirectory(new File(dir, children[i]));
                    if (!success)
                        return false;
                }
            }
            // Also deletes plain files; a null dir throws here and the method returns false.
            bResult = dir.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bResult;
    }

    public static boolean DeleteFile(String filePath) {
        boolean bResult = false;

        try {
            File file = new File(filePath);
            // Returns false if the file is missing or could not be removed.
            bResult = file.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bResult;
    }
}
