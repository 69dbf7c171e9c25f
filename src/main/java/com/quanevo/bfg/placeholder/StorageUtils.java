/*
 * Lists the root paths of mounted storage volumes as StorageInfo entries, reaching StorageManager
 * through App's static context, so App.onCreate must have run first.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.util.ArrayList;
import java.util.List;

public class StorageUtils
{
	public static class StorageInfo
	{
		public final String path;
		
		StorageInfo(String path)
		{
			this.path = path;
		}
	}
	
	/**
	 * The root paths of the mounted storage volumes, primary external storage first.
	 */
	public static List<StorageInfo> getStorageList()
	{
		List<StorageInfo> list = new ArrayList<StorageInfo>();
		// Primary storage is added first, and only when mounted; the loop below skips the primary
		// volume so it is never listed twice.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			list.add(new StorageInfo(Environment.getExternalStorageDirectory().getPath()));
		
		StorageManager storageManager = (StorageManager) App.getApp().getSystemService(Context.STORAGE_SERVICE);
		for(StorageVolume volume : storageManager.getStorageVolumes())
		{
			// Unmounted secondary volumes are left out, and an empty list means nothing is
			// mounted.
			if(!volume.isPrimary() && Environment.MEDIA_MOUNTED.equals(volume.getState()))
				list.add(new StorageInfo(volume.getDirectory().getPath()));
		}
		return list;
	}
}
