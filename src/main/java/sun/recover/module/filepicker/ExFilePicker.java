package sun.recover.module.filepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the file picker (FileListActivity: recent files and the whole storage) for a result.
 * The picked files come back to the activity's onActivityResult under requestCode, as an
 * ExFilePickerResult in the extra "RESULT".
 */
public class ExFilePicker {

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FileListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
