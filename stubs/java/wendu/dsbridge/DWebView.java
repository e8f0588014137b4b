/*
 * Replacement for DSBridge-Android (wendu.dsbridge): a WebView that exposes Java objects to the
 * page's JavaScript and passes the methods' results back to it.
 */
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The page reaches the objects added with {@link #addJavascriptObject} through one JavaScript
 * object, {@code _dsbridge}: {@code _dsbridge.call("ns.method", JSON.stringify({data: arg,
 * _dscbstub: "cbName"}))} (no "ns." for the null namespace). The call runs the object's
 * {@link JavascriptInterface} method {@code method(Object arg, CompletionHandler handler)} on the
 * main thread; each complete then runs {@code cbName({"code":0,"data":value})} in the page. call
 * returns {@code {"code":0}}, or {@code {"code":-1}} when no such method exists.
 */
public class DWebView extends WebView {

    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*");

    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /**
     * Exposes the object's {@link JavascriptInterface} methods to the page under the namespace
     * (null: no namespace).
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            javascriptObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    private static String result(int code) {
        return "{\"code\":" + code + "}";
    }

    /** The object the page calls. */
    private class Bridge {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            String namespace = "";
            String name = methodName == null ? "" : methodName;
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                namespace = name.substring(0, dot);
                name = name.substring(dot + 1);
            }
            Object target = javascriptObjects.get(namespace);
            Method method = target == null ? null : findMethod(target, name);
            if (method == null) {
                Log.w(TAG, "no JavaScript method " + methodName);
                return result(-1);
            }
            Object arg = null;
            String callbackName = null;
            if (argStr != null && !argStr.isEmpty()) {
                try {
                    JSONObject args = new JSONObject(argStr);
                    arg = args.opt("data");
                    if (arg == JSONObject.NULL) {
                        arg = null;
                    }
                    callbackName = args.optString("_dscbstub", null);
                } catch (JSONException e) {
                    Log.w(TAG, "bad arguments for " + methodName + ": " + argStr);
                    return result(-1);
                }
            }
            final Object data = arg;
            final CompletionHandler<Object> handler = new PageCallback(callbackName);
            runOnMain(() -> {
                try {
                    method.invoke(target, data, handler);
                } catch (Exception e) {
                    Log.e(TAG, "error calling " + methodName, e);
                }
            });
            return result(0);
        }

        private Method findMethod(Object target, String name) {
            for (Method m : target.getClass().getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                // Only methods taking (Object, CompletionHandler) are found here, so a
                // one-argument synchronous method gets code -1, whereas DSBridge also calls those
                // and returns their result in "data".
                if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                        && types.length == 2 && types[0] == Object.class && types[1] == CompletionHandler.class) {
                    // The object's class itself need not be public.
                    m.setAccessible(true);
                    return m;
                }
            }
            return null;
        }
    }

    /** Runs the page's callback with each result. */
    private class PageCallback implements CompletionHandler<Object> {

        private final String callbackName;

        PageCallback(String callbackName) {
            this.callbackName = callbackName != null && CALLBACK_NAME.matcher(callbackName).matches()
                    ? callbackName : null;
        }

        @Override
        public void complete() {
            send(null);
        }

        @Override
        public void complete(Object retValue) {
            send(retValue);
        }

        /**
         * Each complete deletes the page callback after running it, so only the first result
         * reaches the page. DSBridge's CompletionHandler also has setProgressData, which sends a
         * result and keeps the callback; it is absent in this stub.
         */
        private void send(Object value) {
            if (callbackName == null) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("code", 0);
                if (value != null) {
                    response.put("data", value);
                }
            } catch (JSONException e) {
                Log.e(TAG, "cannot encode result", e);
                return;
            }
            String script = "window." + callbackName + "&&window." + callbackName + "(" + response + ");"
                    + "delete window." + callbackName + ";";
            runOnMain(() -> evaluateJavascript(script, null));
        }
    }
}
