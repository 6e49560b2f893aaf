/*
 * Downloads one file with HTTP GET on a background thread into the app's files directory,
 * optionally driving a DownloadProgressDialog, and reports to the owning ApkDown through its
 * handler. download streams the body in 1 KB chunks and judges completeness by comparing the bytes
 * written with the content length. Failure posts msgId 7; success posts msgId 6 or, when progress
 * is shown, starts FinishDownloadThread. install is a separate step that opens the saved file as
 * an APK and then kills the process.
 */
package com.ralberel.androidgame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import com.webclient.http.HttpRequester;
import com.webclient.http.RequestContext;
import com.webclient.http.RequestException;

final class DownloadThread extends Thread {
	/**
	 * Only stores its arguments; progress is read only when showProgressValue is true, so it may
	 * be null otherwise.
	 */
	DownloadThread(ApkDown apkdown, int formIdx, int signValue, String urlValue, String dirValue, String fileNameValue, boolean showProgressValue, DownloadProgressDialog myprogress, boolean inRootDirValue, boolean closeActivityValue) {        
        handler = new MessageHandler(this);
        owner = apkdown;
        sign = signValue;
        url = urlValue;
        dir = dirValue;
        fileName = fileNameValue;

	    inRootDir = inRootDirValue;
	    
	    progress = myprogress;
	    showProgress = showProgressValue;
	    formIndex = formIdx;
	    closeActivity = closeActivityValue;
	}
	
	/**
	 * Returns null, after printing the trace, when HttpRequester throws RequestException.
	 */
	private HttpResponse request(String requestUrl) {
		HttpResponse response = null;
		RequestContext requestcontext = new RequestContext();
		try
		{
		  response = HttpRequester.execute(owner.activity, requestUrl, "GET",requestcontext);
		}
        catch (RequestException e) {        	
        	e.printStackTrace();
		}
		return response;
	}
	
    private boolean download() {
        byte buffer[];
        int byteCount1 = 0;
        boolean result;
        result = false;
        boolean complete = false;
        FileOutputStream fileoutputstream = null;
        try {
        	
				// A null response makes the next line throw; the catch below leaves complete
				// false, so the failure message is sent.
				HttpResponse httpresponse = request(url);
				HttpEntity httpentity = null;
				// Any status other than 200 skips the transfer and is reported as an incomplete
				// download.
				if (httpresponse.getStatusLine().getStatusCode() == 200) {
				    httpentity = httpresponse.getEntity();
				    // getContentLength returns -1 when no length is sent, and the cast keeps -1.
				    int max = (int)httpentity.getContentLength();
				    if(showProgress)
				    {
				      // With showstyle 0 the bar counts kilobytes: a 2,097,152-byte body gives max
				      // 2048.
				      if(MyApp.showstyle==0)progress.setMax(max>>10);
				      else progress.setMax(max);
				    }
		
				    InputStream stream = httpentity.getContent();
		
				    if (stream != null) {
				        File file0;
				        if(!this.inRootDir)
				        {
				          myfuns.ensureDir(owner.activity.getFilesDir()+File.separator+dir);
				          file0 = new File(owner.activity.getFilesDir()+File.separator+dir, fileName);
				        }
				        else
				        {
			 	           file0 = new File(owner.activity.getFilesDir(), fileName);
				        }
			 	        fileoutputstream = new FileOutputStream(file0);
			 	        buffer = new byte[1024];
				        int count;
				        int byteCount = 0;
				        do
				            if ((count = stream.read(buffer)) != -1 && (!showProgress || !progress.cancelled)) {
				                fileoutputstream.write(buffer, 0, count);
				                byteCount += count;
				                byteCount1 = byteCount;
				                if(showProgress)
				                {
				                	int progval = byteCount;
				                	// Same unit as setMax: 5000 bytes read shows as 4 in kilobyte
				                	// mode.
				                	if(MyApp.showstyle==0)progval = progval>>10;
				                    progress.setProgress(progval);
				                }
				            } else
				            {
				                break;
				            }
				        while (true);
				    }
				    fileoutputstream.flush();
				    if (fileoutputstream != null) {
				        fileoutputstream.close();
				        fileoutputstream = null;
				    }
		
				    // With no length sent (-1), an uncancelled stream that ended is complete.
				    if (byteCount1 == max || (max < 0 && !(showProgress && progress.cancelled))) {
				    	complete = true;
				    }
			 }
			 
		} catch (Exception e) {
        	e.printStackTrace();
        	try {
        		if (fileoutputstream != null) fileoutputstream.close();
        	} catch (IOException e2) { }
		}
        
		// result is still false here, so this block always runs and result takes the value of
		// complete.
		if (!result) {
			result = complete;
			if (!complete) {
				// Failure cancels the dialog and posts msgId 7 with sign, file name, dir, url,
				// form index and close flag.
				if(showProgress)progress.cancel();
				Message msg1 = owner.handler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("msgId", 7);
				b.putInt("sign", sign);
				b.putString("filename", fileName);
				b.putString("dir", dir);
				b.putString("url", url);
				b.putInt("formidx", formIndex);
				b.putBoolean("closeactv", closeActivity);
				msg1.setData(b);
				owner.handler.sendMessage(msg1);
			} else if (!showProgress) {
				// Without a dialog, success is reported at once by msgId 6; with one,
				// FinishDownloadThread takes over.
				Log.d("", "downfile3333 ok "+fileName);
				sendStatus(sign, formIndex);
			} else
				(new FinishDownloadThread(this)).start();
		}
        
		return result;
    }
    
    /**
     * Looks for fileName directly in the files directory, the location used when inRootDir is
     * true.
     */
    public final void install() {
        // make the downloaded file readable by the package installer
        String cmd[] = new String[3];
        cmd[0] = "chmod";
        cmd[1] = "644";
        cmd[2] = owner.activity.getFilesDir()+"/" + fileName;
        ProcessBuilder processbuilder = new ProcessBuilder(cmd);

      	try {
      		processbuilder.start();   
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        Log.d("gamedev", "updata...");

        Intent intent1 = new Intent(Intent.ACTION_VIEW);
        intent1.setDataAndType(Uri.fromFile(new File(owner.activity.getFilesDir(), fileName)), "application/vnd.android.package-archive");

        owner.activity.startActivity(intent1);
        // Killing the process right after startActivity means install never returns normally.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    final void sendStatus(int signValue, int formIdx) {
        Message message = owner.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("msgId", 6);
        bundle.putInt("sign", signValue);
        //download ok!
        bundle.putInt("formidx", formIdx);
        message.setData(bundle);
        owner.handler.sendMessage(message);
    }

    /**
     * The boolean from download is discarded; the outcome reaches the owner only through handler
     * messages.
     */
    public final void run() {
        download();
    }

    private ApkDown owner;
    boolean inRootDir ;
    DownloadProgressDialog progress ;
    int sign ;
    String url ;
    String dir ;
    String fileName ;
    boolean showProgress ;
    int formIndex ;
    boolean closeActivity ;
    Handler handler ;
}
