/*
 * Runs a backup or a restore of app data, picking the mode from the launching intent's action. For
 * action "BackUp", onCreate uses the backup folder as the path and hides Browse. For action
 * "restore", it starts from the default backup file and shows Browse. It then asks for storage
 * permission. runBackup runs BackupRestoreTask, built with this activity, on the io scheduler and
 * keeps a loading dialog up while it works. A storage denial that the system will no longer prompt
 * for leads to DialogHelper's permission dialog.
 */
package com.zenvizo.xtreamproiptv.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.velbevel.plumeottpro.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import app.callback.AppUtils
import app.listeners.BackUpButtonListener
import app.listeners.BackUpClickListener
import app.listeners.BackUpStartListener
import app.listeners.BackupRestoreTask
import app.listeners.BaseFullscreenActivity
import app.listeners.FilePickerClickListener
import app.ui.dialog.ButtonFocusListener
import app.ui.dialog.DialogHelper
import app.ui.dialog.LoadingDialog

class BackUpActivity : BaseFullscreenActivity() {

    /**
     * Set from the intent action in onCreate. With any other action it stays true, and the titles,
     * path and Browse visibility are left as the layout has them.
     */
    @JvmField var isBackupMode = true

    /**
     * All six include flags start true, and nothing in this class changes them.
     */
    @JvmField
    var includeFavourites = true
    @JvmField
    var includePlaylist = true
    @JvmField
    var includeRecentWatch = true
    @JvmField
    var includeExternalPlayer = true
    @JvmField
    var includeParentalControl = true
    @JvmField
    var includeSettings = true

    /**
     * Stays empty when the intent action is neither "BackUp" nor "restore".
     */
    @JvmField var backupPath: String = ""

    fun runBackup() {
        val task = BackupRestoreTask(this)
        Observable.fromCallable(task)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    // onSubscribe runs on the thread that called subscribe, so the dialog opens at
                    // once, before the task starts on io.
                    LoadingDialog.show(this@BackUpActivity)
                }
                // Only a successful restore finishes here, returning RESULT_OK with an empty
                // intent. After a backup or a refused file the screen stays open.
                override fun onNext(o: Any) {
                    if (!this@BackUpActivity.isBackupMode && o == true) {
                        val intent = Intent()
                        this@BackUpActivity.setResult(Activity.RESULT_OK, intent)
                        this@BackUpActivity.finish()
                    }
                }
                override fun onError(e: Throwable) {
                    // Errors are only logged and the dialog closed; the user sees no message and
                    // the screen stays open.
                    e.printStackTrace()
                    LoadingDialog.dismiss()
                }
                override fun onComplete() {
                    LoadingDialog.dismiss()
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_back_up)

        findViewById<Button?>(R.id.btn_negative)?.text = getString(R.string.back)
        findViewById<Button?>(R.id.btn_positive)?.setOnClickListener(BackUpStartListener(this))
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(BackUpClickListener(this))
        findViewById<Button?>(R.id.btn_negative)?.setOnClickListener(BackUpButtonListener(this))
        findViewById<Button?>(R.id.btn_positive)?.onFocusChangeListener =
            ButtonFocusListener(findViewById<Button?>(R.id.btn_positive), this)
        findViewById<Button?>(R.id.btn_negative)?.onFocusChangeListener =
            ButtonFocusListener(findViewById<Button?>(R.id.btn_negative), this)
        findViewById<Button?>(R.id.btnBrowse)?.onFocusChangeListener =
            ButtonFocusListener(findViewById<Button?>(R.id.btnBrowse), this)
        findViewById<Button?>(R.id.btnBrowse)?.setOnClickListener(FilePickerClickListener(this))

        // Actions are matched exactly, so "BackUp" and "restore" must arrive with this spelling
        // and case.
        if (intent?.action == "BackUp") {
            isBackupMode = true
            findViewById<Button?>(R.id.btn_positive)?.text = getString(R.string.back_up)
            findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.back_up)
            findViewById<TextView?>(R.id.text_title)?.text = getString(R.string.back_up)
            backupPath = AppUtils.getBackupFolder()
            findViewById<TextView?>(R.id.tvPath)?.text = backupPath
            // Backup always goes to the fixed backup folder, so Browse is hidden in this mode.
            findViewById<Button?>(R.id.btnBrowse)?.visibility = View.GONE

        } else if (intent?.action == "restore") {
            isBackupMode = false
            findViewById<Button?>(R.id.btn_positive)?.text = getString(R.string.restore)
            findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.restore)
            findViewById<TextView?>(R.id.text_title)?.text = getString(R.string.restore)
            findViewById<Button?>(R.id.btnBrowse)?.visibility = View.VISIBLE
            backupPath = AppUtils.getBackupFilePath()
            findViewById<TextView?>(R.id.tvPath)?.text = backupPath
        }

        hideLayout(findViewById(R.id.rl_ads))
        // The outcome of this request is handled in onRequestPermissionsResult below.
        AppUtils.checkStoragePermission(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only request code 200 is handled; any other result just passes to the superclass.
        if (requestCode == 200) {
            // Check if permission is granted or not
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Check if permission is always denied by User
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // After a denial, a false rationale result means the system will not prompt
                    // again. The dialog is shown only in that case, so an ordinary first denial
                    // shows nothing.
                    if (permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(permissions[0])) {
                        DialogHelper.showPermissionDialog(this@BackUpActivity)
                    }
                }
            }
        }
    }
}
