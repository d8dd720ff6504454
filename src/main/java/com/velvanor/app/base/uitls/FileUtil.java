/*
 * Stores the app's account list in an INI settings file inside the internal files directory, with
 * small path and directory helpers. addAccount loads the whole list through getAccounts, adds or
 * updates one entry matched case-insensitively by phone id, and rewrites the list through
 * setAccounts. Entry i lives under keys prefixed account_i_, after an accountCount key.
 * getSettingsFileName caches the file location and, while it is missing, moves a userInfo.ini from
 * the external storage root into it.
 */
package com.velvanor.app.base.uitls;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.velvanor.app.base.ObjectClass.AccountInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class FileUtil {

    public static String getRamRootPath(Context context) {

        String amyuni_path;
        File file = context.getFilesDir();
        amyuni_path = file.getAbsolutePath();
        return pathAddBackslash(amyuni_path);
    }

    /**
     * Null or empty input becomes a lone File.separator, and a path already ending in a forward or
     * back slash is returned as is; e.g. "/data/files" comes back with File.separator appended.
     */
    public static String pathAddBackslash(String path) {

        if (path == null) {

            path = File.separator;
        } else {

            if (path.length() == 0) {

                path = File.separator;
            } else {
                final char last = path.charAt(path.length() - 1);
                if (last != '/' && last != '\\') {
                    path = path + File.separator;
                }
            }
        }
        return path;
    }

    /**
     * Synchronized on the class so concurrent calls do not interleave. A plain file at the path is
     * deleted first so a directory can be made there; the result says whether a directory exists
     * afterwards.
     */
    public static synchronized boolean mkdirsSafely(File file) {
        if (file.isDirectory()) {
            return true;
        }

        if (file.isFile()) {
            file.delete();
        }

        file.mkdirs();

        return file.isDirectory();
    }

    private static File getExternalStorageDirectory(Context context) {

        return new File(getExternalStoragePath(context));

    }

    public static String getExternalStoragePath(Context context) {

        return Environment.getExternalStorageDirectory().getPath();
    }

    public static File getDataDirectory(Context context) throws ExternalStorageNotAvailableException {

        final File dir = getExternalStorageDirectory(context);

        return dir;
    }

    /**
     * Returns false and writes nothing if phone id, farm id or access id is empty. A new entry
     * uses the phone id as data folder and records isLogin; an existing entry only gets farm id
     * and access id replaced.
     */
    public static boolean addAccount(Context context, String userPhoneId, String uMcountAccessId, String farmId, String isLogin) {

        boolean bRet = false;
        if (!TextUtils.isEmpty(userPhoneId) && !TextUtils.isEmpty(farmId) && !TextUtils.isEmpty(uMcountAccessId)) {

            ArrayList<AccountInfo> alist = getAccounts(context);
            int index = indexOfAccountByUserId(alist, userPhoneId);
            if (-1 == index) {

                AccountInfo info = new AccountInfo();
                info.userPhoneId = userPhoneId;
                info.userPwd = uMcountAccessId;
                info.farmId = farmId;
                info.isLogin = isLogin;
                info.userDataFolder = userPhoneId;
                alist.add(info);
            } else {

                AccountInfo accountInfo = alist.get(index);
                accountInfo.farmId = farmId;
                accountInfo.userPwd = uMcountAccessId;
            }

            bRet = setAccounts(context, alist);
        }

        return bRet;
    }

    /**
     * Writes the count, then each entry's keys by list position, and stores once at the end; any
     * exception yields false. When StringUtils.isEmptyArray reports the list empty, nothing is
     * written and true is returned.
     */
    private static boolean setAccounts(Context context, ArrayList<AccountInfo> list) {

        boolean bRet = true;
        if (!StringUtils.isEmptyArray(list)) {

            try {
                String filePath = getSettingsFileName(context);
                IniUtil.IniFile iniFile = new IniUtil.IniFile(filePath);
                final String sectionName = "accountCount";
                final int leng = list.size();
                iniFile.setInt(sectionName, leng);

                for (int i = 0; i < leng; ++i) {

                    String section = "account_" + Integer.toString(i) + "_";

                    AccountInfo info = list.get(i);

                    // An entry lacking a phone id or access id gets no keys here yet still counts
                    // in accountCount; getAccounts skips entries whose id or access id reads back
                    // empty.
                    if (!TextUtils.isEmpty(info.userPhoneId) && !TextUtils.isEmpty(info.userPwd)) {

                        iniFile.setString(section + "userId", info.userPhoneId);
                        iniFile.setString(section + "password", info.userPwd);
                        iniFile.setString(section + "farmId", info.farmId);
                        iniFile.setString(section + "DataFolder", info.userDataFolder);
                    }
                }

                iniFile.store();

            } catch (Exception e) {

                bRet = false;
            }
        }

        return bRet;
    }

    /**
     * Reads accountCount entries, default 0, keeping only those with both phone id and access id.
     * An empty data folder is filled with the phone id, and the file is stored once in finally if
     * any entry was filled; a read exception is printed and the list built so far returned.
     */
    public static ArrayList<AccountInfo> getAccounts(Context context) {

        boolean needSave = false;
        String filePath = getSettingsFileName(context);
        IniUtil.IniFile iniFile = null;
        ArrayList<AccountInfo> alist = new ArrayList<AccountInfo>();
        try {

            iniFile = new IniUtil.IniFile(filePath);
            int leng = iniFile.getInt("accountCount", 0);
            for (int i = 0; i < leng; ++i) {

                String section = "account_" + Integer.toString(i) + "_";
                AccountInfo userInfo = new AccountInfo();
                userInfo.userPhoneId = iniFile.getString(section + "userId", "");
                userInfo.userPwd = iniFile.getString(section + "password", "");
                userInfo.farmId = iniFile.getString(section + "farmId", "");
                userInfo.userDataFolder = iniFile.getString(section + "dataFolder", "");
                if (!TextUtils.isEmpty(userInfo.userPhoneId) && !TextUtils.isEmpty(userInfo.userPwd)) {

                    if (TextUtils.isEmpty(userInfo.userDataFolder)) {

                        userInfo.userDataFolder = userInfo.userPhoneId;
                        iniFile.setString(section + "dataFolder", userInfo.userDataFolder);
                        needSave = true;
                    }

                    alist.add(userInfo);
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            try {
                if (needSave) {
                    iniFile.store();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return alist;
    }

    /**
     * Linear search comparing phone ids ignoring case; entries with an empty id never match, and
     * -1 means no match or an empty list.
     */
    private static int indexOfAccountByUserId(ArrayList<AccountInfo> alist, String treeId) {

        if (!StringUtils.isEmptyArray(alist)) {
            for (int i = 0; i < alist.size(); ++i) {

                AccountInfo info = alist.get(i);
                if (!TextUtils.isEmpty(info.userPhoneId) && info.userPhoneId.equalsIgnoreCase(treeId)) {
                    return i;
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    /**
     * Falls back to the given phone id when no account matches or the stored folder is empty or
     * the literal text "null".
     */
    public static String getAccountDataFolderByUserId(Context context, String userPhoneId) {

        String accountDataFolder = userPhoneId;
        ArrayList<AccountInfo> alist = getAccounts(context);
        int index = indexOfAccountByUserId(alist, userPhoneId);
        if (-1 != index) {

            AccountInfo bundle = alist.get(index);
            accountDataFolder = bundle.userDataFolder;
            if (TextUtils.isEmpty(accountDataFolder) || accountDataFolder.equalsIgnoreCase("null")) {

                accountDataFolder = userPhoneId;
            }
        }

        return accountDataFolder;
    }

    /**
     * Static, so the first resolved path is reused for the rest of the process regardless of the
     * context passed later.
     */
    private static File mSettingsFile;

    private static String getSettingsFileName(Context context) {

        if (null == mSettingsFile) {

            String path = getRamRootPath(context);
            mkdirsSafely(new File(path));
            mSettingsFile = new File(path, "userInfo.ini");
        }

        if (!mSettingsFile.exists()) {

            try {

                File oldSetting = new File(getDataDirectory(context), "userInfo.ini");
                if (oldSetting.exists()) {

                    try {

                        FileUtils.copyFile(oldSetting, mSettingsFile);
                        // Migration runs only while the internal file is absent; the external copy
                        // is removed only after copyFile returns without throwing, and any failure
                        // is printed while the internal path is still returned.
                        oldSetting.delete();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            } catch (ExternalStorageNotAvailableException e) {

                e.printStackTrace();
            }

        }

        return mSettingsFile.getAbsolutePath();
    }
}
