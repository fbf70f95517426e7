/*
 * Backs up and restores the app's data as JSON in Firebase Storage, under a path built from the
 * signed-in user's uid. doExport serialises the current data through ExportData and uploads it as
 * backup.json. doImport downloads that file, first uploads the current data as before_import.json
 * beside it, then hands the text to ExportData.parseJson. Results reach callers only through
 * listeners: export reports on success only, while import reports true or false once it finishes.
 */
package com.cybetro.fitchallenge.firebase;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.cybetro.fitchallenge.OnCompleteListener;
import com.cybetro.fitchallenge.models.ExportData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

public class FireStorage {
    // Create a storage reference from our app
    private final StorageReference commonRef;
    private String backupFile;
    private final StorageReference storageRef;

    public FireStorage() {
        commonRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://your-project-id.appspot.com");
        // The path is fixed at construction. A null current user throws here. FireFactory caches
        // this instance until the next sign-in.
        backupFile = FireFactory.getAuthInstance().getCurrentUser().getUid()+"/export/backup.json";
        storageRef = commonRef.child(backupFile);
    }

    /**
     * An SQLException while reading the local data is printed and swallowed, so the listener is
     * then never called.
     */
    public void doExport(OnSuccessListener<UploadTask.TaskSnapshot> onSuccessListener) {
        try {
            ExportData exportData = new ExportData().prepare();
            String json = exportData.toJson();
            doExport(json, onSuccessListener);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    /**
     * The upload runs asynchronously; closing the stream in finally does not cut it short, since
     * closing a ByteArrayInputStream has no effect.
     */
    public void doExport(String json, OnSuccessListener<UploadTask.TaskSnapshot> onSuccessListener) {
        InputStream stream = null;
        try {
            try {
                stream = new ByteArrayInputStream(json.getBytes());

                UploadTask uploadTask = storageRef.putStream(stream);
                // With a null listener the upload still starts, but nothing is notified.
                if(onSuccessListener!=null) uploadTask.addOnSuccessListener(onSuccessListener);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (stream != null) stream.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }


    public void doImport(final OnCompleteListener<Boolean> onCompleteListener) {
        // Long.MAX_VALUE lifts the download size limit, so the whole file is read into memory at
        // once.
        storageRef.getBytes(Long.MAX_VALUE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    // back up the current data before importing
                    try {
                        // The snapshot upload is not awaited, so parseJson below may replace the
                        // data first; the JSON string is taken before that, so the snapshot still
                        // holds the old data.
                        ExportData oldData = new ExportData().prepare();
                        String json = oldData.toJson();
                        // Uploads beside the backup this import reads, so that file stays as
                        // it is.
                        commonRef.child(backupFile.replace("backup.json", "before_import.json"))
                                .putStream(new ByteArrayInputStream(json.getBytes()));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    String s = new String(bytes, "UTF-8");
                    // Reports whether parseJson replaced the data.
                    onCompleteListener.onComplete(ExportData.parseJson(s));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    onCompleteListener.onComplete(false);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed download, such as no backup yet, reports false too.
                onCompleteListener.onComplete(false);
            }
        });
    }
}
