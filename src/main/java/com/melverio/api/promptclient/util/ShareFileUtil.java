/*
 * Copies an asset image to a per-package .jpg in a fixed folder on external storage so it can be
 * shared by file path, and returns that path. Before writing, the folder is made and given a
 * .nomedia marker. A static flag, set by the first call, lets later calls return an existing copy
 * at once. Otherwise an existing copy is kept when its available() byte count matches the asset's,
 * and rewritten when it does not.
 */
package com.melverio.api.promptclient.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareFileUtil {
	private static final String FILE_FOLDER = "melverio/promptImgs/";
	private static final String FILE_NOMEDIA = ".nomedia";

	/**
	 * Once set it stays true, even when the call that set it fails.
	 */
	private static boolean _isChecked = false;

	private static void prepareDirectory() throws IOException {
		File externalFolder = new File(Environment.getExternalStorageDirectory(), FILE_FOLDER);
		prepareNoMediaDirectory(externalFolder);
	}
	
	public static void prepareNoMediaDirectory(File directory) throws IOException {
		if (!directory.exists()) {
			directory.mkdirs();
		} else if (directory.isFile()) {
			directory.delete();
			directory.mkdirs();
		}
		
		File nomediaFile = new File(directory, FILE_NOMEDIA);
		if (!nomediaFile.exists()) {
			nomediaFile.createNewFile();
		}
	}
	
	public static String getShareFileFromAsset(Context context, String assetName) {
		InputStream newFileStream = null;
		BufferedOutputStream newFileOutputStream = null;
		try {
			// For package a.b the file is melverio/promptImgs/a.b.jpg under the external storage
			// root.
			File shareFile = new File(Environment.getExternalStorageDirectory(), FILE_FOLDER + context.getPackageName() + ".jpg");
			if (_isChecked && shareFile.exists()) {
				return shareFile.getAbsolutePath();
			} else {
				_isChecked = true;
			}
			
			AssetManager assets = context.getResources().getAssets();
			newFileStream = assets.open(assetName);
			
			if (shareFile.exists()) {
				int newFileSize = newFileStream.available();
				
				InputStream oldFileStream = new FileInputStream(shareFile);
				
				int oldFileSize = oldFileStream.available();
				
				closeQuietly(oldFileStream);
				
				// Equal size is the only check, so contents are not compared.
				if (newFileSize != oldFileSize) {
					shareFile.delete();
				} else {
					closeQuietly(newFileStream);
					return shareFile.getAbsolutePath();
				}
			}
			
			if (!shareFile.exists()) {
				prepareDirectory();
				
				byte[] buffer = new byte[4096];
				BufferedInputStream assetStream = new BufferedInputStream(newFileStream, 8192);
				newFileOutputStream = new BufferedOutputStream(new FileOutputStream(shareFile),8192);
				
				int len;
				while ((len = assetStream.read(buffer)) != -1) {
					newFileOutputStream.write(buffer, 0, len);
				}
				newFileOutputStream.flush();
				
				closeQuietly(assetStream);
				closeQuietly(newFileOutputStream);
			}

			return shareFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuiet(newFileStream);
			IOUtil.closeQuiet(newFileOutputStream);
		}
		// Reached only after an IOException, so callers then get null.
		return null;
	}
	
	private static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException exception) {
			//ignored
		}
	}

}
