// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * The bridge between native code and the page's JavaScript side, which whoever drives a page plays (a test, the
 * start command): {@link #callModuleMethod} is a JavaScript call into a module; every answer to the JavaScript side
 * (a {@link #callback}, a {@link JSCallback}, a component event) is kept per instance in arrival order as JSON text
 * (a String as it is, anything else through JSON.toJSONString), read with {@link #getAnswers} or waited for with
 * {@link #awaitAnswers}.
 */
public class WXBridgeManager {

    private static final WXBridgeManager sInstance = new WXBridgeManager();
    private static final long WAIT_SLICE_MS = 10;

    /** instance id -> answers in arrival order, each {callback id or event key, JSON text} */
    private final Map<String, List<String[]>> mAnswers = new HashMap<>();
    private Handler mJsHandler;
    private Method mIdleMainLooper;

    private WXBridgeManager() {
    }

    public static WXBridgeManager getInstance() {
        return sInstance;
    }

    /** The key under which a component's event of that type is kept with the answers. */
    public static String eventKey(String ref, String type) {
        return "event:" + ref + ":" + type;
    }

    /**
     * The JavaScript side calls a module: one module object per instance and name, its public method of that name
     * marked {@code @WXModuleAnno} or {@code @JSMethod} (of several, the one taking as many arguments as given). Each
     * argument is converted to its parameter's type; a {@link JSCallback} parameter gets a callback bound to the
     * callback id given there. It runs on the main thread when the mark asks for the UI thread, else on the JS
     * thread; either way later, as JavaScript calls are.
     *
     * @throws IllegalArgumentException for an unknown instance, module or method
     */
    public void callModuleMethod(String instanceId, String moduleName, String methodName, JSONArray args) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        if (instance == null) {
            throw new IllegalArgumentException("no instance " + instanceId);
        }
        WXModule module = instance.getModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no module registered as " + moduleName);
        }
        callMethod(instanceId, module, methodName, args);
    }

    /** Calls a module's or component's marked method as {@link #callModuleMethod} says. */
    public void callMethod(final String instanceId, final Object target, String methodName, JSONArray args) {
        final JSONArray given = args == null ? new JSONArray() : args;
        Method found = null;
        boolean uiThread = true;
        for (Method m : target.getClass().getMethods()) {
            WXModuleAnno anno = m.getAnnotation(WXModuleAnno.class);
            JSMethod jsMethod = m.getAnnotation(JSMethod.class);
            if (!m.getName().equals(methodName) || (anno == null && jsMethod == null)) {
                continue;
            }
            if (found == null || m.getParameterTypes().length == given.size()) {
                found = m;
                uiThread = anno != null ? anno.runOnUIThread() : jsMethod.uiThread();
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("no JavaScript method " + methodName + " in " + target.getClass().getName());
        }
        final Method method = found;
        Runnable call = new Runnable() {
            @Override
            public void run() {
                Type[] types = method.getGenericParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    Object arg = i < given.size() ? given.get(i) : null;
                    values[i] = types[i] == JSCallback.class
                            ? (arg == null ? null : new BoundCallback(instanceId, String.valueOf(arg)))
                            : WXUtils.convert(arg, types[i]);
                }
                try {
                    method.invoke(target, values);
                } catch (InvocationTargetException e) {
                    throw unchecked(e.getCause());
                } catch (IllegalAccessException e) {
                    throw unchecked(e);
                }
            }
        };
        if (uiThread) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            postToJsThread(call);
        }
    }

    /**
     * Answers the JavaScript side: keeps the data with the instance's answers under the callback id. Every answer
     * is kept, keepAlive or not.
     */
    public void callback(String instanceId, String callbackId, Object data, boolean keepAlive) {
        String text = data instanceof String ? (String) data : JSON.toJSONString(data);
        synchronized (this) {
            List<String[]> answers = mAnswers.get(instanceId);
            if (answers == null) {
                answers = new ArrayList<>();
                mAnswers.put(instanceId, answers);
            }
            answers.add(new String[]{callbackId, text});
            notifyAll();
        }
    }

    public void callback(String instanceId, String callbackId, Object data) {
        callback(instanceId, callbackId, data, false);
    }

    /** The answers so far to that callback id (or event key) of the instance, oldest first. */
    public synchronized List<String> getAnswers(String instanceId, String callbackId) {
        List<String> found = new ArrayList<>();
        List<String[]> answers = mAnswers.get(instanceId);
        if (answers != null) {
            for (String[] answer : answers) {
                if (Objects.equals(answer[0], callbackId)) {
                    found.add(answer[1]);
                }
            }
        }
        return found;
    }

    /**
     * Waits until that callback id (or event key) of the instance has at least count answers, or about
     * timeoutMillis have passed, and returns its answers. Called on the main thread (a Robolectric test's thread),
     * it keeps the main looper running meanwhile through Robolectric's ShadowLooper.idleMainLooper, moving the
     * looper's clock on with the wait, so answers made on the main thread or posted there come in as well.
     */
    public List<String> awaitAnswers(String instanceId, String callbackId, int count, long timeoutMillis) {
        for (long waited = 0; ; waited += WAIT_SLICE_MS) {
            idleMainLooper();
            synchronized (this) {
                List<String> found = getAnswers(instanceId, callbackId);
                if (found.size() >= count || waited >= timeoutMillis) {
                    return found;
                }
                try {
                    wait(WAIT_SLICE_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return found;
                }
            }
        }
    }

    /** The first answer to that callback id (or event key), waited for as {@link #awaitAnswers} says; null if none. */
    public String awaitAnswer(String instanceId, String callbackId, long timeoutMillis) {
        List<String> found = awaitAnswers(instanceId, callbackId, 1, timeoutMillis);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The page's JS thread runs calls off the main thread, one at a time; a call that throws is logged. */
    private synchronized void postToJsThread(final Runnable call) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                try {
                    call.run();
                } catch (Throwable e) {
                    WXLogUtils.eTag("WXBridgeManager", e);
                }
            }
        };
        if (mJsHandler == null || !mJsHandler.post(guarded)) {
            HandlerThread thread = new HandlerThread("WeexJSBridgeThread");
            thread.start();
            mJsHandler = new Handler(thread.getLooper());
            mJsHandler.post(guarded);
        }
    }

    /** On the main thread, under Robolectric, runs the main looper's tasks due within one wait slice. */
    private void idleMainLooper() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        try {
            if (mIdleMainLooper == null) {
                mIdleMainLooper = Class.forName("org.robolectric.shadows.ShadowLooper")
                        .getMethod("idleMainLooper", long.class, TimeUnit.class);
            }
            mIdleMainLooper.invoke(null, WAIT_SLICE_MS, TimeUnit.MILLISECONDS);
        } catch (InvocationTargetException e) {
            throw unchecked(e.getCause());
        } catch (ReflectiveOperationException e) {
            // not under Robolectric: the main looper runs by itself
        }
    }

    private static RuntimeException unchecked(Throwable e) {
        if (e instanceof Error) {
            throw (Error) e;
        }
        return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
    }

    /** A JavaScript callback bound to its instance and callback id. */
    private static class BoundCallback implements JSCallback {
        private final String mInstanceId;
        private final String mCallbackId;

        BoundCallback(String instanceId, String callbackId) {
            mInstanceId = instanceId;
            mCallbackId = callbackId;
        }

        @Override
        public void invoke(Object data) {
            getInstance().callback(mInstanceId, mCallbackId, data, false);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            getInstance().callback(mInstanceId, mCallbackId, data, true);
        }
    }
}
