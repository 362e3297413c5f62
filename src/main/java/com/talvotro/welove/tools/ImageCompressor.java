/*
 * Shrinks an image file to fit a target box, corrects its EXIF rotation and re-encodes it as JPEG
 * under a size cap. It works either synchronously through compressImage or on a background
 * AsyncTask through starCompress. The one shared instance holds a single listener and a single
 * cookie, both set through the fluent with* methods. Each task copies the cookie when it is
 * created but reads the listener only when its callbacks run. Results come back as a parcelable
 * CompressResult carrying the source path, the written path and a status.
 */
package com.talvotro.welove.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    private static final String LOG_TAG = "ImageCompressor";
	private static ImageCompressor instance = null;

	/**
	 * Defaults used by starCompressWithDefault: a 720 by 1280 box and a 100 KB cap.
	 */
	private static final int DEFAULT_OUTWIDTH = 720;
	private static final int DEFAULT_OUTHEIGHT = 1280;
	private static final int DEFAULT_MAXFILESIZE = 100;  //100kb

	/**
	 * Application context kept by the singleton, used for path resolution and for the output
	 * directory.
	 */
	private Context context;

	private ImageCompressor(Context context){
		this.context = context;
	}

	/**
	 * Creates the instance on the first call using that caller's application context; the context
	 * argument of later calls is ignored.
	 */
	public static ImageCompressor getInstance(Context context){
		if(instance == null){
			synchronized (ImageCompressor.class){
				if(instance == null){
					instance = new ImageCompressor(context.getApplicationContext());
				}
			}
		}

		return instance;
	}

	/**
	 * One listener serves the whole singleton, so setting a new one also changes which listener
	 * receives callbacks from tasks still running.
	 */
	private CompressListener compressListener;
	public ImageCompressor withListener(CompressListener compressListener){
		this.compressListener = compressListener;
		return this;
	}

	/**
	 * Handed back unchanged in onCompressEnd; each task captures it when starCompress runs, so
	 * changing it afterwards does not affect tasks already started.
	 */
	private Object cookie;
	public ImageCompressor withCookie(Object cookie){
		this.cookie = cookie;
		return this;
	}

	public interface CompressListener{
		void onCompressStart();

		void onCompressEnd(CompressResult compressResult, Object cookie);
	}
	
	/**
	 * compress image file
	 *
	 * @param inFilePath
	 * @param outWidth
	 * @param outHeight
	 * @param maxMemmorrySize :kb
	 * @param outFile
	 * @return
	 */
	public String compressImage(String inFilePath, int outWidth, int outHeight, int maxMemmorrySize, File outFile) {

		// The path is parsed as a Uri and resolved through UriUtil to the path that both decode
		// calls and the EXIF reader use.
		inFilePath = UriUtil.getAbsoluteFilePath(context, Uri.parse(inFilePath));

		// decode bitmap info
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(inFilePath, options);

		// bitmap size
		float actualWidth = options.outWidth;
		float actualHeight = options.outHeight;
		// out image size
		float maxWidth = outWidth;
		float maxHeight = outHeight;
		// resize rate
		float sRate = actualWidth / actualHeight;
		float eRate = maxWidth / maxHeight;

		// Fits the image inside the box, keeping its aspect ratio, only when it overflows.
		// Example: 3000x4000 into 720x1280 gives sRate 0.75 against eRate 0.5625, so the
		// width-bound branch sets 720x960. An image already inside the box keeps its size.
		if (actualWidth > maxWidth || actualHeight > maxHeight) {
			if (sRate < eRate) {
				actualWidth = sRate * maxHeight;
				actualHeight = maxHeight;
			} else if (sRate > eRate) {
				actualHeight = maxWidth / sRate;
				actualWidth = maxWidth;
			} else {
				actualWidth = maxWidth;
				actualHeight = maxHeight;
			}
		}

		// Decoding at a reduced sample size first keeps memory low; the exact target size is
		// reached by the scale step below.
		options.inSampleSize = computSampleSize(options, actualWidth, actualHeight);
		options.inJustDecodeBounds = false;

		Bitmap bmp = null;
		try {
			// An OutOfMemoryError is logged and leaves bmp null, which ends the method with null.
			bmp = BitmapFactory.decodeFile(inFilePath, options);
		} catch (OutOfMemoryError e) {
			Log.e(LOG_TAG, "",e);
		}

		if (bmp == null) {
			return null;
		}

		Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, (int) actualWidth, (int) actualHeight, true);
		// createScaledBitmap can return the same bitmap when the size is unchanged, so only a
		// distinct source is recycled and the bitmap still in use is kept.
		if (scaledBmp != bmp) {
			bmp.recycle();
		}
		bmp = scaledBmp;

		Matrix matrix = new Matrix();

		try {
			ExifInterface exif = new ExifInterface(inFilePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

			// Only the three rotation values change the matrix; mirrored or undefined orientations
			// leave it as the identity. Rotation happens after scaling, so a 90 or 270 degree turn
			// swaps the output sides: 720x960 becomes 960x720.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				// 90
				matrix.postRotate(90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				// 180
				matrix.postRotate(180);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				// 270
				matrix.postRotate(270);
			}
		} catch (IOException e) {
			// An unreadable EXIF block aborts the whole compression with null instead of skipping
			// the rotation.
			Log.e(LOG_TAG, "",e);
			return null;
		}

		Bitmap finalBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

		// compress
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		finalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 压缩图片

		int size = baos.toByteArray().length;

		// if over max file size, loop to compress file
		int maxMemorySize = maxMemmorrySize;  //kb
		// Size is compared in whole kilobytes by integer division, so 102,399 bytes counts as 99
		// KB and passes a 100 KB cap. Each pass re-encodes the bitmap at 5 points lower quality
		// (100, 95, ... 0), which allows at most 21 encodes. At quality 0 the loop stops even if
		// the result is still over the cap.
		while ((size / 1024) > maxMemorySize) {
			Log.d(LOG_TAG, "over maxMemmorrySize");
			baos.reset(); // 重置baos即清空baos
			quality -= 5;
			quality = Math.max(0, quality);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			size = baos.toByteArray().length;
			if (quality == 0) {
				break;
			}
		}
		
		// The encoded bytes are now held in baos, so the bitmap is no longer needed.
		finalBitmap.recycle();

		// With a null outFile the encoded bytes are dropped and the method returns null, so a
		// non-null result means the bytes were written without error.
		if (outFile != null) {
			FileOutputStream fos = null;
			try {
				if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
					outFile.getParentFile().mkdirs();
				}

				if (!outFile.exists()) {
					outFile.createNewFile();
				}
				// Opening the stream truncates any existing file, so a reused path is overwritten,
				// not appended to.
				fos = new FileOutputStream(outFile.getPath());
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				bos.write(baos.toByteArray());
				bos.flush();
			} catch (FileNotFoundException e) {
				Log.e(LOG_TAG, "",e);
				return null;
			} catch (IOException e) {
				Log.e(LOG_TAG, "",e);
				return null;
			} finally {
				try {
					baos.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "",e);
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						Log.e(LOG_TAG, "",e);
					}
				}
			}
			return outFile.getPath();
		}

		try {
			baos.close();
		} catch (IOException e) {
			Log.e(LOG_TAG, "",e);
		}
		return null;
	}

	/**
	 * Writes to a fresh timestamp-named .jpg under the "compress_image" store directory that
	 * getOutputFile builds.
	 */
	public String compressImage(String inFilePath, int outWidth, int outHeight, int maxMemorrySize){
		return compressImage(inFilePath, outWidth, outHeight, maxMemorrySize, getOutputFile());
	}
	

	/**
	 * Picks the decoder's subsampling factor from the rounded ratios of original to target size,
	 * taking the smaller one. Example: 3000x4000 to 720x960 gives round(4.17) for both sides, so
	 * 4. An image that already fits keeps 1.
	 */
	private int computSampleSize(BitmapFactory.Options options, float maxWidth, float maxHeight) {
		int inSampleSize = 1;

		int width = options.outWidth;
		int height = options.outHeight;
		if (width > maxWidth || height > maxHeight) {

			final int widthRatio = Math.round((float) width / maxWidth);
			final int heightRatio = Math.round((float) height / maxHeight);
			inSampleSize = Math.min(widthRatio, heightRatio);
		}

		return inSampleSize;
	}

	private File getOutputFile(){
		File cacheFile = DiskUtil.getImageFileStoreDir(context, "compress_image");
		// The millisecond timestamp gives each call a new file name.
		String saveFileName = "compress_" + System.currentTimeMillis();
		String saveFileFormat = ".jpg";
		File outFile = DiskUtil.getImageFileStorePath(cacheFile, saveFileName, saveFileFormat);

		return outFile;
	}

	/*
  method to compress file
  */
	public void starCompress(String inFilePath, int outWidth, int outHeight, int maxFileSize){

		// AsyncTask parameters here are all Strings, so the numbers travel as text and are parsed
		// back in doInBackground.
		new CompressTask(cookie).execute(inFilePath, outWidth + "", outHeight +"", maxFileSize +"");

	}

	public void starCompressWithDefault(String inFilePath){

		new CompressTask(cookie).execute(inFilePath, DEFAULT_OUTWIDTH + "", DEFAULT_OUTHEIGHT +"", DEFAULT_MAXFILESIZE +"");

	}

	/**
	 * Runs compressImage in doInBackground, with listener calls in onPreExecute before the work
	 * and in onPostExecute after it.
	 */
	private class CompressTask extends AsyncTask<String, Void, CompressResult>{

		private Object compressCookie;
		public CompressTask(Object cookie){
			compressCookie = cookie;
		}

		@Override
		protected CompressResult doInBackground(String... params) {

			String inFilePath = params[0];
			int outWidth = Integer.parseInt(params[1]);
			int outHeight = Integer.parseInt(params[2]);
			int maxFileSize = Integer.parseInt(params[3]);

			CompressResult compressResult = new CompressResult();
			String outPath = null;
            try {
                // The file path becomes a Uri string here and is resolved back to a path inside
                // compressImage; any exception, including one from this conversion, leaves outPath
                // null.
                Uri uri = UriUtil.getUriForFile(context, new File(inFilePath));
                outPath = compressImage(uri.toString(), outWidth, outHeight, maxFileSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
			compressResult.setSrcPath(inFilePath);
			compressResult.setOutPath(outPath);
			// Status starts as RESULT_OK in the constructor, so only a null path switches it to
			// RESULT_ERROR.
			if(outPath == null){
				compressResult.setStatus(CompressResult.RESULT_ERROR);
			}

			return compressResult;
		}

		@Override
		protected void onPreExecute() {
			if(compressListener != null){
				compressListener.onCompressStart();
			}
		}

		@Override
		protected void onPostExecute(CompressResult compressResult) {
			if(compressListener != null){
				compressListener.onCompressEnd(compressResult, compressCookie);
			}
		}
	}

	public static class CompressResult implements Parcelable{
		public static final int RESULT_OK = 0;
		public static final int RESULT_ERROR = 1;

		private int status;
		private String srcPath;
		private String outPath;

		public CompressResult(){
			status = RESULT_OK;
		}

		/**
		 * Fields must be read in the same order writeToParcel writes them: status, then source
		 * path, then output path.
		 */
		protected CompressResult(Parcel in) {
			status = in.readInt();
			srcPath = in.readString();
			outPath = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(status);
			dest.writeString(srcPath);
			dest.writeString(outPath);
		}

		public static final Creator<CompressResult> CREATOR = new Creator<CompressResult>() {
			@Override
			public CompressResult createFromParcel(Parcel in) {
				return new CompressResult(in);
			}

			@Override
			public CompressResult[] newArray(int size) {
				return new CompressResult[size];
			}
		};

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getSrcPath() {
			return srcPath;
		}

		public void setSrcPath(String srcPath) {
			this.srcPath = srcPath;
		}

		public String getOutPath() {
			return outPath;
		}

		public void setOutPath(String outPath) {
			this.outPath = outPath;
		}
	}

}
