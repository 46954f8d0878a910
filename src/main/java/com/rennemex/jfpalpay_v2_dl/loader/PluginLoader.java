/*
 * Loads plugin code and configuration from the app-private "opp" directory. loadConfigs reads the
 * lines under a flag line in a .bin file there. loadJar builds a DexClassLoader over a named jar
 * and creates an instance by reflection, and loadMethod invokes a public method on an object.
 * BluetoothScanner inherits this class and uses FLAG_DEVICES as a ConfigCache key.
 */
package com.rennemex.jfpalpay_v2_dl.loader;

import android.content.Context;

import com.rennemex.jfpalpay_v2_ui.util.Logger;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PluginLoader {

    /**
     * Directory names passed to Context.getDir, which creates each one as app_<name> in the app's
     * private data directory.
     */
    protected static final String OPP = "opp";

    protected static final String OP_DEX = "dex";

    protected static final String LIB = "lib";

    protected static final String OP_TEMPZIP = "op_tempzip";

    protected static final String F_BIN = ".bin";

    protected static final String F_JAR = ".jar";

    protected static final String F_ZIP = ".zip";

    protected static final String F_LUA = ".lua";

    protected static final String F_SO = ".so";

    protected static final String F_APK = ".apk";

    protected static final String F_LINE = "/";


    /**
     * Section markers in the .bin file and cache keys. loadConfigs ends a section at the next line
     * that starts with "FLAG".
     */
    protected static final String FLAG_VERSION = "FLAG:version";

    protected static final String FLAG_RES_STRING = "FLAG:string";

    protected static final String FLAG_C_loder = "classl";

    protected static final String FLAG_DEVICES = "FLAG:deviceObject";

    public static final String FLAG_NFC_O = "FLAG:nfcObject";

    public PluginLoader() {

    }

    // 读取 .bin 文件中 flag 行之后、下一个 FLAG 行之前的内容，以 "/" 连接
    protected String loadConfigs(Context ctx, String flag)
            throws FileNotFoundException {
        File dir = ctx.getDir(OPP, Context.MODE_PRIVATE);
        StringBuffer s = new StringBuffer();
        File[] files = dir.listFiles();
        for (File f : files) {
            if (f.getName().endsWith(F_BIN)) {
                // The first .bin file normally returns. The loop goes on only after an exception,
                // and then a second .bin file yields "" if lines were already collected.
                if (s.toString().length() > 0) {
                    return "";
                }
                String path = dir.getAbsolutePath() + File.separator
                        + f.getName();
                FileInputStream in = new FileInputStream(path);
                InputStreamReader inr = new InputStreamReader(in);
                BufferedReader reader = new BufferedReader(inr);
                boolean inSection = false;
                try {
                    String line = "";
                    while (true) {
                        line = reader.readLine();
                        if (line == null) {
                            // substring(1) drops the leading "/": the lines "FLAG:version", "1",
                            // "2" give "1/2". If the flag never appears, s is empty, so
                            // substring(1) throws and the catch moves on to the next file.
                            return s.toString().substring(1);
                        }
                        // A repeated flag line keeps the section open instead of ending it.
                        if (line.equals(flag)) {
                            inSection = true;
                        } else if (inSection && !line.equals(flag)
                                && line.startsWith("FLAG")) {
                            break;
                        } else if (inSection) {
                            s.append(F_LINE + line);
                        }
                    }
                    return s.toString().substring(1);
                } catch (Exception e) {
                    // Logs and falls through to the next file; the streams are closed in finally.
                    Logger.log("版本信息错误:version(0.0.0)尝试更新.");
                } finally {
                    try {
                        reader.close();
                        inr.close();
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return "";
    }

    /**
     * Loads class className from the jar in "opp" through a new DexClassLoader whose parent is the
     * app's loader, and creates one instance. When param is non-null, param[0] must be the Class[]
     * of constructor parameter types and param[1] the Object[] arguments. Any failure gives null.
     */
    public <T> T loadJar(Context ctx, String jar, String className,
                         Class<T> type, boolean libDirForNative, Object[] param) {
        T obj = null;
        try {
            String path = ctx.getDir(OPP, Context.MODE_PRIVATE).getAbsolutePath()
                    + File.separator + jar;
            // Optimized dex goes to "dex". Native libraries are searched in "lib" when
            // libDirForNative is true, otherwise in "opp" itself.
            DexClassLoader dex = new DexClassLoader(path, ctx.getDir(OP_DEX, Context.MODE_PRIVATE)
                    .getAbsolutePath(), libDirForNative ? ctx.getDir(LIB, Context.MODE_PRIVATE)
                    .getAbsolutePath() : ctx.getDir(OPP, Context.MODE_PRIVATE).getAbsolutePath(),
                    ctx.getClassLoader());
            // Passing true initialises the class through the new loader, so its static
            // initialisers run here.
            Class clazz = Class.forName(className, true, dex);
            if (clazz != null) {
                // getDeclaredConstructor together with setAccessible also reaches non-public
                // constructors.
                Constructor constructor = param == null ? clazz.getDeclaredConstructor()
                        : clazz.getDeclaredConstructor((Class[]) param[0]);
                constructor.setAccessible(true);
                obj =param == null? (T) constructor.newInstance():(T)constructor
                        .newInstance((Object[]) param[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    // 调用失败时返回 1
    protected Object loadMethod(Object instance, String methodName,
                                Object[] parameters) {
        Object res = 1;
        try {
            // parameters uses loadJar's layout: [0] is the Class[] of parameter types and [1] the
            // Object[] of arguments, and null means a method with no arguments. getMethod finds
            // only public methods, inherited ones included.
            Method m = instance.getClass().getMethod(methodName,(Class[]) (parameters == null ? null : parameters[0]));
            // invoke returns null for a void method, so a successful void call yields null, not 1.
            res = m.invoke(instance, parameters==null? null : (Object[])parameters[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
