/*
 * Sets up the image loader singleton with default settings when the process starts, before any
 * screen loads an image.
 */
package cn.telsanor.library.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class LibraryApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
