/*
 * Unpacks a downloaded archive into a folder named after the file under a base path, and can
 * repack the last subdirectory of that folder into a sibling archive with the output extension.
 * Both operations first create that folder if it is missing, and they log exceptions instead of
 * throwing them. zip() reads the folder's contents, so it relies on unzip() having filled it.
 */
package com.jallerix.appmapsminecraft.utils.zipManager;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.zeroturnaround.zip.NameMapper;
import org.zeroturnaround.zip.ZipUtil;

public class CompressionUtil {
	private String fileName;
	private String fileExtenOut;
	private String path;
	private String _location;
	
	public CompressionUtil(String location, String path, String fileName, String fileExtenOut) {
		this._location = location;
		this.fileName = fileName;
		this.fileExtenOut = fileExtenOut;
		this.path = path;
	}
	
	public void unzip() {
		try  {
        	_dirChecker();
            File zipFile = new File(_location);
            final File targetDir = new File(path+"/"+fileName+"/");
            final String targetPath = targetDir.getCanonicalPath();
            // Entries whose resolved path leaves the target folder are mapped to null, which makes
            // ZipUtil skip them.
            ZipUtil.unpack(zipFile, targetDir, new NameMapper() {
                @Override
                public String map(String name) {
                    return isInsideDir(targetDir, targetPath, name) ? name : null;
                }
            });
        } catch(Exception e) {
            Log.e("Decompress", "unzip", e);
        }
	}
	
	public void zip() {
		try  {
        	_dirChecker();
            String dir = getDir();
            File sourceDir = new File(path+"/"+fileName+"/"+dir);
            File zipFile = new File(path+"/"+fileName+fileExtenOut);
            ZipUtil.pack(sourceDir, zipFile);
        } catch(Exception e) {
            Log.e("Decompress", "unzip", e);
        }
	}

	/**
	 * With dirPath "/a/w", entry "d/f" resolves to "/a/w/d/f" and passes, while "../x" gives
	 * "/a/x" and fails; the added separator keeps "/a/wx" from matching.
	 */
	private static boolean isInsideDir(File dir, String dirPath, String name) {
		try {
			String entryPath = new File(dir, name).getCanonicalPath();
			return entryPath.equals(dirPath) || entryPath.startsWith(dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void _dirChecker() {
		File f = new File(path + "/" + fileName);
		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}
	
	// Returns the name of the last subdirectory found in the extracted folder
	private String getDir() {
		String dirResult = null;
		String path = this.path+"/"+fileName+"/";
        File directory = new File(path);
        File[] files = directory.listFiles();
		 
		// The last directory in listFiles order wins.
		for (File item : files) {
			if (item.isDirectory()) {
				dirResult = item.getName();
			}
	 	}
		
		return dirResult;
	}

}
