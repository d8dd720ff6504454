/*
 * Wraps java.util.Properties as a file-backed settings store: the constructor loads the file, the
 * typed getters fall back to defaults, and store writes all keys back.
 */
package com.velvanor.app.base.uitls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class IniUtil {

    /**
     * A settings file of key=value lines: loaded when created, written back by store().
     */
    public static class IniFile {

        private final File file;
        private final Properties properties = new Properties();

        public IniFile(String path) throws IOException {
            file = new File(path);
            // A missing file gives an empty store, and the file is created on the first store
            // call.
            if (file.exists()) {
                InputStream in = new FileInputStream(file);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            }
        }

        public String getString(String key, String defValue) {
            return properties.getProperty(key, defValue);
        }

        public int getInt(String key, int defValue) {
            try {
                // A missing key passes null to parseInt, which throws NumberFormatException and
                // returns defValue, just as a non-numeric value does.
                return Integer.parseInt(properties.getProperty(key));
            } catch (NumberFormatException e) {
                return defValue;
            }
        }

        public void setString(String key, String value) {
            // Properties cannot hold null, so null is stored as an empty string.
            properties.setProperty(key, value == null ? "" : value);
        }

        public void setInt(String key, int value) {
            properties.setProperty(key, String.valueOf(value));
        }

        public void store() throws IOException {
            // Rewrites the whole file; entries are written in no fixed order, and characters
            // outside Latin-1 are written as unicode escapes.
            OutputStream out = new FileOutputStream(file);
            try {
                properties.store(out, null);
            } finally {
                out.close();
            }
        }
    }
}
