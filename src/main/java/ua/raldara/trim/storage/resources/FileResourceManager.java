package ua.raldara.trim.storage.resources;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ua.raldara.TrimApp;

/**
 * Keeps downloaded resources as files in the app's private files directory, one file per key.
 */
public class FileResourceManager {

    private static final String TAG = FileResourceManager.class.getSimpleName();

    public void putDataIntoStorage(byte[] data, String key) {
        File file = new File(TrimApp.getInstance().getFilesDir(), key);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(data);
        } catch (IOException e) {
            Log.e(TAG, "can't store " + key, e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "can't close " + key, e);
                }
            }
        }
    }
}
