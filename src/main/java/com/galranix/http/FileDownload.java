/*
 * checkDownloadInfo is the entry point. It opens an existing file at once; otherwise it shows a
 * confirm dialog, then a progress dialog that starts a background thread. That thread fetches
 * downUrl with HttpGet, writes it to saveFileName in 1024-byte chunks and posts messages to
 * mHandler. mHandler updates the progress bar and, on DOWN_OVER, opens the file and closes the
 * dialog. The download thread and the UI thread share progress and interceptFlag. mHandler is
 * bound to the Looper of the thread that constructs the object, so construction must happen on a
 * thread that has one, normally the main thread.
 */
package com.galranix.http;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import com.galranix.util.ReadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载文件并打开，保存目录为外部存储（不可用时为内部存储）下的file目录
 * 
 */
@SuppressLint("HandlerLeak")
public class FileDownload
{

    /**
     * Message shown in the first, confirm-only dialog.
     */
    private String DownloadMsg = "是否下载？";
    /* 下载中 */
    private static final int DOWN_Download = 1;
    /* 下载结束 */
    private static final int DOWN_OVER = 2;

    private Dialog noticeDialog;
    private Dialog downloadDialog;
    private ProgressBar mProgress;
    private Context mContext;
    private ProgressDialog dialog;
    /** 下载保存路径 */
    private String savePath = "";
    /** 下载的文件名 */
    private String saveFileName;
    /**
     * Replaced by the constructor's url argument before any request is made.
     */
    private String downUrl = "下载地址";
    /**
     * Written by the download thread and read in handleMessage; it stays between 0 and 100 only
     * when the content length is known.
     */
    private int progress;

    private Thread downLoadThread;
    /** 标记 是否取消下载 */
    private boolean interceptFlag = false;

    /**
     * mContext is assigned before getFileSavePath, which needs it for the internal-storage
     * fallback. With storage mounted and filename "a.pdf", saveFileName becomes
     * <external>/file/a.pdf.
     */
    public FileDownload( Context context, String filename, String url)
    {
        mContext = context;
        downUrl = url;
        savePath = getFileSavePath();
        saveFileName = savePath + File.separator + filename;
        dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在加载...");
        Log.d("saveFileName", saveFileName);
    }

    /**
     * An existing file is reused without any network access.
     */
    public void checkDownloadInfo()
    {
        if (!checkfileExcits())
        {
            showNoticeDialog();
        }
        else
        {
            openFile();
        }
    }

    private void showNoticeDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("人生四季file下载");
        builder.setMessage(DownloadMsg);
        // Only a positive button is set, so dismissing the dialog any other way ends the flow
        // without downloading.
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        noticeDialog = builder.create();
        noticeDialog.show();
    }

    private void showDownloadDialog()
    {
        AlertDialog.Builder builer = new AlertDialog.Builder(mContext);
        builer.setTitle("文件下载");
        mProgress = new ProgressBar(mContext);
        builer.setView(mProgress);
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Sets the flag read by the download loop, which stops after writing its current
                // chunk and deletes the partial file; DOWN_OVER is not sent.
                interceptFlag = true;
            }
        });
        downloadDialog = builer.create();
        downloadDialog.show();
        // The thread starts after the dialog is shown, so the cancel button is available for the
        // whole download.
        downloadfile();
    }

    // 错误提示框
    private void showErrorDialog(String msg)
    {
        // Receives the status code from the download thread on a non-200 response and closes the
        // download dialog.
        downloadDialog.cancel();
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper, and handleMessage runs
     * there, which lets it touch mProgress and the dialogs.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case DOWN_Download:
                // Reads progress when the message is handled rather than when it was sent, so
                // several queued messages can show the same latest value.
                mProgress.setProgress(progress);
                break;
            case DOWN_OVER:
                // The file is opened first, then the progress dialog is closed.
                openFile();
                downloadDialog.cancel();
                break;
            default:
                break;
            }
        };
    };

    private void downloadfile()
    {

        // Each call creates a new thread running the same Runnable.
        downLoadThread = new Thread(mdownfileRunnable);
        downLoadThread.start();
    }

    private Runnable mdownfileRunnable = new Runnable()
    {

        @Override
        public void run()
        {

            try
            {
                HttpClient client = new DefaultHttpClient();

                HttpGet get = new HttpGet(downUrl);

                HttpResponse response = client.execute(get);
                int statusCode = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                // When the server gives no length this is -1, and the progress sum turns negative;
                // for example, 512 bytes read gives (512 / -1) * 100 = -51200.
                long length = entity.getContentLength();
                Log.d("file", length + "-----------length,"+statusCode+"-----------length,");
                if (statusCode == 200)
                {
                    String reasonPhrase =response.getStatusLine().getReasonPhrase();
                    Log.d("return",reasonPhrase);
                    InputStream is = entity.getContent();
                    File file = new File(savePath);
                    // mkdir creates only the last directory level, so the parent of savePath must
                    // already exist.
                    if (!file.exists())
                    {
                        file.mkdir();
                    }
                    File fileFile = new File(saveFileName);
                    // Opening the stream truncates any existing file at this path.
                    FileOutputStream fos = new FileOutputStream(fileFile);
                    int count = 0;
                    while (true)
                    {
                        byte[] buf = new byte[1024];
                        int numread = is.read(buf);
                        // The end-of-stream -1 is added before the check. For 2048 bytes, progress
                        // goes 50, 100, and then 99, because count becomes 2047 just before
                        // DOWN_OVER is sent.
                        count += numread;
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWN_Download);
                        // read returns -1 at the end of the stream; apart from cancellation or an
                        // exception, this is the only exit from the loop.
                        if (numread <= 0)
                        {
                            // 下载完成通知打开文件
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        fos.write(buf, 0, numread);
                        // Cancel is checked only after a chunk is written. Leaving here skips
                        // DOWN_OVER, so the file is not opened, and drops the partial file.
                        if (interceptFlag)
                        {
                            fileFile.delete();
                            break;
                        }

                    }
                    // Reached after either the end of the stream or a cancellation; an IOException
                    // skips these lines and goes to the catch.
                    fos.close();
                    is.close();
                }
                else
                {
                    // 获取错误码
                    showErrorDialog(statusCode + "");
                }
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // Deletes whatever is at saveFileName, so a failed download leaves no partial file
                // to be reused by checkfileExcits.
                new File(saveFileName).delete();
            }

        }

    };

    private void openFile()
    {
        // Starts the activity chosen by the intent that ReadUtil.getPdfFileIntent builds from the
        // full path.
        mContext.startActivity(ReadUtil.getPdfFileIntent(saveFileName));
    }

    private boolean checkfileExcits()
    {
        File file = new File(saveFileName);
      
        Log.d("test", saveFileName);
        // Existence alone decides reuse; because cancellation and IOException both delete the
        // file, a file found here came from a download that finished or from elsewhere.
        return file.exists();
    }

    private String getFileSavePath()
    {
        String stateString = Environment.getExternalStorageState();
        // 是否具有外部存储
        if (stateString.equals(Environment.MEDIA_MOUNTED))
        {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "file";
        }
        else
        {
            return mContext.getFilesDir().getAbsolutePath() + File.separator + "file";
        }
    }

}
