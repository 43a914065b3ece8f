/*
 * Keeps app files in one folder, FILEPATH, on external storage; most helpers take a name relative
 * to it and create the folder before writing. Writers save text, empty files and JPEG bitmaps,
 * while readers check existence, load bytes and delete recursively. Most errors are printed and
 * swallowed, giving null, false or an unwritten file.
 */
package com.solrovia.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class FileUtils {
	/**
	 * Ends with a separator so names can be appended directly, as in FILEPATH + "picture.png".
	 */
	public static String FILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "qzy" + File.separator ;
	
	/**
	 * 写入txt文件操作
	 */
	public static void write(String filename,String content){
		BufferedWriter bw = null;
		try {
			creatSDDir();
			File file = creatSDFile(filename);
			// An existing file is truncated, and text is encoded with the platform default
			// charset.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			bw.write(content);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(bw!=null){
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/** 在SD卡上创建文件 */
	public static File creatSDFile(String fileName)  {
		creatSDDir();
	    File file = new File(FILEPATH + fileName);  
	    try {
			// createNewFile does nothing if the file already exists, and a failure is only
			// printed, so the returned File may not exist.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return file;  
	}  
	/** 在SD卡上创建目录 */
	public static File creatSDDir() {  
		File dir = new File (FILEPATH);  
		if (!dir.exists()) {  
		    dir.mkdirs();  
		}
		return dir;  
	} 
	/** 保存图片 */
	public static File saveBitmap(Bitmap bm, String picName) {  
		Log.e("", "保存图片");  
	    File f = null;
		try {
			creatSDDir();
			// Appends ".JPEG", so callers pass a bare name such as "head_picture".
			f = new File(FILEPATH, picName +".JPEG");  
			if (f.exists()) {  
				f.delete();  
			}  
			FileOutputStream out = new FileOutputStream(f);  

			// Quality 90 on a 0 to 100 scale.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);  
			out.flush();  
			out.close();  
			Log.e("", "已经保存"); 
			return f;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Reached only when opening or writing the file throws.
		return null;
	}  
	/**
	 * 判断文件是否存在
	 */
	public static boolean isFileExist(String fileName){
		File file = new File(FILEPATH + fileName);
		return file.exists();
	}
	/** 删除文件 */
	public static void delFile(String fileName){  
	   File file = new File(FILEPATH + fileName);  
	   if(file.isFile()){  
	    file.delete();  
	   }  
	}  

	public static File getFile(){
		return new File(FILEPATH);
	}
	/**删除文件夹*/
	public static void deleteDir(File file){
		if (file.isFile()) {
			file.delete();
		}else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if(files == null || files.length ==0){
				file.delete();
				return ;
			}else {
				for (int i = 0; i < files.length; i++) {
					deleteDir(files[i]);
				}
				file.delete();
			}
		}
	}

	/** 判断文件是否存在 */
	public static boolean fileIsExists(String path) {
		boolean result = false;
		try {
			File f = new File(FILEPATH + path);
			if (f.exists()) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}
	/**
	 * 输入流转成字节数组
	 */
    public static byte[] load( InputStream is ) throws IOException{

        // Reads in 1024-byte chunks until read returns -1, and also closes the caller's stream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;

        while ( ( len = is.read ( buffer ) ) != -1 ){
            baos.write ( buffer, 0, len );
        }
        baos.close ();
        is.close ();
        return baos.toByteArray ();
    }
    /**
	 * 读取文件内容为byte数组
	 */
	public static byte[] getFileByte(File file){
		byte[] bytes;
		// A missing file gives null, and any read error also gives null.
		if(!file.exists()){
			return null;
		}else{
			
			try {
				FileInputStream fis=new FileInputStream(file);
				try {
					// The array is sized from available() and filled by a single read call whose
					// count is not checked.
					int len=fis.available();
					bytes=new byte[len];
					fis.read(bytes);
					fis.close();
				} catch (Exception e) {
					bytes=null;
				}
			} catch (Exception e) {
				bytes=null;
			}
			
			 return bytes;
		}
	}
}
