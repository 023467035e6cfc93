// Small working replacement for the EasyImage picker (the library is served by no registry here):
// the chooser asks the system for an image, and the picked content is copied into the configured
// folder, and also into the public Pictures folder when so configured. It offers no camera.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    public enum ImageSource {
        GALLERY,
        DOCUMENTS,
        CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    private static final int REQ_SOURCE_CHOOSER = 0x3e8c;
    private static final String PREFS = "easyimage";
    private static final String KEY_FOLDER = "folder_name";
    private static final String KEY_IN_APP_EXTERNAL = "in_app_external";
    private static final String KEY_COPY_PUBLIC = "copy_to_public";
    private static final String KEY_TYPE = "type";

    public static class Configuration {
        private final SharedPreferences prefs;

        Configuration(Context context) {
            prefs = preferences(context);
        }

        public Configuration setImagesFolderName(String folderName) {
            prefs.edit().putString(KEY_FOLDER, folderName).apply();
            return this;
        }

        public Configuration saveInAppExternalFilesDir() {
            prefs.edit().putBoolean(KEY_IN_APP_EXTERNAL, true).apply();
            return this;
        }

        public Configuration setCopyExistingPicturesToPublicLocation(boolean copy) {
            prefs.edit().putBoolean(KEY_COPY_PUBLIC, copy).apply();
            return this;
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static void clearConfiguration(Context context) {
        preferences(context).edit().clear().apply();
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        preferences(activity).edit().putInt(KEY_TYPE, type).apply();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pick, chooserTitle), REQ_SOURCE_CHOOSER);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            Callbacks callbacks) {
        if (requestCode != REQ_SOURCE_CHOOSER) {
            return;
        }
        SharedPreferences prefs = preferences(activity);
        int type = prefs.getInt(KEY_TYPE, 0);
        // Any result that is not OK or has no URI is reported as a cancelled gallery pick; the
        // library can also report a cancelled camera photo, which this chooser never produces.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            callbacks.onCanceled(ImageSource.GALLERY, type);
            return;
        }
        try {
            String folderName = prefs.getString(KEY_FOLDER, "EasyImage");
            File base = prefs.getBoolean(KEY_IN_APP_EXTERNAL, false)
                    ? activity.getExternalFilesDir(null) : activity.getCacheDir();
            File picked = copy(activity, data.getData(), new File(base, folderName));
            if (prefs.getBoolean(KEY_COPY_PUBLIC, false)) {
                copy(activity, Uri.fromFile(picked), new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName));
            }
            callbacks.onImagePicked(picked, ImageSource.GALLERY, type);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
        }
    }

    /** This chooser takes no photo with a camera, so there is never a cancelled one to remove. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return null;
    }

    private static File copy(Context context, Uri source, File folder) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File target = new File(folder, "picked_" + System.currentTimeMillis() + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot read " + source);
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target;
    }
}
