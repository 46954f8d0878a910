/*
 * Loads plugin resources and reads device configuration on top of PluginLoader. loadResFile saves
 * the context and starts a ResourceLoadRunnable thread, which calls checkVersion and, when needed,
 * unzipPlugins. unzipPlugins unpacks the first file in the temporary directory into the private
 * plugin directory through writeToFile, and also runs extractSoFiles for .apk entries. getDevices
 * and getNfcDevice parse configuration into DLBean objects, cache them in ConfigCache, and rely on
 * the saved context.
 */
package com.rennemex.jfpalpay_v2_dl.loadrestask;

import android.content.Context;

import com.rennemex.jfpalpay_v2_dl.loader.PluginLoader;
import com.rennemex.jfpalpay_v2_dl.util.ConfigCache;
import com.rennemex.jfpalpay_v2_ui.util.Logger;
import com.rennemex.jfpalpay_v2_dl.bean.DLBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourceLoader extends PluginLoader{

    /**
     * Compares versions by dropping the dots and comparing integers: "1.0.0" becomes 100, so a
     * configured "1.2.0" (120) gives "-1", "1.0.0" gives "0" and "0.9.0" (90) gives "-2". An empty
     * configured value, or one that fails to parse, leaves "-1". The exceptions thrown inside are
     * caught here, so callers only ever see the string.
     */
    final String checkVersion(Context context,String assetVersionName) {
        String state = "-1";
        try {
            String cloudVersionName = loadConfigs(context,FLAG_VERSION);
            if (!"".equals(cloudVersionName)){
                int cloudVersion = Integer.parseInt(cloudVersionName.replace(".", ""));
                int assetVersion = Integer.parseInt(assetVersionName.replace(".", ""));
                if (assetVersion == cloudVersion) {
                    state = "0";
                }else if (assetVersion > cloudVersion) {
                    state = "-2";
                }else if (assetVersion < cloudVersion) {
                    state = "-1";
                    throw new Exception("Need update all.");
                }
            }else{
                throw new Exception("Need update all.");
            }
        }catch (Exception e){
        }
        return state;
    }

    /**
     * Set only by loadResFile; until then getDevices fails on it and returns an empty, uncached
     * list.
     */
    private Context context;

    /**
     * Extracts every .so entry whose path contains lib/armeabi into savePathName, keeping only its
     * bare file name. Errors are printed and thrown on to the caller.
     */
    private void extractSoFiles(File apkFile,String savePathName) throws IOException {
        try {
            String filePath = apkFile.getAbsolutePath();
            if (filePath.length() > 0) {
                ZipFile modSrcZip = new ZipFile(filePath);
                try {
                    Enumeration<?> entries = modSrcZip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry ze = (ZipEntry) entries.nextElement();
                        if (ze.isDirectory()) { // 排除文件夹
                            continue;
                        }
                        String fileName = ze.getName();
                        if (fileName.endsWith(F_SO) && fileName.contains("lib/armeabi")) {
                            Logger.log( "The .so fileName:%s.", fileName);
                            // Directories are dropped from the name, so lib/armeabi/libfoo.so is
                            // saved as libfoo.so; paths such as lib/armeabi-v7a also match, and a
                            // later entry with the same bare name overwrites an earlier one.
                            File soFile = new File(savePathName, fileName.substring(fileName.lastIndexOf("/")+1));
                            writeToFile(modSrcZip,ze,soFile);
                        }
                    }
                } finally {
                    modSrcZip.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Copies one zip entry into saveFile, replacing its contents. The buffer is sized from
     * available() on the entry stream, or is 1024 bytes when that reports 0. All streams are
     * closed in the finally block even if a read or write fails.
     */
    private void writeToFile(ZipFile zipFile,ZipEntry zipEntry,File saveFile) throws IOException {
        InputStream inputStream = zipFile.getInputStream(zipEntry);
        FileOutputStream fos = new FileOutputStream(saveFile);
        BufferedInputStream buffStream = new BufferedInputStream(inputStream);
        BufferedOutputStream buffWriter = new BufferedOutputStream(fos);
        int bufferLen;
        if (buffStream.available() > 0) {
            bufferLen = buffStream.available();
        }else {
            bufferLen = 1024;
        }
        byte[] buffer = new byte[bufferLen];
        int readCount = 0;
        try {
            while ((readCount = buffStream.read(buffer, 0, bufferLen)) != -1) {
                buffWriter.write(buffer, 0, readCount);
            }
            buffWriter.flush();
        } finally {
            buffWriter.close();
            buffStream.close();
            fos.close();
            inputStream.close();
        }
    }

	/**
	 * 从缓存或配置文件获取刷卡设备列表
	 */
	public List<DLBean> getDevices(){
        List<DLBean> dlBeans = null;
        try{
            dlBeans = (List<DLBean>)ConfigCache.getInstance().get(FLAG_DEVICES);
            if (dlBeans == null) {
                dlBeans = new ArrayList<DLBean>();
                String[] configS = loadConfigs(context.getApplicationContext(),FLAG_DEVICES).split(F_LINE);
                for (String config : configS){
                    if (config != null && config.length() > 0){
                        Logger.log("获取配置文件里的属性:%s",config);
                        String[] configSub = config.split("&");
                        // Each line needs at least three &-separated fields, e.g. a&b&c gives
                        // DLBean("a","b","c","swipe"). A shorter line throws; the exception is
                        // caught, so the list built so far is returned and not cached.
                        dlBeans.add(new DLBean(configSub[0], configSub[1], configSub[2],"swipe"));
                    }
                }
                ConfigCache.getInstance().put(FLAG_DEVICES,dlBeans);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return dlBeans;
	}

    public DLBean getNfcDevice() {
        DLBean dlBean = null;
        try {
            dlBean = (DLBean)ConfigCache.getInstance().get(FLAG_NFC_O);
            if (dlBean == null) {
                // The NFC entry is a single &-separated line whose first three fields build the
                // bean; if that fails, the exception is printed and null is returned.
                String[] nfcConfigs = loadConfigs(context, FLAG_NFC_O).split("&");
                dlBean = new DLBean(nfcConfigs[0],nfcConfigs[1],nfcConfigs[2],"nfc");
                ConfigCache.getInstance().put(FLAG_NFC_O,dlBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dlBean;
    }

    /**
	 * 在子线程中读取Assets路径下的zip文件资源
	 */
    public void loadResFile(Context context,LoadResListener listener) {
        // The context must be stored before the thread starts, since getDevices and getNfcDevice
        // read it. The listener is called on the new thread, not the caller's.
        this.context = context;
        ResourceLoadRunnable resRunnable = new ResourceLoadRunnable(this,context,listener);
        Thread thread = new Thread(resRunnable);
        thread.start();
    }

    /**
	 * 解压内部临时目录下的插件资源包
	 */
	protected void unzipPlugins(Context context) throws Exception {
		File tempZipDir = context.getDir(OP_TEMPZIP, Context.MODE_PRIVATE);
		if (tempZipDir != null && tempZipDir.exists()) {
			File[] updateFiles = tempZipDir.listFiles();
			// Only the first listed file is unpacked. If it is not a .zip, an exception is thrown
			// before the cleanup below, so the temporary files remain.
			if (updateFiles.length > 0) {
				File eachFile = updateFiles[0];
				if (eachFile != null && eachFile.getName().endsWith(F_ZIP)) {
					ZipFile modSrcZip = new ZipFile(eachFile.getAbsoluteFile());
					try {
						Enumeration<?> entries = modSrcZip.entries();
						while (entries.hasMoreElements()) {
							ZipEntry ze = (ZipEntry) entries.nextElement();
							if (ze.isDirectory()) { // 排除文件夹
								continue;
							}
							String nameOfZip = ze.getName();
							// fileName is the part after the last separator, and typeName runs
							// from the last dot of the whole entry path: plugins/core.jar gives
							// core.jar and .jar. A name ending in a dot, or with no dot, is
							// skipped silently.
							String fileName = nameOfZip.substring(nameOfZip.lastIndexOf(File.separator)+1);
							File saveFileDir = context.getDir(OPP, Context.MODE_PRIVATE);
							String savePathName = saveFileDir.getAbsolutePath();
							if (nameOfZip != null && nameOfZip.length() > 0) {
								int nameDiv = nameOfZip.lastIndexOf('.');
								if (nameDiv > -1 && nameDiv < nameOfZip.length()-1) {
									String typeName = nameOfZip.substring(nameDiv);
									if (fileName.length() > 0) {
										if (fileName.startsWith(".") || fileName.startsWith("_")) {
											Logger.log("未知格式类型:%s,不处理.", fileName);
											continue;
										}
										if (typeName.equals(F_BIN)) {// .bin文件
											File saveFile = new File(savePathName,fileName);
											writeToFile(modSrcZip,ze,saveFile);
										}else if (typeName.equals(F_JAR)) {// .jar文件
											File saveFile = new File(savePathName,fileName);
											writeToFile(modSrcZip,ze,saveFile);
										}else if (typeName.equals(F_APK)) {//需要取出.so文件
											File saveFile = new File(savePathName,fileName);
											writeToFile(modSrcZip,ze,saveFile);
											// The .apk is written first and then reopened, so its
											// native libraries land beside it in the same
											// directory.
											extractSoFiles(saveFile,savePathName);
										}else if (typeName.equals(F_SO)) {// .so文件
											File saveFile = new File(savePathName,fileName);
											writeToFile(modSrcZip,ze,saveFile);
										}else {
											Logger.log( "未知格式类型,不处理.");
										}
									}else{
										Logger.log("未知格式类型:%s,不处理.", fileName);
									}
								}
							}
						}/* End While */
					} finally {
						modSrcZip.close();
					}
				}else{
					throw new Exception("更新文件错!");
				}
			}
			// Every file in the temporary directory, not just the unpacked one, is deleted along
			// with the directory.
			for (File file : updateFiles) {
				file.delete();
			}
			tempZipDir.delete();
		}else{
			throw new Exception("加载资源出错!");
		}
	}


	
}
