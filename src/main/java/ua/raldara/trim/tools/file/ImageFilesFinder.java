/*
 * Builds a map from each image bucket's display name to the file paths of its images, read from
 * the external MediaStore images provider. The query runs inside the Callable given to
 * Observable.fromCallable, so it waits until subscription, runs on whatever scheduler the
 * subscriber chooses, and each new subscription queries again.
 */
package ua.raldara.trim.tools.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ImageFilesFinder {

    public Observable<Map<String, List<String>>> getImageDirectories(final Context context) {
        return Observable.fromCallable(new Callable<Map<String, List<String>>>() {
            @Override
            public Map<String, List<String>> call() throws Exception {
                Map<String, List<String>> foldersAndContent = new HashMap<>();
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                String[] projection = new String[]{MediaStore.MediaColumns._ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.MediaColumns.DATA};

                // Sorting by DATE_TAKEN descending makes each folder's list hold paths newest
                // first.
                final Cursor mediaData = context.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

                int folderNameIndex = mediaData.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int folderPathIndex = mediaData.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                // moveToFirst is false on an empty result, which yields an empty map.
                if (mediaData.moveToFirst()) {
                    do {
                        String folderName = mediaData.getString(folderNameIndex);
                        String folderPath = mediaData.getString(folderPathIndex);
                        // Only paths ending in .jpeg, .jpg or .png are kept, so a bucket with none
                        // of these gets no entry at all.
                        if (FileUtils.isFileImage(folderPath)) {
                            // Buckets are keyed by display name alone, so two directories with the
                            // same name share one list.
                            if (foldersAndContent.get(folderName) == null) {
                                List<String> fileList = new LinkedList<>();
                                foldersAndContent.put(folderName, fileList);
                            }
                            foldersAndContent.get(folderName).add(folderPath);
                        }
                    } while (mediaData.moveToNext());
                }
                mediaData.close();
                return foldersAndContent;
            }
        });


    }


}
