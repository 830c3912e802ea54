/*
 * Downloads an archive from a URL into public external storage, showing a horizontal progress
 * dialog, then hands the file to CompressionUtil. DownloadAsync's callbacks share the outer
 * fields: onPreExecute picks the folder and file path, doInBackground writes the bytes and sets
 * result, and onPostExecute reads result to decide whether to unpack. For ".mcworld" output the
 * file goes to Downloads and is unpacked, repacked and opened; otherwise it goes to the Minecraft
 * worlds folder, is unpacked, and Minecraft PE is launched.
 */
package com.jallerix.appmapsminecraft.utils.zipManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.utils.openResources.openApps;
import com.jallerix.appmapsminecraft.utils.openResources.openFiles;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ZipDownloader {
	private ProgressDialog pDialog;
	private Activity activity;
	private Context context;
	private String path;
	private String pathSave;
	private String result;
	private String fileName;
	private String fileExtenOut;
	private String fileExtenIn;
	
	/**
	 * path and pathSave are not set here; onPreExecute sets them, and it also replaces the passed
	 * dialog with a new one.
	 */
	public ZipDownloader(Activity activity, Context context, ProgressDialog pDialog, String fileName, String fileExtenIn, String fileExtenOut) {
		this.activity = activity;
		this.context = context;
		this.pDialog = pDialog;
		this.fileExtenIn = fileExtenIn;
		this.fileExtenOut = fileExtenOut;
		this.fileName = fileName;
	}
	
	private boolean isFileExists(String path, String fileNameOut) {
		File file = new File(path + fileNameOut);
		if(file.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean deleteFileIfExists(String path, String fileNameOut) {
		File file = new File(path + fileNameOut);
		if(file.delete()) {
			return true;
		} else {
			return false;
		}
	}
	
	public class DownloadAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			path = Environment.getExternalStoragePublicDirectory("/games/com.mojang/minecraftWorlds")+ "";
			if (".mcworld".equals(fileExtenOut)) {
				path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+ "";
			}
			// For example, fileName "world" with fileExtenIn ".zip" gives "<Downloads>/world.zip".
			pathSave = path + "/" + fileName + fileExtenIn;
			
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(context.getString(R.string.downloading_file));
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.show();
		}
	
		@Override
		protected String doInBackground(String... file_url) {
			// mkdirs creates any missing parent folders before the output file is opened.
			File dirFile = new File(path); 
			if(!dirFile.exists()) {
				dirFile.mkdirs();
			}
				try {
		                URL url = new URL(file_url[0]); 
		                URLConnection conexion = url.openConnection();
		                conexion.connect(); 
		     
		                // this will be useful so that you can show a tipical 0-100% progress bar
		                int lenghtOfFile = conexion.getContentLength();
		     
		                // downlod the file
		                try (InputStream input = new BufferedInputStream(url.openStream()); 
		                     OutputStream output = new FileOutputStream(pathSave)) {
		     
		                byte data[] = new byte[1024];
		     
		                long total = 0;
		                int count;
		     
		                while ((count = input.read(data)) != -1) {
		                    total += count;
		                    // publishing the progress....
		                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
		                    output.write(data, 0, count);
		                }
		                }
						// Reached only after the whole stream has been copied without an
						// exception.
						result = "true";
				} catch (Exception e) {
					result = "false";
				}
			// onPostExecute ignores this value and reads the shared result field instead.
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
	        // setting progress percentage
	        pDialog.setProgress(Integer.parseInt(progress[0]));
	   }

		@Override
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			// The downloaded file is the archive, so unzip() unpacks it into path/fileName/.
			CompressionUtil unzip = new CompressionUtil(pathSave, path, fileName, fileExtenOut);
			if (result.equalsIgnoreCase("true")){
				unzip.unzip();
				if (".mcworld".equals(fileExtenOut)) {
					unzip.zip();
					openFiles zipFile = new openFiles(activity, context, path, fileName, fileExtenOut);
					zipFile.openFile();
				} else {
					openApps openApp = new openApps(activity,context,"com.mojang.minecraftpe","Minecraft PE");					
					openApp.openApp();
				}
			}
		}
	}

}
