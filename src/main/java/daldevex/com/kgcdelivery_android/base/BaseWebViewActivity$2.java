package daldevex.com.kgcdelivery_android.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Date;

import daldevex.com.kgcdelivery_android.R;
import daldevex.com.kgcdelivery_android.util.CommonUtil;
import daldevex.com.kgcdelivery_android.util.LogUtil;

class BaseWebViewActivity$2 extends WebChromeClient {
    public final BaseWebViewActivity activity;

    public BaseWebViewActivity$2(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtil.i(consoleMessage.message());
        return true;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new BaseWebViewActivity$2$1(result));
        Dialog dialog = builder.create();
        dialog.show();
        return dialog.isShowing();
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new BaseWebViewActivity$2$2(result));
        builder.setNegativeButton(android.R.string.cancel, new BaseWebViewActivity$2$3(result));
        Dialog dialog = builder.create();
        dialog.show();
        return dialog.isShowing();
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (this.activity.filePathCallback != null) {
            this.activity.filePathCallback.onReceiveValue(null);
            this.activity.filePathCallback = null;
        }
        this.activity.filePathCallback = filePathCallback;
        this.activity.captureEnabled = fileChooserParams.isCaptureEnabled();
        if (ContextCompat.checkSelfPermission(this.activity.context, Manifest.permission.CAMERA) == 0) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = new File(this.activity.getFilesDir(), "IMG_" + CommonUtil.formatDate("yyyyMMddHHmmss", new Date()) + ".jpg");
            if (Build.VERSION.SDK_INT >= 24) {
                this.activity.cameraImageUri = FileProvider.getUriForFile(this.activity, this.activity.getApplicationContext().getPackageName() + ".fileprovider", photoFile);
            } else {
                this.activity.cameraImageUri = Uri.fromFile(photoFile);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.activity.cameraImageUri);
            if (!this.activity.captureEnabled) {
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                Intent chooserIntent = Intent.createChooser(intent, "사진 가져올 방법을 선택하세요.");
                chooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePictureIntent});
                this.activity.fileChooserLauncher.launch(chooserIntent);
            } else {
                this.activity.fileChooserLauncher.launch(takePictureIntent);
            }
        } else {
            if (this.activity.filePathCallback != null) {
                this.activity.filePathCallback.onReceiveValue(null);
                this.activity.filePathCallback = null;
            }
            CommonUtil.buildDialog(this.activity.context, this.activity.getString(R.string.auth_confirm_camera_album_permission), this.activity.getString(R.string.btn_close), null, this.activity.getString(R.string.btn_setting), new GoToAppSettingsListener(this)).show();
        }
        return true;
    }
}
