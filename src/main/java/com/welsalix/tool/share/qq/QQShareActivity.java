package com.welsalix.tool.share.qq;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.welsalix.tool.BaseActivity;
import com.welsalix.tool.NeshShareTool;
import com.welsalix.tool.R;
import com.welsalix.tool.share.ShareContent;
import com.welsalix.tool.utils.ToolUtils;
import com.welsalix.tool.web.FileProvider7;

import java.io.File;

/**
 * Opened with the int extra "QQ" set to QQ (1) or QZONE (2). The stored share content goes to the
 * QQ app or the Qzone app as a plain send intent; coming back with request code 1001 counts as a
 * finished share, as in FacebookShareActivity.
 */
public class QQShareActivity extends BaseActivity {

    public final static int QQ = 1;
    public final static int QZONE = QQ + 1;
    private static final int REQUEST_SHARE = 1001;

    private String mPkgNameQQ = "com.tencent.mobileqq";
    private String mPkgNameQzone = "com.qzone";
    private ShareContent mShareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareContent = NeshShareTool.getInstance(this).getShareContent();
        int qq = getIntent().getIntExtra("QQ", 0);
        String pkgName;
        if (qq == QQ) {
            pkgName = mPkgNameQQ;
            if (!ToolUtils.isInstall(this, pkgName)) {
                Toast.makeText(this, R.string.not_install_qq, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } else if (qq == QZONE) {
            pkgName = mPkgNameQzone;
            if (!ToolUtils.isInstall(this, pkgName)) {
                Toast.makeText(this, R.string.not_install_qzone, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } else {
            // Any other value has no target app.
            finish();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(pkgName);
        switch (mShareContent.getShareType()) {
            case SHARE_TYPE_TEXT:
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, mShareContent.getDescription());
                break;
            case SHARE_TYPE_BMP:
                putImage(intent);
                break;
            case SHARE_TYPE_TEXT_AND_BMP:
                putImage(intent);
                intent.putExtra(Intent.EXTRA_TEXT, mShareContent.getDescription());
                break;
            case SHARE_TYPE_WEBPAGE:
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, mShareContent.getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, mShareContent.getDescription() + "\n" + mShareContent.getUrl());
                break;
        }
        startActivityForResult(intent, REQUEST_SHARE);
    }

    /**
     * The image goes as the file at the content's thumbnail path.
     */
    private void putImage(Intent intent) {
        File imgFile = new File(mShareContent.getThumbmail());
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(imgFile);
        } else {
            uri = FileProvider7.getUriForFile(this, imgFile);
        }
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Send intents give no reliable result code, so any return is reported as success.
        if (requestCode == REQUEST_SHARE) {
            if (NeshShareTool.getInstance(this).getShareListener() != null) {
                NeshShareTool.getInstance(this).getShareListener().onShareSuccess();
            }
            finish();
        }
    }
}
