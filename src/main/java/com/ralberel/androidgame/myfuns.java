/*
 * Static helpers shared across the game: file reads and writes under cacheDir and the bundled
 * resources, bitmap decoding and transformed drawing, zip extraction with progress, dialogs,
 * memory logging and draining received network bytes. Several helpers reuse static scratch objects
 * (decode options, one Matrix with its value and flag arrays, and a 1 MB read buffer), so
 * concurrent calls to the same helper share that state. The static fields cacheDir, app and
 * activity start null and must be assigned before the file, network or dialog helpers run. Most
 * helpers join cacheDir and a name with no separator, while saveFile inserts '/'.
 */
package com.ralberel.androidgame;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Debug;
import android.util.Log;
import android.widget.EditText;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class myfuns {
	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	private static Matrix matrix = new Matrix();
	/**
	 * Slots used by drawTransformed: 0-1 translate, 2-3 scale, 4-5 skew, 6 rotation degrees, 7-8
	 * rotation pivot, and 7-14 and 15-22 the source and destination points for perspective.
	 */
	private static float[] matrixValues=new float[30];
	/**
	 * Per-operation switches: 0 translate, 1 scale, 2 skew, 3 rotate (1 about the origin, 2 about
	 * the pivot), 4 perspective.
	 */
	private static  int[] matrixFlagValues=new int[11];
	private static float[] srcarray=new float[8];
	private static float[] dstarray=new float[8];

	static MyApp app = null;
	static Activity activity = null;
	/**
	 * Scratch buffer for resource reads in readFileBytes; a read stops when the buffer is full, so
	 * at most 1048576 bytes come back.
	 */
	private  static  byte[] buffer =new byte[1024*1024];

	static String 	cacheDir = null;

	/**
	 * Written by logMemoryInfo, which getAvailMemMb calls first so that the value is fresh.
	 */
	private static  int  availMemMb = 0;
	static int  getAvailMemMb(Activity activity){
		logMemoryInfo(activity);
		return 	availMemMb;
	}
	/**
	 * The return code shows how far the save got: 0 if the open failed, 1 if the write failed, 2
	 * if the close failed, 3 on success.
	 */
	static 	int saveFile(String saveFile,byte [] bytes)	{
		int retcode= 0;
		Log.d("devuser", "savefilename ="+saveFile+" length b="+Integer.toString(bytes.length)	     );
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(cacheDir+"/"+saveFile);
			retcode= 1;  
			fileOutputStream.write(bytes);
			retcode= 2;
			fileOutputStream.close();
			retcode= 3;  
		} 
		catch (Exception e) {
			Log.d("devuser","savefile wrong "+Integer.toString(retcode) );
			e.printStackTrace();
			// Only at code 1 is the stream open and unclosed; at code 2, close itself has already
			// thrown.
			if(retcode==1)
				try { fileOutputStream.close(); } catch (IOException e2) { }
		}
		return retcode;
	}
	/**
	 * Returns null when the file is missing, cannot be opened, or does not decode. When
	 * MyApp.changebmp is set, the result is scaled by bl_x and bl_y, e.g. 200x100 with factors 1.5
	 * and 2 becomes 300x200.
	 */
	static Bitmap loadBitmap(String fname,int bpp){
		if(bpp==0)
			decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565; 
		else
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888; 
		{
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			File bitmapFileObj = new File(cacheDir+fname);
			if (bitmapFileObj.exists()) {
				InputStream bitmapInputStream;
				try {bitmapInputStream = new FileInputStream(cacheDir+fname);		
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
				}
				Bitmap  bmp = BitmapFactory.decodeStream(bitmapInputStream);
				try {
					bitmapInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(bmp!=null)
				{
					if(MyApp.changebmp)
						return	Bitmap.createScaledBitmap(bmp,  (int)(MyApp.bl_x*bmp.getWidth()), (int)(MyApp.bl_y*bmp.getHeight()), true);
					else
						return bmp	;
				}
			} else
				return null;
		}
		return null;
	}
	/**
	 * Returns the text after the first '=' of the first line that starts with name+"=", e.g. name
	 * "h" in ["w=320","h=480"] gives "480"; because "=" is part of the match, "w" does not match
	 * "width=5". A missing key and an empty value both give "".
	 */
	static  String findParam(List lines,String name){
		for (int i = 0; i < lines.size(); i++) {
			String paramstr = (String) lines.get(i);	if (  paramstr .indexOf(name+"=")==0)	 {
				return paramstr.substring(paramstr.indexOf("=")+1); 
			}
		}
		return "";
	}


	/**
	 * The emptiness check runs before trim, so a whitespace-only line is kept and stored as "".
	 */
	static List readAssetLines(Application context,int filetype,String fname) throws IOException {
		List lines = new ArrayList();
		BufferedReader bReader = new BufferedReader(new InputStreamReader(context
				.getResources().getAssets().open(fname)));
		String line = null;
		while ((line = bReader.readLine()) != null) {
			if("".equals(line)){
				continue;
			}
			lines.add(line.trim()); 
		}
		bReader.close();
		return lines;
	}

	private static  byte[]  randomKey = new byte []{};
	private static  int  keyRange = 4;
	static {
		// Replaces the empty initial array before initRandomKey fills it, because that method
		// writes 16 slots.
		randomKey = new byte [16] ;
		initRandomKey(keyRange);	
	}
	private static void initRandomKey(int keyRange) {

		myfuns.keyRange = keyRange;
		for (int i = 0; i < 16; i++) {
			// Each byte falls in 0..keyRange-1, which is 0..3 with the default range of 4.
			randomKey[i] = (byte) (Math.random() * keyRange);
		}
	}

	/**
	 * The negative button only closes the dialog; the positive one gives the EditText, the form
	 * index and the event number, in that order, to InputConfirmListener.
	 */
	static void showInputDialog(Context cxt, String title, int eventNo,int formidx) { 

		final EditText input = new EditText(cxt);
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(title).setIcon(
				android.R.drawable.ic_dialog_info).setView(input)
				.setNegativeButton("取消", null);
		builder.setPositiveButton("确认", new InputConfirmListener(input,
				formidx, eventNo));

		builder.show();
	}


	/**
	 * box is in unscaled units, and every position and size is multiplied by bl_x/bl_y. The
	 * picture is drawn into (0,0,width,height) and placed by the matrix. A negative dps rotates by
	 * -dps degrees about the scaled box centre and then moves to the box corner. Values 1 to 7
	 * mirror, flip or turn by a quarter; any other value leaves all flags clear, so the matrix
	 * stays identity.
	 */
	static void drawTransformed(Canvas c, int dps,Bitmap bitmap,Rect src,RectF box,float bl_x,float bl_y){
		float boxLeft = box.left,boxTop = box.top,boxRight=box.right,boxBottom=box.bottom;
		int matrixFlags[] = matrixFlagValues;
		float [] matrixValues = myfuns.matrixValues; 
		// Clears the flags left by the previous call, because the arrays are shared static state.
		for(int i = 0; i < 10; i++)
			matrixFlags[i] = 0;
		if(dps < 0) {//rotate
			matrixFlags[0] = 1;//translate
			matrixValues[0] = boxLeft * bl_x;
			matrixValues[1] = boxTop * bl_y;
			matrixFlags[1] = 1;//scale
			matrixValues[2] = bl_x*1;
			matrixValues[3] = bl_y*1;
			matrixFlags[3] = 2;//rotate
			matrixValues[6] = -dps;
			matrixValues[7] = box.width() * bl_x/ 2f;
			matrixValues[8] = box.height() * bl_y/ 2f;
		}
		else 
		{
			switch(dps ){
			case 1://mirror
				matrixFlags[0] = 1;//translate
				matrixFlags[1] = 1;//scale
				// A negative x scale mirrors about x=0, so translating to the right edge brings it
				// back into the box; e.g. left 10, right 110, bl_x 1: x maps to 110-x, and 0..100
				// lands on 110..10.
				matrixValues[0] = boxRight * bl_x;
				matrixValues[1] = boxTop * bl_y;
				matrixValues[2] = -bl_x*1;
				matrixValues[3] = bl_y*1;
				break;
			case 2://vertical flip
				matrixFlags[0] = 1;//translate
				matrixFlags[1] = 1;//scale
				matrixValues[0] = boxLeft * bl_x;
				matrixValues[1] = boxBottom * bl_y;
				matrixValues[2] = bl_x*1;
				matrixValues[3] = -bl_y*1;
				break;
			case 3:
				matrixFlags[0] = 1;//translate
				matrixFlags[1] = 1;//scale
				matrixValues[0] = boxRight * bl_x;
				matrixValues[1] = boxBottom * bl_y;
				matrixValues[2] = -bl_x*1;
				matrixValues[3] = -bl_y*1;
				break;					
			case 4://rotate90
				matrixFlags[0] = 1;//translate
				matrixFlags[1] = 1;//scale
				// The scale factors are swapped because after a 90-degree turn the picture's x
				// axis lies along the screen's y axis. With box (0,0,100,50) and factors 1, a
				// point (x,y) ends at (50-y, x), so the 100x50 picture fills x 0..50 and y 0..100.
				matrixValues[2] = bl_y*1;
				matrixValues[3] = bl_x*1;
				matrixFlags[3] = 1;
				matrixValues[6] = 90;
				matrixValues[0] = bl_x*(boxLeft+box.height());
				matrixValues[1] = bl_y*(boxTop);
				break;
			case 5://rotate90 with flip
				matrixFlags[0] = 1;//translate
				matrixFlags[1] = 1;//scale
				matrixValues[2] = bl_y*1;
				matrixValues[3] = -bl_x*1;
				matrixFlags[3] = 1;
				matrixValues[6] = 90;
				matrixValues[0] = bl_x*(boxLeft);
				matrixValues[1] = bl_y*(boxTop);
				break;	     
			case 6://rotate270              
				matrixFlags[0] = 1;//translate
				matrixFlags[1] = 1;//scale
				matrixValues[2] = bl_y*1;
				matrixValues[3] = bl_x*1;
				matrixFlags[3] = 1;
				// Turning by -90 maps (x,y) to (y,-x), so the y offset adds the box width to bring
				// the picture back below its top edge.
				matrixValues[6] = -90;
				matrixValues[0] = bl_x*(boxLeft);
				matrixValues[1] = bl_y*(boxTop+box.width());
				break;	     
			case 7://rotate90 with flip
				matrixFlags[0] = 1;//translate
				matrixFlags[1] = 1;//scale
				matrixValues[2] = -bl_y*1;
				matrixValues[3] = bl_x*1;
				matrixFlags[3] = 1;
				matrixValues[6] = 90;
				matrixValues[0] = bl_x*(boxLeft+box.height());
				matrixValues[1] = bl_y*(boxTop+box.width());
				break;
			}   
		}  

		float[] values = myfuns.matrixValues;
		int[] flags = myfuns.matrixFlagValues;
		Matrix mtx = myfuns.matrix;
		
		// post-calls apply after the earlier steps, so the fixed order is perspective, scale,
		// skew, rotate, translate, and the translation is never scaled.
		mtx.reset();
		if( flags[4]==1) {//perspective
			for(int i=0;i<8;i++)
				myfuns.srcarray[i]=values[7+i];
			for(int i=0;i<8;i++)
				myfuns.dstarray[i]=values[15+i];
			mtx.setPolyToPoly(myfuns.srcarray, 0, myfuns.dstarray, 0, 4);
		}		 

		if( flags[1]==1) {//scale
			mtx.postScale(values[2],values[3]);
		}		 
		if( flags[2]==1) {//skew
			mtx.postSkew(values[4] ,values[5]);
		}		 
		if( flags[3]==1) {//rotate
			mtx.postRotate(values[6]);
		} 	
		else
		if( flags[3]==2 ) {//rotate point
			mtx.postRotate(values[6],values[7],values[8]);
		}
		if( flags[0]==1 ) {//translate
			mtx.postTranslate(values[0] ,values[1]);
		} 

		c.save();
		// setMatrix replaces the canvas matrix rather than combining with it; save and restore
		// bring back the previous transform.
		c.setMatrix(mtx);
		drawBitmapInRect(c,bitmap,src,new RectF(0, 0, box.width(),  box.height()));
		c.restore();	 	
	}

	static void drawBitmapInRect(Canvas c,Bitmap b,Rect src,RectF dst ){
		c.save();
		c.translate(dst.left, dst.top);
		// Scale is the ratio of the destination size to the source size, e.g. src 64x32 into dst
		// 128x32 gives 2 and 1; the bitmap is drawn at source size and stretched by this scale.
		c.scale(dst.width()/ src.width(),dst.height()/ src.height());//缩放.   
		c.drawBitmap(b, src, new Rect(0, 0, src.width(), src.height()), null);
		c.restore();
 	}


	static void deleteRecursive( File fileOrDirectory) {
		if (fileOrDirectory.exists()==false  )
			return ;
		if( fileOrDirectory.isFile() ){
			fileOrDirectory.delete();
			return ;
		}
		// Children are deleted before their parent because File.delete removes only empty
		// directories; a null listing is treated like an empty one.
		if( fileOrDirectory.isDirectory() ){
			File[] files = fileOrDirectory.listFiles();
			if(files==null||files.length==0)
			{
				fileOrDirectory.delete();
				return  ;
			}
			for (File child : files)
				deleteRecursive(child);
			fileOrDirectory.delete();
		}

	}								   


	static void ensureDir(String dir) {
		File fl = new File(dir);
		if (!fl.exists()) {
			fl.mkdirs();
		}
	}

	/**
	 * Entry names are appended straight to targetDir, so it must end with a separator. Progress
	 * is downsizenow*100/downsizeall, reported through MyApp.pd.
	 */
	static void   unzipFile(String zipFile,String targetDir )
	{   	
		FileInputStream fInput = null;
		ZipInputStream inZip = null;
		try {
			fInput = new FileInputStream(zipFile);
			// available() serves as the total for the progress bar; the progress counter restarts
			// at zero for each archive.
			MyApp.downsizeall= fInput.available();
			MyApp.downsizenow=0;
			inZip = new ZipInputStream(new BufferedInputStream(fInput));
			ZipEntry zipEntry;
			String entryName;
			while((zipEntry = inZip.getNextEntry()) != null)
			{
				BufferedOutputStream bos = null;
				try{
					byte[] b = new byte[1024*4];          		

					entryName = zipEntry.getName(); 		

					File outFile = new File( targetDir+entryName); 	 

					// skip entries that would land outside the target directory
					if (!outFile.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
						continue;
					}

					if (zipEntry.isDirectory()) { 
						outFile.mkdirs(); 		
					} else {  		    	 
						// Parent folders are created here as well, for entries whose directory
						// entry comes later or is absent.
						File parent = new File(outFile.getParent());      
						if (!parent.exists()) {       
							parent.mkdirs();          
						}

						FileOutputStream  outFileStream=new FileOutputStream(outFile);        
						bos = new BufferedOutputStream(outFileStream, 4096); 
						int count;
						// read returns -1 at the end of the current entry, not at the end of the
						// archive.
						while((count = inZip.read(b, 0, 4096)) != -1 )
						{  
							bos.write(b, 0, count);
							MyApp.downsizenow+=count;
							MyApp.pd.setProgress(MyApp.downsizenow*100/MyApp.downsizeall);  
						}
						bos.flush();
						bos.close();
					}
				}
				catch(Exception ex)
				{
					Log.e("","unzip wrong..."+zipEntry);
					ex.printStackTrace();
					if(bos!=null)
						try { bos.close(); } catch (IOException e) { }
				}
			}

			inZip.close();

			fInput.close();
		}
		catch(Exception ex)
		{
			Log.e("","unzip wrong123..."+zipFile);

			ex.printStackTrace();
			try {
				if(inZip!=null) inZip.close();
				if(fInput!=null) fInput.close();
			} catch (IOException e) { }
		}
	}

	/**
	 * Needs the static activity field to be set; the positive button passes event to
	 * ExitDialogClickListener.
	 */
	static void showMessage(String title,String msg,int event){
		new AlertDialog.Builder(activity).setTitle(title)
		.setMessage(msg)
		.setPositiveButton("确定", new ExitDialogClickListener(event)
		)
		.create().show();
	}

	/**
	 * Note the argument order passed to EventDialogClickListener: eventsecond first, then event,
	 * then the message.
	 */
	static void showConfirm(String title,String msg,int event, int eventsecond){
		new AlertDialog.Builder(activity).setTitle(title)
		.setMessage(msg)
		.setPositiveButton("确定", new EventDialogClickListener(eventsecond,event,msg)
		)
		.setNegativeButton("取消", new  CancelListener())
		.create().show();
	}

	/**
	 * Returns null when there is no MyNet or socket or nothing is buffered. Otherwise it copies
	 * recvBuffer.length bytes, e.g. 12, into a new 12-byte array and resets the length to 0 so the
	 * same bytes are not returned twice.
	 */
	static 	byte[] takeNetBuffer(){
		byte[] buffer =null;	
		if( app.mynet!=null&&app.mynet.socket!=null){
			// Copy and reset happen together under recvBuffer's monitor, so that other code
			// locking it cannot interleave between them.
			synchronized( app.mynet.recvBuffer )  { 
				if(app.mynet.recvBuffer.length != 0 )   {  
					buffer = new byte[ app.mynet.recvBuffer.length  ];
					System.arraycopy(app.mynet.recvBuffer.data, 0, buffer, 0, app.mynet.recvBuffer.length);
					app.mynet.recvBuffer.length = 0 ;
				}
			}
		}
		return buffer;
	}

	static byte[] getPackageBytes(Activity a, int index) {
		String value;
		if (index == 0) {
			value = a.getPackageName();
		} else {
			value = app.url00; 
		}
		// getBytes uses the platform default charset.
		return value.getBytes();
	} 

	static void logMemoryInfo(Activity a) {
		Log.i("logMem", "NativeHeapSizeTotal:"+(Debug.getNativeHeapSize()>>10));
		Log.i("logMem", "NativeAllocatedHeapSize:"+(Debug.getNativeHeapAllocatedSize()>>10));
		Log.i("logMem", "NativeAllocatedFree:"+(Debug.getNativeHeapFreeSize()>>10));

		ActivityManager am = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		Log.i("logMem", "系统剩余内存:"+(mi.availMem>>10)+"k");
		 // A shift by 20 turns bytes into whole megabytes, e.g. 536870912 gives 512; a shift by 10
		 // above gives kilobytes.
		 availMemMb =  (int) (mi.availMem>>20);
		Log.i("logMem", "系统是否处于低内存运行："+mi.lowMemory);
		Log.i("logMem", "当系统剩余内存低于"+(mi.threshold>>10)+"K时就看成低内存运行");
		Debug.MemoryInfo dmi = new Debug.MemoryInfo();
		Debug.getMemoryInfo(dmi); 
		Log.i("logMem", "dalvikPrivateDirty:"+(dmi.dalvikPrivateDirty));
		Log.i("logMem", "dalvikPss:"+(dmi.dalvikPss));
		Log.i("logMem", "dalvikSharedDirty:"+(dmi.dalvikSharedDirty));
		Log.i("logMem", "nativePss:"+(dmi.nativePss));
		Log.i("logMem", "nativeSharedDirty:"+(dmi.nativeSharedDirty));
		Log.i("logMem", "otherPrivateDirty:"+(dmi.otherPrivateDirty));
		Log.i("logMem", "otherPss:"+(dmi.otherPss));
		Log.i("logMem", "otherSharedDirty:"+(dmi.otherSharedDirty));
	}

	static void deleteByPath(String path) {
		File file = new File(path);
		deleteRecursive(file);
	}

    /**
     * Source 0 reads cacheDir+fname, sized by File.length; any other source loads a classpath
     * resource relative to the activity's class. Returns null if the file is missing or any
     * exception occurs.
     */
    static byte[] readFileBytes(String fname,int source ){
		byte[] redbytes=null;
		try {
			int filesize =0;
			{
				Log.d("devuser", "filepath= "+fname+" "+source);
				 if(source==0)  { 
					    File file   =new File (cacheDir+fname)	;
					    if(file .exists()==false) {
							Log.e("", "没找到文件0 "+fname);
					    	return		null;
					    }
		 				InputStream cacheInputStream = new FileInputStream (cacheDir+fname); 
		                byte[]  bytes  =new byte [(int)file.length()];
		                int got;
		                // A read may return fewer bytes than asked, so the loop continues until
		                // the array is full or the stream ends.
		                while ( filesize < bytes.length && ( got = cacheInputStream.read( bytes, filesize, bytes.length - filesize ) ) > 0 )
		                	filesize += got;
		                cacheInputStream.close();
		    			return	  bytes	;
				 }
					InputStream fis = activity.getClass().getResourceAsStream(  fname ) ;
	                if(fis==null){  
	                	Log.e("", "没找到文件"+fname);	
		    			return	  null	;
	                }	
	                int count;
		            do {
		            	// Once filesize reaches buffer.length, a zero-length read returns 0 and
		            	// ends the loop; this is what caps resource data at the buffer size.
		            	count = fis.read(buffer, filesize, buffer.length - filesize);
		            	if (count > 0)
		            		filesize += count;
		            } while (count > 0);
	                fis.close();
	    			redbytes=new byte[filesize];
	    			// Copies only the filled part, because the shared buffer is reused on the next
	    			// call.
	    			System.arraycopy(buffer, 0, redbytes,0 ,filesize);
	    			return redbytes	;
			}
	    		 
		} catch (Exception e) {
				e.printStackTrace();
				redbytes = null;
		}
		return redbytes	;
	}
}
