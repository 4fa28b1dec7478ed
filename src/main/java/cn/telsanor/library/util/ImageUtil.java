/*
 * Loads an image file scaled down by a power of two so it fits a requested size, then writes it as
 * a JPEG to a temporary file. decodeSampledBitmapFromFile reads only the bounds first, picks the
 * sample size, then decodes; getImageFromPath builds on it and returns null for an empty path or
 * an undecodable image.
 */
package cn.telsanor.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil
{
	protected static final String TAG = "cn.telsanor.library.util.ImageUtil";
	
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
    {
        // 源图片的高度和宽度
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        int inSampleSize = 1;

        // Doubles until both scaled sides fit; 4000x3000 into 1000x1000 goes 1, 2, 4, stopping at
        // 4 since 1000 and 750 no longer exceed the limits.
        while(outHeight/inSampleSize > reqHeight || outWidth/inSampleSize > reqWidth)
        {
        	inSampleSize *= 2;
        }

        return inSampleSize;
    }
    
    /**
     * 从硬盘读取文件，并按照指定的宽高压缩读取。而不是压缩整个图片的尺寸 
     * @param filePath 文件路径
     * @param reqWidth 需求宽度,单位px
     * @param reqHeight 需要高度,单位px
     * @return 返回新的bitmap，是整个bitmap文件不是缩图
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) 
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this fills only outWidth and outHeight and allocates no
        // pixels.
        BitmapFactory.decodeFile(filePath, options);
        
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
    
    /**
     * 获取图片
     * @param filePath
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static File getImageFromPath(Context context, String filePath, int reqWidth, int reqHeight) throws Exception
    {
    	if(TextUtils.isEmpty(filePath))
    	{
    		SmartLog.i(TAG, "getImageFromPath参数path为null，取消压缩");
    		return null;
    	}
    	
        Bitmap bitmap = decodeSampledBitmapFromFile(filePath, reqWidth, reqHeight);
        if(bitmap == null)
        {
        	SmartLog.i(TAG, "getImageFromPath读取图片为null，取消压缩");
        	return null;
        }
        else
        {
        	File tempFile = FileUtil.getTempFile(context);
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            // Quality 100 adds no further JPEG loss; the shrinking comes from the sample size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            
            FileOutputStream fos = new FileOutputStream(tempFile);
            try
            {
                fos.write(baos.toByteArray());
            
                SmartLog.i(TAG, "上传图片，图片大小：" + baos.size());
            
                fos.flush();
            }
            finally
            {
                // Runs even if the write fails: streams are closed and the bitmap recycled, while
                // the exception still propagates to the caller.
                fos.close();
        	
                baos.close();   
            
                bitmap.recycle();
            }
            
            return tempFile;
        }
    }
}
