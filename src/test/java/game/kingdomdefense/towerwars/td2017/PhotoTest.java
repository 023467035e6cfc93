/*
 * Checks the activity's photo commands under Robolectric. photo() writes a 640x480 JPEG into the
 * cache folder, and fromCpp sends a numbered command with a string argument. Each test then reads
 * back one result: the first entry of events(), the next started activity, the content resolver's
 * inserts, or the native data for key -21.
 */
package game.kingdomdefense.towerwars.td2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.cocos2dx.obf.NativeUtilObf;
import org.junit.Test;

public class PhotoTest extends AppTestBase {
    private String photo() throws Exception {
        File file = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void pickedPhotoIsCroppedTo200Square() throws Exception {
        // The photo's path goes in through the "pick" system property, not through fromCpp's
        // argument, which is empty here.
        System.setProperty("pick", photo());
        fromCpp(-19, "");
        // substring(4) drops a four-character prefix that comes ahead of the saved file's path in
        // the first event.
        String path = events().get(0).substring(4);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without loading pixels, so the 640x480
        // input must come out as 200 by 200.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertEquals(200, size.outWidth);
        assertEquals(200, size.outHeight);
    }

    @Test
    public void cancelledChooserSendsNothing() throws Exception {
        // No "pick" property is set in this test, and events() is expected to stay empty.
        fromCpp(-19, "");
        assertTrue(events().isEmpty());
    }

    @Test
    public void shareCopiesIntoMediaStoreAndOpensChooser() throws Exception {
        fromCpp(-20, photo());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be a MediaStore content URI (authority "media"), and the first
        // insert into the resolver must be tagged image/jpeg.
        assertEquals("media", uri.getAuthority());
        assertEquals("image/jpeg", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));

        // A plain text file is shared next, and it must not start any further activity.
        File text = new File(activity.getCacheDir(), "note.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        fromCpp(-20, text.getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void screenshotFolderIsMadeWhenMissing() {
        // The expected folder is SigmaImage under the public Pictures directory, and native data
        // -21 must already report that path.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SigmaImage");
        assertEquals(folder.getPath(), NativeUtilObf.getNativeData(-21));
        // Deleting the folder first checks that getScreenShotDir creates it again, not just that
        // it returns the path.
        folder.delete();
        assertEquals(folder.getPath(), activity.getScreenShotDir());
        assertTrue(folder.isDirectory());
    }
}
