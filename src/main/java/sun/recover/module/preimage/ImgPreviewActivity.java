package sun.recover.module.preimage;

import com.previewlibrary.GPreviewActivity;

/**
 * The full-screen viewer of the chat's pictures (ImageClick starts it through GPreviewBuilder
 * with a list of ViewInfo and the tapped index): the preview library's own pager, indicator
 * and drag-to-close, as it comes.
 */
public class ImgPreviewActivity extends GPreviewActivity {
}
