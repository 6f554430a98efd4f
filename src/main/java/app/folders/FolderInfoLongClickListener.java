/*
 * Long-press handler for a folder row that shows an info dialog with the folder's name, path,
 * media count, total size and modification time; the OK button closes it. The size comes from
 * FileUtils.folderSize over the folder path and is shown both formatted and as a raw byte count.
 * Any exception while building the dialog is printed and swallowed. The press is reported as
 * handled in every case.
 */
package app.folders;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;
import com.zenvizo.xtreamproiptv.ndplayer.models.FolderModel;

import app.files.DismissClickListener;
import app.files.FileUtils;

import java.io.File;


public final class FolderInfoLongClickListener implements View.OnLongClickListener {
    public final FolderAdapter adapter;
    public final FolderModel model;

    public FolderInfoLongClickListener(FolderAdapter folderAdapter, FolderModel folderModel) {
        this.adapter = folderAdapter;
        this.model = folderModel;
    }

    @Override
    public final boolean onLongClick(View view) {
        FolderAdapter folderAdapter = this.adapter;
        FolderModel folderModel = this.model;
        Context context = folderAdapter.context;
        // With no context no dialog is shown, but the long press is still consumed.
        if (!(context == null)) {
            try {
                Dialog dialog = new Dialog(context);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams attributes = window == null ? null : window.getAttributes();
                if (!(attributes == null)) {
                    attributes.windowAnimations = R.style.DialogAnimationBottomToTop;
                }
                // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before
                // setContentView, or the framework throws.
                dialog.requestWindowFeature(1);
                dialog.setContentView(R.layout.folder_info_alert);
                // Touching outside the dialog does not close it; the OK button closes it, and so
                // can the back key.
                dialog.setCanceledOnTouchOutside(false);
                if (dialog.getWindow() != null) {
                    TextView textView = (TextView) dialog.findViewById(R.id.tv_folder_name);
                    TextView textView2 = (TextView) dialog.findViewById(R.id.tv_path);
                    TextView textView3 = (TextView) dialog.findViewById(R.id.tv_size);
                    TextView textView4 = (TextView) dialog.findViewById(R.id.tv_count);
                    TextView textView5 = (TextView) dialog.findViewById(R.id.tv_folder_time);
                    Button button = (Button) dialog.findViewById(R.id.btn_ok);
                    textView2.setText(folderModel.path);
                    textView.setText(folderModel.title);
                    // vCount is shown as is, so 12 gives "12 Media files".
                    textView4.setText(folderModel.vCount + " Media files");
                    // The size is computed once and shown twice: formatted by
                    // FileUtils.formatSize, then as the raw count in parentheses.
                    long folderSize = FileUtils.folderSize(new File(folderModel.path));
                    textView3.setText(FileUtils.formatSize(folderSize) + " (" + folderSize + " bytes)");
                    textView5.setText(FileUtils.formatModifiedDate(folderModel.path));
                    button.setOnClickListener(new DismissClickListener(dialog));
                    Window window2 = dialog.getWindow();
                    if (!(window2 == null)) {
                        // Colour 0 is fully transparent, so the layout's own background shows
                        // instead of the default dialog frame.
                        window2.setBackgroundDrawable(new ColorDrawable(0));
                    }
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
