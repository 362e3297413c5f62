/*
 * Static helpers that decode, resize, rotate, reshape, compress and save Android bitmaps. Loading
 * runs in this order: read only the image bounds, derive a power-free whole sample factor from the
 * requested size, decode at that factor, then rotate according to the file's EXIF orientation. The
 * other methods work on bitmaps already in memory: they shrink to a byte budget, clip to an oval,
 * draw share text, or write JPEG files to external storage and announce them to the media scanner.
 * Most failures are logged or printed and turn into a null result or a silently skipped write
 * rather than an exception.
 */
package com.talvotro.welove.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.talvotro.welove.R;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class BitmapUtil {

	/**
	 * Decodes only the header (inJustDecodeBounds), so no pixel memory is allocated. If the file
	 * can't be decoded, BitmapFactory leaves outWidth and outHeight at -1, and those values are
	 * returned as is.
	 */
	public static BitmapSize getBitmapSize(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();  
        opt.inJustDecodeBounds = true; 
        BitmapFactory.decodeFile(path, opt);  
        BitmapSize bitmapSize = new BitmapSize();
        bitmapSize.setWidth(opt.outWidth);
        bitmapSize.setHeight(opt.outHeight);
        return bitmapSize;
	}
	
	/**
	 * Same bounds-only decode as the path overload, reading from the whole byte array; a null
	 * array throws on .length.
	 */
	public static BitmapSize getBitmapSize(byte[] bitmapData) {
		BitmapFactory.Options opt = new BitmapFactory.Options();  
		opt.inJustDecodeBounds = true; 
		BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, opt);
		BitmapSize bitmapSize = new BitmapSize();
		bitmapSize.setWidth(opt.outWidth);
		bitmapSize.setHeight(opt.outHeight);
		return bitmapSize;
	}
	
	/**
	 * Fully decodes the file just to measure its pixel memory, then recycles it; returns 0 when
	 * decoding fails.
	 */
	public static int getBitmapByteSize(String path){
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		int bytes = 0;
		if(bitmap == null){
			return bytes;
		}
		// getAllocationByteCount exists from KitKat on and includes any reused buffer space; older
		// releases fall back to getByteCount.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			bytes = bitmap.getAllocationByteCount();
		}else{
			bytes = bitmap.getByteCount();
		}
		bitmap.recycle();
		return bytes;
	}
        

	 /**
	  * Each limited side gets ceil(raw / requested), and the larger factor wins, so both sides end
	  * up at or under the request. Example: raw 4000x3000 with request 1000x1000 gives 4 and 3, so
	  * 4. A result below 2, including one from -1 bounds or no limits, becomes 1.
	  */
	 public static int calculateInSampleSize(
	            BitmapSize rawBitmapSize, BitmapSize reqSize) {
	        // Requested width and height; a value <= 0 means no limit on that side
	        int reqWidth = reqSize.getWidth();
			int reqHeight = reqSize.getHeight();
	        double inSampleSize = 1;
	        
            if (reqWidth > 0 && reqHeight <= 0) {
                inSampleSize = Math.ceil((double) rawBitmapSize.getWidth()  / (double) reqWidth);
            } else if (reqWidth <= 0 && reqHeight > 0) {
                inSampleSize = Math.ceil((double)rawBitmapSize.getHeight()  / (double) reqHeight);
            } else if (reqWidth > 0 && reqHeight > 0) {
            	 double widthInSampleSize = Math.ceil((double)rawBitmapSize.getWidth()  / (double) reqWidth);
     	    	double heightInSampleSize = Math.ceil((double)rawBitmapSize.getHeight()  / (double) reqHeight);
     	    	inSampleSize = widthInSampleSize > heightInSampleSize ? widthInSampleSize : heightInSampleSize;
            } 
        	// The cast truncates, but the value is already whole because of Math.ceil.
        	if (inSampleSize > 1) {
                return (int) inSampleSize;
            }
            return 1;
	 }
	 
    /**
     * The requested sizes go straight into calculateInSampleSize, so 0 or a negative value means
     * no limit on that side. The decoded result then passes through getCorrectRotateBitmap, which
     * can return null when the EXIF data can't be read.
     */
    public static Bitmap loadScaledDownBitmap(String filePath, int reqWidth, int reqHeight, Bitmap.Config inPreferredConfig ) {
        BitmapSize rawBitmapSize = getBitmapSize(filePath); 
        if(WeloveLog.isLogEnabled()){
            WeloveLog.d("orig file size: " + rawBitmapSize.getWidth() + "*" + rawBitmapSize.getHeight()+" for file: "+filePath);
        }
        BitmapSize reqSize = new BitmapSize();
        reqSize.setWidth(reqWidth);
        reqSize.setHeight(reqHeight);
        int inSampleSize = calculateInSampleSize(rawBitmapSize,reqSize);
        if(WeloveLog.isLogEnabled()){
        	 WeloveLog.d("inSampleSize = "+inSampleSize+" for file: "+filePath);
        }
       
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = inSampleSize;
        opts.inPreferredConfig = inPreferredConfig;
        
        // opts.inPreferredConfig is only a preference; the decoder may still choose another
        // config.
        Bitmap resultBitmap = BitmapFactory.decodeFile(filePath, opts);
        resultBitmap = getCorrectRotateBitmap(filePath, resultBitmap);
        return resultBitmap;
    }

    /**
     * RGB_565 uses 2 bytes per pixel and has no alpha channel, half the memory of ARGB_8888.
     */
    public static Bitmap loadScaledDownBitmap(String filePath, int reqWidth, int reqHeight) {
        return loadScaledDownBitmap(filePath,reqWidth,reqHeight,Bitmap.Config.RGB_565);
    }

    /**
     * Rotate the bitmap
     */
    public static Bitmap getCorrectRotateBitmap(String filePath, Bitmap bitmap) {
        try {
            // Reading EXIF from the path can throw IOException, which leads to the null return
            // below.
            ExifInterface exifInterface = new ExifInterface(filePath);

            /*get the rotation arg*/
            int orientationInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            // A missing tag reads as the default 0 and returns the input bitmap unchanged.
            int orientationArg = 0;
            if (orientationInt == 0) {
                if(WeloveLog.isLogEnabled()){
                    WeloveLog.d("orientation is " + orientationInt + ", no need to rotate" );
                }
                return bitmap;
            } else {
                if(WeloveLog.isLogEnabled()){
                    WeloveLog.d("orientation is " + orientationInt + ", need to rotate" );
                }
                // Any nonzero value other than the three rotations, such as normal or a mirrored
                // orientation, leaves this matrix as identity, so createBitmap applies no
                // rotation.
                Matrix matrix = new Matrix();

                if (orientationInt == ExifInterface.ORIENTATION_ROTATE_90) {
                    orientationArg = 90;
                    matrix.postRotate(orientationArg);

                } else if (orientationInt == ExifInterface.ORIENTATION_ROTATE_180) {
                    orientationArg = 180;
                    matrix.postRotate(orientationArg);

                } else if (orientationInt == ExifInterface.ORIENTATION_ROTATE_270) {
                    orientationArg = 270;
                    matrix.postRotate(orientationArg);
                }


                /*rotate the bitmap*/
                return  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (IOException e) {
            WeloveLog.e("", e);
        }

        // Only reached after an IOException, so the caller gets null instead of the unrotated
        // bitmap.
        return null;
    }
	 
    /**
     * Compresses into memory and returns the encoded bytes; quility is the compressor's 0-100
     * quality value, which PNG ignores.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, Bitmap.CompressFormat format, int quility){		
    	ByteArrayOutputStream output = new ByteArrayOutputStream();
    	bitmap.compress(format, quility, output);
    	byte[] result = output.toByteArray();
    	if(WeloveLog.isLogEnabled()){
    		WeloveLog.d("result: "+result.length);
    	}
    	try{
    		output.close();
    	}catch(Exception e){
            e.printStackTrace();
    	}
	    return result;    	
    }
	 
    /**
     * Creates the file if it is absent and overwrites its content. Any exception, for example from
     * a missing parent directory, is printed and swallowed, so the caller can't tell whether the
     * write succeeded.
     */
    public static void saveBitmapToLocal(Bitmap bmp, String filePath ,Bitmap.CompressFormat format  ,int quility){
        try{
	        File file = new File(filePath);
	        file.createNewFile();
	        FileOutputStream fos = new FileOutputStream(file);
	        bmp.compress(format, quility, fos);
	        fos.flush();
	        fos.close();
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    public static void saveBitmapToLocal(Bitmap bmp, String filePath ,Bitmap.CompressFormat format){
    	saveBitmapToLocal(bmp,filePath,format,100);
    }
    
    /**
     * The album folder is named by a string resource under external storage root; mkdir creates
     * only that one level.
     */
    public static String saveImageToWeloveAlbum(Context context, Bitmap bitmap,boolean showHint) {
        File weloveAlbum = new File(Environment.getExternalStorageDirectory(),
        		ResourceUtil.getStr(R.string.welove_album));
        if (!weloveAlbum.exists()) {
        	weloveAlbum.mkdir();
        }

        // The millisecond timestamp keeps repeated saves from overwriting each other.
        String filename = "save_" + System.currentTimeMillis() + ".jpg";

        File file = new File(weloveAlbum, filename);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
        	WeloveLog.e("", e);
        	return null;
        } catch (IOException e) {
        	WeloveLog.e("", e);
        }
        
        String saveFileFullPath   = file.getAbsolutePath();
        String message			  = null;
        if (saveFileFullPath != null) {
            // The scan broadcast lets gallery apps index the new file; the optional hint shows the
            // full saved path.
            Intent scanMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse("file://" + saveFileFullPath);
            scanMediaIntent.setData(uri);
            context.sendBroadcast(scanMediaIntent);
            
            if (saveFileFullPath != null && showHint) {
                message = ResourceUtil.getStr(R.string.str_save_image_to) + " " + saveFileFullPath;
                ResourceUtil.showMsg(message);
            }
        }
        
        return saveFileFullPath;
    }
    
    
	 /**
	  * Draws an opaque oval that fills the bitmap's bounds onto a transparent ARGB_8888 canvas.
	  * SRC_IN then keeps source pixels only where that oval is opaque, so the result is the input
	  * clipped to the inscribed ellipse with transparent corners. Only the paint colour's full
	  * alpha matters, because SRC_IN replaces its RGB with the source.
	  */
	 public static Bitmap getOvalBitmap(Bitmap bmp){
	     Bitmap ovalBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
	                 Bitmap.Config.ARGB_8888);
	     Canvas canvas = new Canvas(ovalBitmap);
	     
	     final int color = 0xff424242;
	     final Paint paint = new Paint();
	     final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
	     final RectF rectF = new RectF(rect);
	     
	     paint.setAntiAlias(true);
	     canvas.drawARGB(0, 0, 0, 0);
	     paint.setColor(color);
	     canvas.drawOval(rectF, paint);
	     
	     paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	     canvas.drawBitmap(bmp, rect, rect, paint);
	     return ovalBitmap;
	 }
	 
	 /**
	  * Returns a scaled bitmap whose JPEG at quality 100 fits in MAX_SIZE kilobytes, not a byte
	  * array.
	  */
	 public static Bitmap WeChatBitmapToByteArray(Bitmap bmp, final int MAX_SIZE){
		ByteArrayOutputStream output = new ByteArrayOutputStream();
	 	bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
	    // JPEG size tracks pixel area, so the square root of the byte ratio scales each side.
	    // Example: MAX_SIZE 32 gives 32768 bytes, and a 131072-byte first encoding gives zoom 0.5.
	    // If the first encoding is already under budget, zoom exceeds 1 and the image is enlarged.
	    float zoom = (float)Math.sqrt(MAX_SIZE * 1024 / (float)output.toByteArray().length); //获取缩放比例
	     
	    Matrix matrix = new Matrix();
	    matrix.setScale(zoom, zoom);
	            
	    Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	     
	    output.reset();
	    result.compress(Bitmap.CompressFormat.JPEG, 100, output);
	            
	    // Each pass rescales the latest result, so the sides shrink geometrically (0.9, 0.81, ...)
	    // until the encoding fits.
	    while(output.toByteArray().length > MAX_SIZE * 1024){ //循环判断压缩后图片是否大于MAX_SIZE KB,大于继续压缩
	        matrix.setScale(0.9f, 0.9f); //每次缩小10%
	        result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
	        
	        output.reset();
	        result.compress(Bitmap.CompressFormat.JPEG, 100, output);
	    }
	    return result;
	    
	 }
	 
	 /**
	  * Same algorithm as WeChatBitmapToByteArray: returns the shrunk bitmap, not bytes.
	  */
	 public static Bitmap bitmapToByteArray(Bitmap bmp, final int MAX_SIZE){
			ByteArrayOutputStream output = new ByteArrayOutputStream();
		 	bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		    float zoom = (float)Math.sqrt(MAX_SIZE * 1024 / (float)output.toByteArray().length); //获取缩放比例
		     
		    Matrix matrix = new Matrix();
		    matrix.setScale(zoom, zoom);
		            
		    Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		     
		    output.reset();
		    result.compress(Bitmap.CompressFormat.JPEG, 100, output);
		            
		    while(output.toByteArray().length > MAX_SIZE * 1024){ //循环判断压缩后图片是否大于MAX_SIZE KB,大于继续压缩
		        matrix.setScale(0.9f, 0.9f); //每次缩小10%
		        result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
		        
		        output.reset();
		        result.compress(Bitmap.CompressFormat.JPEG, 100, output);
		    }
		    return result;
		    
	 }
	
	/**
	 * With the filter flag set, scaled pixels are interpolated; factors are relative, e.g. 0.5f
	 * halves that side.
	 */
	public static Bitmap scaleBitmap(Bitmap bmp, float scaleX, float scaleY) {
		Matrix m = new Matrix();
		m.postScale(scaleX, scaleY);
		Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), m, true);

		return newBmp;
	}
	 
	/**
	 * Draws the share text directly onto shareBitmap, so the caller's bitmap is changed; Canvas
	 * requires that bitmap to be mutable.
	 */
	public static String saveShareBitmapToLocalAndGetPath(Context context, Bitmap shareBitmap, String filePath) {
		Canvas tempCanvas = new Canvas(shareBitmap);
		TextPaint tempTextPaint = new TextPaint();
		tempTextPaint.setColor(ResourceUtil.getColor(R.color.alarm_wakeup_share_text_color));
		tempTextPaint.setTextSize(DensityUtil.dip2px(15.0F));
		tempTextPaint.setAntiAlias(true);
		// The format string is filled with the current user's name, the current time in the client
		// time zone, and the peer user's name.
		String shareWords = String.format(ResourceUtil.getStr(R.string.alarm_wake_up_share_word),
				UserSpaceData.getInstance().getCurUser().getUserName(),
				DateUtil.formatTime(new Date(), 10, TimeZoneUtil.getClientTimeZone()),
				UserSpaceData.getInstance().getPeerUser().getUserName());
		// The wrap width is the bitmap width minus 60dp, which matches the 30dp x offset used
		// below and leaves 30dp margins on both sides.
		StaticLayout shareWordsLayout = new StaticLayout(shareWords, tempTextPaint,
				shareBitmap.getWidth() - DensityUtil.dip2px(60.0F),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0F, false);
		// save/restore keeps the 30dp,100dp translation from leaking to later drawing on this
		// canvas.
		tempCanvas.save();
		tempCanvas.translate(DensityUtil.dip2px(30.0F), DensityUtil.dip2px(100.0F));
		shareWordsLayout.draw(tempCanvas);
		tempCanvas.restore();

		// On FileNotFoundException the error is only logged, and the path below is still returned.
		File saveFile = ScreenShotUtil.getImageFileStoreDir(context, filePath);
		if (saveFile != null) {
			try {
				FileOutputStream fos = new FileOutputStream(saveFile);
				shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				Log.e("WakeupShareDialog", "", e);
			}
		}

		return saveFile != null ? saveFile.getAbsolutePath() : null;
	}

	 /**
	  * Mutable width/height holder; fields default to 0 until set.
	  */
	 public static class BitmapSize{
		
		 private int width;
		 
		 private int height;

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}
		 
	 }
}
