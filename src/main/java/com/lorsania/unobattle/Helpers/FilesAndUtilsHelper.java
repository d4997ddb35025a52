/*
 * Captures the current frame, writes it to external storage as a PNG and opens the system share
 * chooser with it. ShareWinImageWithScore grabs the frame buffer pixels first. It then either
 * shares at once or asks for write permission. OnRequestPermissionsResult, when given the answer,
 * resumes the share from the stored imageData or shows a toast. The share runs on the UI thread,
 * between ShowWaiterOnScreen and DismissWaiterFromScreen on the game.
 */
package com.lorsania.unobattle.Helpers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorsania.unobattle.AndroidLauncher;
import com.lorsania.unobattle.Utilities.FilesAndUtilsListener;

import java.io.File;

public class FilesAndUtilsHelper implements FilesAndUtilsListener {
    /**
     * Request code passed to requestPermissions and matched again in OnRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    private AndroidLauncher application;
    /**
     * Frame pixels kept between the capture and the share, which may come after a permission
     * dialog. Null until the first capture.
     */
    private byte[] imageData;

    public FilesAndUtilsHelper(AndroidLauncher application) {
        this.application = application;
        imageData = null;
    }

    @Override
    public void ShareWinImageWithScore() {
        // Read before the permission check, so the image is the frame shown at this call even if
        // sharing waits for the dialog. The true flag flips the rows so the image is top-down.
        imageData = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
        if (ContextCompat.checkSelfPermission(application,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(application,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
        else {
            HandleSharingWinImage();
        }
    }

    public void OnRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty grantResults array, as when the request is cancelled, is treated as
                // denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    HandleSharingWinImage();
                } else {
                    Toast.makeText(application, "Unable to share score", Toast.LENGTH_LONG).show();
                }
                // Any other request code is ignored.
                return;
            }
        }
    }

    private void HandleSharingWinImage(){
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown before the disk write and dismissed at the end of the same Runnable.
                application.game.ShowWaiterOnScreen();
                try {
                    // The file name is fixed, so each share overwrites the previous image.
                    FileHandle file = new FileHandle(Gdx.files.getExternalStoragePath() + "shareIMG.png");
                    // RGBA8888 takes 4 bytes per pixel, matching the captured data. For example, a
                    // 1280 by 720 screen needs 1280*720*4 = 3,686,400 bytes.
                    Pixmap pixmap = new Pixmap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Pixmap.Format.RGBA8888);
                    try {
                        BufferUtils.copy(imageData, 0, pixmap.getPixels(), imageData.length);
                        PixmapIO.writePNG(file, pixmap);
                    } finally {
                        // Frees the pixmap's native memory even if copying or writing throws.
                        pixmap.dispose();
                    }

                    // Turned into a java.io.File so Uri.fromFile can build the file Uri for
                    // EXTRA_STREAM.
                    File f = new File(file.toString());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, "I Just played the game Classic UNO. Its Awesome. Download it from play store https://play.google.com/store/apps/details?id=com.lorsania.unobattle");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    application.startActivity(Intent.createChooser(intent, "Share your score"));

                } catch (Exception e) {
                    // Any exception while writing or launching the chooser ends in a toast instead
                    // of a crash.
                    e.printStackTrace();
                    Toast.makeText(application, "Unable to share score", Toast.LENGTH_LONG).show();
                }
                // Reached after success and after a caught exception, so the waiter is removed in
                // both cases.
                application.game.DismissWaiterFromScreen();
            }
        });
    }
}
