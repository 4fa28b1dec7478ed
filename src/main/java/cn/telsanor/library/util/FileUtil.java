/*
 * Creates a new, empty, uniquely named .jpg file in the app's cache directory. Each call makes
 * another file, and none is deleted here.
 */
package cn.telsanor.library.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class FileUtil
{
	/**
	 * 新建临时文件
	 * @param context
	 * @return
	 */
	public static File getTempFile(Context context) throws IOException
	{
		return File.createTempFile("temp", ".jpg", context.getCacheDir());
	}
}
