/*
 * Saves raw image bytes to a file and asks the media scanner to index it so gallery apps list it.
 */
package com.quanevo.bfg.placeholder.utils;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.quanevo.bfg.placeholder.App;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageGallery
{
	/**
	 * Writes the first nImageDataSize bytes to filePath, then has the media scanner add the file
	 * to the gallery.
	 */
	public static void setImageToGallery(String filePath, byte[] pImageData, int nImageDataSize)
	{
		try(FileOutputStream out = new FileOutputStream(filePath))
		{
			// With 4 bytes and a size of 3, only the first three bytes reach the file.
			out.write(pImageData, 0, nImageDataSize);
		}
		catch(IOException e)
		{
			Log.e("ImageGallery", "can't write " + filePath, e);
			// On a write failure the scan is skipped, so the gallery is never told about the file.
			return;
		}
		// The null callbacks mean nothing reports when the scan finishes.
		MediaScannerConnection.scanFile(App.getApp(), new String[] { filePath }, null, null);
	}
}
