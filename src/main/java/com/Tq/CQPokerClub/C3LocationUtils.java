/*
 * Copies the game's packed resources and its native library out of the installed APK onto device
 * storage, and records marker files that decide when to copy again. CopyResourceFromApkToDst scans
 * the APK twice: once to total the bytes to copy, then to extract them. It writes into a temporary
 * directory that is renamed into place at the end. sMaxCopySize and sCurCopySize are shared
 * between that copy and the two getters that report progress. Install.dat, version.dat and
 * VersionCode.dat in the target directory hold the recorded install time, resource version and app
 * version code that the check methods compare against the running APK.
 */
package com.Tq.CQPokerClub;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 资源拷贝及版本检测帮助类
 */
public class C3LocationUtils {

	/**
	 * Only APK entries under this prefix are extracted as resources, and the prefix is cut from
	 * each name to get its path under the target directory.
	 */
	public static final String  STR_ASSETS_PREFIX = "assets/ConquerRes/";

	/**
	 * Running byte totals for the current copy; the ratio of GetCurCopySize to GetMaxCopySize
	 * gives the fraction copied so far.
	 */
	private static long sMaxCopySize = 0;
	private static long sCurCopySize = 0;	

	/**
	 * 获取APK的更新时间(取MANIFEST.MF的时间)
	 * @return APK的更新时间 失败返回0
	 */
	public static long getApkUpdateTime() {
		ZipFile zipfile = null;
		try {  
			// The APK file itself is opened as a zip so that an entry's timestamp can stand in for
			// the install time.
			final ApplicationInfo applicationInfo = CQ2ClientActivity.mInstance.getPackageManager().getApplicationInfo(CQ2ClientActivity.mInstance.getPackageName(), 0);
			zipfile = new ZipFile(applicationInfo.sourceDir);

			ZipEntry ze = zipfile.getEntry("META-INF/MANIFEST.MF");

			// If the manifest entry is missing, ze is null; the resulting exception is caught and
			// the method returns 0.
			return ze.getTime();
		} catch(Exception e) {  

		} finally{
			if(null != zipfile){
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return 0;  
	}  

	/**
	 * 检测版本并从APK拷贝资源
	 * @param strApkPath 当前APK路径
	 * @param strDstPath 目标地址
	 * @return 目标地址为空返回false 否则返回true
	 */
	public static boolean CheckVersion(String strApkPath, String strDstPath, String strDstTmpPath) throws PackageManager.NameNotFoundException{
		// A null target is rejected before GetDstVersion dereferences it.
		if(strDstPath == null)return false;

		// Both branches run a full copy; the flag only records whether version.dat was found.
		if(GetDstVersion(strDstPath) == null){
			CopyResourceFromApkToDst(strApkPath, strDstPath, false);
		}else{
			CopyResourceFromApkToDst(strApkPath, strDstPath,  true);			
		}

		return true;
	}

	/**
	 * Extracts only the native game library for the device's ABI into the app's JNI library
	 * directory, stopping at the first matching entry. VersionCode.dat is written whenever no
	 * IOException occurs, whether or not a match was found. An IOException shows a dialog and
	 * returns false.
	 */
	public static boolean CopySOFromApkToDst(String strApkPath, String strDstVersonDir)
			throws PackageManager.NameNotFoundException {
		try {
			ZipFile zipFile = new ZipFile(strApkPath);
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

			byte[] byBuffer = new byte[1024];
			// The arm64 build replaces the armv7 one when the device reports ARMv8a support, so
			// only one ABI is ever copied.
			String strECSLibsPath = "lib/armeabi-v7a/libCoPoker.so";/*游戏库名称*/
			boolean bArmV8aSupported = CQ2ClientActivity.mInstance.isARMv8aSupported();
			if(bArmV8aSupported){
				strECSLibsPath = "lib/arm64-v8a/libCoPoker.so";
			}
			
			while (zipEntries.hasMoreElements()) {
				
				ZipEntry zipEntry = zipEntries.nextElement();

				String strEntryName = zipEntry.getName();

				if (strEntryName.startsWith(strECSLibsPath)) {
					
					BaseCode.LogMsg(String.format("---strEntryName=%s", strEntryName));
					
					String strFullPath = CQ2ClientActivity.mInstance.getMyJNILibsPath() + File.separator + "libCoPoker.so";

					File targetFile = new File(strFullPath);

					// An existing file is reused; FileOutputStream then truncates it before
					// writing.
					if (!targetFile.exists()) {
						if (!targetFile.createNewFile()) {
							throw new IOException(
									("Can NOT create SO file!"));
						}
					}

					InputStream zipInputStream = zipFile
							.getInputStream(zipEntry);
					OutputStream targetOutputStream = new FileOutputStream(
							targetFile);

					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					for (;;) {

						int byteCount = zipInputStream.read(byBuffer, 0, 1024);

						if (byteCount == -1) {
							break;
						} else {
							targetOutputStream.write(byBuffer, 0, byteCount);
						}
					}

					targetOutputStream.flush();
					targetOutputStream.close();
					zipInputStream.close();
					// Leaves the entry loop, so later entries with the same prefix are not copied.
					break;
				}
			}

			zipFile.close();
		} catch (IOException e) {
			CQ2ClientActivity.mInstance.showDialog("IOException", "exception:" + e);
			e.printStackTrace();
			return false;
		}

		// 成功后写入版本号
		writeSOVersionCode(strDstVersonDir);

		return true;
	}

	/**
	 * Returns the byte total computed by the first pass of CopyResourceFromApkToDst.
	 */
	public static long GetMaxCopySize(){
		return sMaxCopySize;
	}

	public static long GetCurCopySize(){
		return sCurCopySize;
	}	

	/**
	 * 将资源和游戏库从APK拷到手机
	 * @param strApkPath 当前APK路径
	 * @param strDstPath 目标地址
	 * @param bDstResIsExist 如果目标资源已经存在 为true
	 * @return 成功返回true 否则返回false
	 */
	public static boolean CopyResourceFromApkToDst(String strApkPath, String strDstPath, boolean bDstResIsExist) throws PackageManager.NameNotFoundException{

		// The loading indicator is hidden again on both the success and the IOException paths.
		CQ2ClientActivity.mInstance.showLoading();

		// Any earlier copy is removed first, so the extraction always starts from an empty target.
		deleteDirectory(strDstPath);
		File dir = new File(strDstPath);
		// Because the target was just deleted, the temporary path is used unless the directory
		// survived deletion.
		String strTmpPath = strDstPath;		

		// 目标目录不存在时先拷到临时目录 最后再改名
		if(!dir.exists()){
			strTmpPath = strDstPath + "_Tmp";
		}


		try {
			ZipFile zipFile = new ZipFile(strApkPath);
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

			byte[] byBuffer = new byte[1024];

			// Same ABI choice as CopySOFromApkToDst, so the size pass and the copy pass match the
			// same library entry.
			String strECSLibsPath = "lib/armeabi-v7a/libCoPoker.so";/*游戏库名称*/
			boolean bArmV8aSupported = CQ2ClientActivity.mInstance.isARMv8aSupported();
			if(bArmV8aSupported){
				strECSLibsPath = "lib/arm64-v8a/libCoPoker.so";
			}

			// 先统计需要拷贝的总大小
			for (;;) {
				if (!zipEntries.hasMoreElements()) {
					break;
				}

				ZipEntry zipEntry = zipEntries.nextElement();

				String strEntryName = zipEntry.getName();
				
				if (strEntryName.startsWith(strECSLibsPath)) {
					// ZipEntry.getSize returns -1 when the size is unknown, which would lower the
					// total.
					sMaxCopySize += zipEntry.getSize();
				}
				else if(strEntryName.startsWith(STR_ASSETS_PREFIX)){

					// The name starts with the prefix, so indexOf is 0 and the remainder is the
					// relative path: for example "assets/ConquerRes/map/a.tpd" becomes
					// "map/a.tpd".
					String strNameEntry = strEntryName.substring(strEntryName.indexOf(STR_ASSETS_PREFIX)+STR_ASSETS_PREFIX.length());

					if (strNameEntry != null && !strNameEntry.trim().equalsIgnoreCase("") && !zipEntry.isDirectory()) {
						sMaxCopySize += zipEntry.getSize();
					}
				}

			}

			// entries() is fetched again because the first pass used up the enumeration.
			zipEntries = zipFile.entries();
			
			while (zipEntries.hasMoreElements()) {
				ZipEntry zipEntry = zipEntries.nextElement();

				String strEntryName = zipEntry.getName();

				if (strEntryName.startsWith(strECSLibsPath)) {

					String strFullPath = CQ2ClientActivity.mInstance.getMyJNILibsPath() + File.separator + "libCoPoker.so";

					File targetFile = new File(strFullPath);

					if (!targetFile.exists()) {
						if (!targetFile.createNewFile()) {
							throw new IOException(
									("Can NOT create target file!"));
						}
					}

					InputStream zipInputStream = zipFile
							.getInputStream(zipEntry);
					OutputStream targetOutputStream = new FileOutputStream(
							targetFile);

					for (;;) {

						int byteCount = zipInputStream.read(byBuffer, 0, 1024);

						if (byteCount == -1) {
							break;
						} else {
							targetOutputStream.write(byBuffer, 0, byteCount);
							// Progress grows by bytes actually written, the same units the size
							// pass summed.
							sCurCopySize += byteCount;
						}
					}

					targetOutputStream.flush();
					targetOutputStream.close();

					zipInputStream.close();
				}
				else if (strEntryName.startsWith(STR_ASSETS_PREFIX)) {
	
					//此时是资源，所以移除前缀部分，得到后面的相对路径
					String strNameEntry = strEntryName.substring(strEntryName.indexOf(STR_ASSETS_PREFIX)
									+ STR_ASSETS_PREFIX.length());

					// The bare prefix entry "assets/ConquerRes/" leaves an empty name and is
					// skipped.
					if (strNameEntry != null
							&& !strNameEntry.trim().equalsIgnoreCase("")) {

						// Directory entries only create folders; file entries below also create
						// any missing parent folders, so entry order does not matter.
						if (zipEntry.isDirectory()) {

							String strFullPath = strTmpPath + File.separator
									+ strNameEntry;

							File dir1 = new File(strFullPath);
							if (!dir1.exists()) {
								dir1.mkdirs();
							}
						} else {
							String strEntryDstPath = strTmpPath + File.separator	+ strNameEntry;

							// Splits the path at its last separator: "dst_Tmp/map/a.tpd" gives
							// file name "a.tpd" and folder "dst_Tmp/map".
							String strFileName = strEntryDstPath.substring(strEntryDstPath
									.lastIndexOf(File.separator)
									+ File.separator.length());
							String strFileDstPath = strEntryDstPath.substring(0,
									strEntryDstPath.lastIndexOf(File.separator));

							// 目标文件所在目录
							File resDirFile = new File(strFileDstPath);

							if (!resDirFile.exists()) {

								if (!resDirFile.mkdirs()) {
									throw new IOException(
											("Can NOT create target file directory!"));
								}
							}

							File targetFile = new File(resDirFile, strFileName);

							InputStream zipInputStream = zipFile
									.getInputStream(zipEntry);
							OutputStream targetOutputStream = new FileOutputStream(
									targetFile);

							for (;;) {
								int byteCount = zipInputStream.read(byBuffer,
										0, 1024);

								if (byteCount == -1) {
									break;
								} else {
									targetOutputStream.write(byBuffer, 0,
											byteCount);
									sCurCopySize += byteCount;

								}
							}

							targetOutputStream.flush();
							targetOutputStream.close();
							
							zipInputStream.close();
						}
					}

				}
				
			}

			// Only after every entry is written is the temporary directory renamed to the target;
			// on IOException the partial temporary directory is deleted instead.
			zipFile.close();

			// 临时目录改名为目标目录
			if(strTmpPath.compareTo(strDstPath) != 0){

				File fileTmp = new File(strTmpPath);
				// The boolean result of renameTo is not checked.
				fileTmp.renameTo(new File(strDstPath));
			}

			// 写入版本号
			writeSOVersionCode(strDstPath);
		} catch (IOException e) {

			// 失败时删除拷贝的目录
			deleteDirectory(strTmpPath);
			CQ2ClientActivity.mInstance.showDialog("IOException", "exception:" + e);
			e.printStackTrace();
			CQ2ClientActivity.mInstance.hideLoading();
			return false;
		}

		CQ2ClientActivity.mInstance.hideLoading();
		return true;
	}

	/**
	 * 判断是否新安装(安装时间比记录的新)需要拷贝资源
	 * @param strDstPath 目标目录
	 * @return 需要拷贝返回true 否则返回false
	 */
	public static boolean bCopyResWithNewInstall(String strDstPath) throws PackageManager.NameNotFoundException{

		// An empty path means no copy is needed.
		if("".equals(strDstPath)){
			return false;
		}

		long lInstallTime = GetAppInstallTime();
		long lOldInstallTime = GetOldAppInstallTime(strDstPath);

		// Copy when the APK time is newer than the recorded one: with no Install.dat the recorded
		// time is 0, so any positive APK time triggers a copy, while a failed APK lookup returns 0
		// and never does.
		if(lInstallTime > lOldInstallTime){
			return true;
		}

		return false;

	}


	/**
	 * 获取APK的安装时间
	 * @return APK的安装时间
	 */
	public static long GetAppInstallTime() throws PackageManager.NameNotFoundException {

		// The timestamp of META-INF/MANIFEST.MF inside the APK is used as the install time.
		return getApkUpdateTime(); 
	}

	/**
	 * 将APK的安装时间写入Install.dat
	 * @param strDstPath 目标目录
	 */
	public static void WriteAppInstallTime(String strDstPath) throws PackageManager.NameNotFoundException {

		if("".equals(strDstPath)){
			return;
		}

		try {
			// Install.dat holds the time as decimal text, which GetOldAppInstallTime parses back.
			File targetFile = new File(strDstPath, "Install.dat");

			long lInstallTime = GetAppInstallTime();
			String strInstallTime = String.valueOf(lInstallTime);

			FileOutputStream fos = new FileOutputStream(targetFile);
			fos.write(strInstallTime.getBytes("utf-8"));

			fos.close();
		} catch (IOException e1) {

		}

	}

	/**
	 * 
	 * @param strDstPath 目标目录
	 * @return Install.dat中记录的安装时间 不存在返回0
	 */
	public static long GetOldAppInstallTime(String strDstPath){

		// Appends a trailing separator so the file name can be concatenated directly.
		if(!strDstPath.endsWith(File.separator)){
			strDstPath += File.separator;
		}

		String strPath = strDstPath + "Install.dat";

		if(!new File(strPath).exists()){

			return 0;
		}


		String strVersion = readFileSdcard(strPath);

		if(strVersion == null)return 0;

		// trim also strips the zero padding left by readFileSdcard's 1024-byte buffer, so "12345"
		// followed by NULs becomes "12345".
		strVersion = strVersion.trim();

		if(strVersion.length() <= 0)return 0;

		// Content that is not a decimal long makes parseLong throw NumberFormatException.
		long lVersion = Long.parseLong(strVersion, 10);

		return lVersion;
	}



	/**
	 *  读取文件内容(最多1024字节)
	 *  @param  path 文件路径
	 */
	public static String readFileSdcard(String path){

		// A missing path or a directory yields "0" rather than null.
		File file = new File(path);
		if(!file.exists() || file.isDirectory()){

			return "0";
		}

		String res="0";
		try{
			FileInputStream fis = new FileInputStream(file);
			// Only one read is made, so at most the first 1024 bytes are returned, and unused
			// buffer bytes become NUL characters in the string.
			byte[] buffer = new byte[1024];
			fis.read(buffer);
			res = new String(buffer, "utf-8");
			fis.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}


	/**
	 * 读取目标目录中version.dat的版本号
	 * @param strDstPath 目标目录
	 */
	public static String GetDstVersion(String strDstPath){		

		// Returns null when version.dat is absent or cannot be read, which CheckVersion treats as
		// no existing resources.
		if(!strDstPath.endsWith(File.separator))strDstPath += File.separator;

		String strVersionPath = strDstPath + "version.dat";

		if(!new File(strVersionPath).exists()){

			return null;
		}

		try {

			// version.dat is parsed as key/value data and the "version" key is returned.
			Ini ini = new Ini(strVersionPath);

			return ini.getValue("version");
		} catch (IOException e) {

		}

		return null;
	}

	/**
	 * 判断res.dat是否存在
	 * @param strDstPath 目标目录
	 */
	public static boolean IsResDateExists(String strDstPath){		

		// Only checks that res.dat exists; its content is not read.
		if(!strDstPath.endsWith(File.separator))strDstPath += File.separator;

		String strResDatePath = strDstPath + "res.dat";


		return new File(strResDatePath).exists();		
	}

	/**
	 * 
	 * @param strDstPath 目标目录
	 * @return APK内资源的版本号 失败返回"0"
	 */
	public static String GetApkVersion(String strDstPath){

		InputStream open = null;

		try {
			// Reads version.dat from the APK's assets folder, the same file the copy writes into
			// the target, and returns "0" if it cannot be opened.
			open = CQ2ClientActivity.mInstance.getAssets().open("ConquerRes/version.dat");

			Ini ini = new Ini(open);
			return ini.getValue("version");
		} catch (IOException e) {

		}

		return "0";
	}

	public static void deleteDirectory(String sPath) {

		deleteDirWihtFile(new File(sPath));
	}

	/**
	 * Deletes depth-first, files and then subdirectories, then the now-empty directory itself; a
	 * path that is missing or not a directory is ignored.
	 */
	public static void deleteDirWihtFile(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;
		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				deleteDirWihtFile(file);
		}
		dir.delete();
	}

	public static boolean IsDateFull(String strPath){

		if(!strPath.endsWith(File.separator)){

			strPath += File.separator;
		}

		// The resources count as complete only when all five of these files exist under the path;
		// the first one missing returns false.
		String[] resArray = {
				"c31.tpd",
				"c32.tpd",
				"data.tpd",
				"data1.tpd",
				"data2.tpd"
		};

		int iCount = resArray.length;

		for (int i = 0; i < iCount; i++) {
			String strPathRes = strPath + resArray[i];
			if(!new File(strPathRes).exists()){

				return false;
			}
		}

		return true;
	}

	public static boolean copyFile(String oldFileUrl, String newFileUrl){

		try {
			File f = new File(oldFileUrl);
			// A missing source file returns false without creating the destination.
			if(f.exists()){

				BaseCode.LogMsg("===copyFile ing=");

				InputStream open = new FileInputStream(f);
				File file = new File(newFileUrl);

				file.createNewFile();

				OutputStream os = new FileOutputStream(file);

				byte[] buffer = new byte[1024];

				for (;;) {
					int byteCount = open.read(buffer);
					if (byteCount == -1) {
						break;
					}
					os.write(buffer, 0, byteCount);
				}

				os.flush();
				os.close();

				open.close();

				return true;
			}

		} catch (Exception e) {
			BaseCode.LogMsg("++++copyFile fail+++");
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 写入版本号到VersionCode.dat
	 * @param strDstPath 目标目录
	 * @return 成功返回true 否则返回false
	 * @throws PackageManager.NameNotFoundException 
	 */
	public static boolean writeSOVersionCode(String strDstPath) throws PackageManager.NameNotFoundException{

		try {

			// An empty path returns false before anything is written.
			if("".equals(strDstPath)){
				return false;
			}

			// The versionCode of the installed package is stored as decimal text for
			// IsSOVersionCodeNeedUpdate to compare.
			int verCode = CQ2ClientActivity.mInstance.getPackageManager().getPackageInfo(CQ2ClientActivity.mInstance.getPackageName(), 0).versionCode;
			File targetFile = new File(strDstPath, "VersionCode.dat");

			String strVersionCode = String.valueOf(verCode);

			FileOutputStream fos = new FileOutputStream(targetFile);

			fos.write(strVersionCode.getBytes("utf-8"));
			fos.flush();

			fos.close();

		} catch (IOException e1) {
			return false;
		}

		return true;
	}    

	/**
	 * 
	 * @param strDstPath 目标目录
	 * @return VersionCode.dat中的版本号比当前版本旧或无记录时返回true
	 */
	public static boolean IsSOVersionCodeNeedUpdate(String strDstPath){

		// Any missing, empty or unreadable VersionCode.dat counts as needing an update.
		if(!strDstPath.endsWith(File.separator))strDstPath += File.separator;

		String strPath = strDstPath + "VersionCode.dat";

		if(!new File(strPath).exists()){

			return true;
		}


		String strVersion = readFileSdcard(strPath);

		if(strVersion == null)return true;

		strVersion = strVersion.trim();

		if(strVersion.length() <= 0)return true;

		// Text that is not a decimal int makes parseInt throw NumberFormatException.
		int lVersion = Integer.parseInt(strVersion, 10);

		// If the package lookup fails, the current code stays 0, so no stored version compares as
		// older.
		int iVersionCode = 0;
		try {
			iVersionCode = CQ2ClientActivity.mInstance.getPackageManager().getPackageInfo(CQ2ClientActivity.mInstance.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// For example, a stored 12 against a current 13 returns true, and a stored 13 returns
		// false.
		if(lVersion < iVersionCode){

			return true;
		}

		return false;
	}       

}
