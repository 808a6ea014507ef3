/*
 * Sets up one backend per JVM, points the app's configured URLs at it, and offers helpers that act
 * on the app as the user, the game or the page would. get() must run before the other members are
 * used, because backend() and act() read the static backend it creates; each call also clears the
 * scripts recorded earlier. Game and page calls go through call(), which finds the method by
 * reflection, converts string arguments to primitive parameter types and then lets the driver
 * settle. act() turns one text step into a driver action or a bridge call. endsApp() reports
 * whether an action tried to exit the process.
 */
package com.renriren.king;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.pellatra.xftysh.wxapi.WXEntryActivity;
import com.renriren.king.activity.GameActivity;
import com.renriren.king.config.AppConfig;
import com.renriren.king.view.WeakWebViewX5;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendStandIn;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The backend stand-in (one per JVM), the app pointed at it, and a driver acting as the user. */
public class AppHost {
    /**
     * Created by the first get() and kept for the whole JVM, so every test in every class shares
     * one server and one request log.
     */
    private static BackendStandIn backend;
    public final AppDriver driver = new AppDriver();

    public static AppHost get() throws Exception {
        if (backend == null) {
            backend = new BackendStandIn("stubs/backend.json");
        }
        String url = backend.url();
        // The config fields are static, so they are set on every get() rather than only when the
        // server is created. Paths are appended straight to url(), so it must end with a slash.
        AppConfig.BASE_URL = url;
        AppConfig.ATTRIBUTION_URL = url;
        AppConfig.SM_BASE_URL = url;
        com.vallaria.ad.main.YoYoAdManager.CONFIG_URL = url + "yoyo-ad/config";
        AppConfig.gameUrl = url + "h5/index.html";
        // Both script logs outlive a test; without clearing them, scripts() and pageScripts() in
        // the next test would return leftovers.
        Cocos2dxJavascriptJavaBridge.clearEvaluatedScripts();
        PageShadow.sent.clear();
        return new AppHost();
    }

    public static BackendStandIn backend() {
        return backend;
    }

    public interface Action {
        void run() throws Exception;
    }

    /** Runs the action; true when the app ended its process there (System.exit is caught, not run). */
    @SuppressWarnings("removal")
    public static boolean endsApp(Action action) throws Exception {
        // A private exception type marks an exit caught by the hook, so it can be told apart from
        // any other SecurityException the action throws.
        class Ended extends SecurityException {
        }
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so this manager blocks only System.exit, which throws
        // Ended instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Ended();
            }
        });
        try {
            action.run();
            return false;
        } catch (Exception e) {
            // The exit may be wrapped, for example in an InvocationTargetException from
            // reflection, so the whole cause chain is searched for Ended.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof Ended) {
                    return true;
                }
            }
            throw e;
        } finally {
            // The earlier manager is put back even when the action throws, so later code runs
            // without the exit hook.
            System.setSecurityManager(before);
        }
    }

    /** Scripts that reached the game since the last call. */
    public List<String> scripts() {
        // The copy is taken before the clear, so each call returns only the scripts evaluated
        // since the previous call or get().
        List<String> scripts = new ArrayList<>(Cocos2dxJavascriptJavaBridge.getEvaluatedScripts());
        Cocos2dxJavascriptJavaBridge.clearEvaluatedScripts();
        return scripts;
    }

    /** The system WebView under the X5 one, keeping each script the app sends to the page (the start's shadow). */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        /**
         * Static and shared by every shadowed WebView. A CopyOnWriteArrayList lets pageScripts()
         * copy it while additions go on, without a ConcurrentModificationException.
         */
        static final List<String> sent = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            sent.add(script);
            // After recording, the base shadow still gets the script and callback as usual.
            super.evaluateJavascript(script, callback);
        }
    }

    /** Scripts that reached MainActivity's page since the last call. */
    public List<String> pageScripts() {
        List<String> scripts = new ArrayList<>(PageShadow.sent);
        // removeAll takes out only entries equal to the copied ones, so a different script added
        // after the copy stays for the next call.
        PageShadow.sent.removeAll(scripts);
        return scripts;
    }

    /** The game calling CocosCallAndroid.METHOD with the given arguments. */
    public Object game(String method, String... args) throws Exception {
        // The target is null, so the bridge methods are called as static methods.
        return call(com.renriren.king.JsAndroidTrans.CocosCallAndroid.class, null, method, args);
    }

    /** The page calling METHOD on the "yy" interface of the top MainActivity's web view. */
    public Object page(String method, String... args) throws Exception {
        WeakWebViewX5 x5 = driver.top().findViewById(R.id.web_view);
        if (!(driver.top() instanceof com.renriren.king.activity.MainActivity) || x5 == null) {
            throw new AssertionError("no MainActivity on top\n" + driver.screen());
        }
        // The shadow keeps the objects the app registered with addJavascriptInterface; calling
        // "yy" directly acts as the page's JavaScript would.
        Object yy = Shadows.shadowOf((WebView) x5.getView()).getJavascriptInterface("yy");
        return call(yy.getClass(), yy, method, args);
    }

    private Object call(Class<?> cls, Object target, String method, String... args) throws Exception {
        // The first public method with a matching name and argument count is used. Overloads with
        // the same count are not told apart.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    // Only int, long, boolean and double parameters are parsed; every other type
                    // gets the string as is. For example, "50" for an int parameter becomes
                    // Integer 50, while "x" would throw NumberFormatException.
                    values[i] = type == int.class ? Integer.valueOf(args[i])
                            : type == long.class ? Long.valueOf(args[i])
                            : type == boolean.class ? Boolean.valueOf(args[i])
                            : type == double.class ? Double.valueOf(args[i]) : args[i];
                }
                Object result = m.invoke(target, values);
                // Settling for 300 after each call lets posted UI work and callbacks run before
                // the caller checks results.
                driver.settle(300);
                return result;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + "." + method + " with " + args.length + " arguments");
    }

    /** WeChat answering the login request: the intent its SDK hands to WXEntryActivity. */
    public void wechatAnswers(int errCode, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
                .putExtra(WXAPIFactory.EXTRA_CODE, code)
                .putExtra(WXAPIFactory.EXTRA_STATE, "");
        driver.start(WXEntryActivity.class, intent);
    }

    @SuppressWarnings("unchecked")
    public void act(String step) throws Exception {
        // '{base}' lets a step name the backend URL without knowing its value.
        step = step.replace("{base}", backend.url());
        // "game|METHOD|ARG..." and "page|..." split on '|' (for arguments holding ':', e.g. JSON)
        String[] p = step.startsWith("game|") || step.startsWith("page|") ? step.split("\\|", -1) : step.split(":");
        switch (p[0]) {
            case "click":
                // substring(6) skips "click:" and keeps the rest whole, so button text that
                // contains ':' still works.
                driver.click(step.substring(6));
                break;
            case "back":
                driver.back();
                break;
            case "wait":
                driver.settle(Long.parseLong(p[1]));
                break;
            case "start":
                // A name without a dot is taken from the app's activity package, for example
                // "start:GameActivity".
                String name = p[1].contains(".") ? p[1] : "com.renriren.king.activity." + p[1];
                driver.start((Class<? extends Activity>) Class.forName(name), null);
                break;
            case "restart":
                // Finishing every activity before starting GameActivity again acts as a relaunch.
                driver.finishAll();
                driver.start(GameActivity.class, null);
                break;
            case "game":
            case "page":
                // With the -1 limit, split keeps trailing empty fields. For "game|post|a||" that
                // gives p = [game, post, a, "", ""], so args is ["a", "", ""].
                String[] args = new String[p.length - 2];
                System.arraycopy(p, 2, args, 0, args.length);
                printResult(p[0], p[1], p[0].equals("game") ? game(p[1], args) : page(p[1], args));
                break;
            case "game1": // one argument: the rest of the step, ':' included (JSON)
            case "page1":
                // The argument begins after both names and their two colons. For
                // "game1:updateGameInfo:{"a":1}" it is {"a":1}, even though split broke it at its
                // colon.
                String arg = step.substring(p[0].length() + p[1].length() + 2);
                // substring(0, 4) prints the caller as "game" or "page".
                printResult(p[0].substring(0, 4), p[1], p[0].equals("game1") ? game(p[1], arg) : page(p[1], arg));
                break;
            case "wx":
                // A missing code field becomes the empty string.
                wechatAnswers(Integer.parseInt(p[1]), p.length > 2 ? p[2] : "");
                break;
            case "allow":
            case "deny":
                driver.answerPermissions(p[0].equals("allow"));
                break;
            case "bg":
                driver.toBackground();
                break;
            case "fg":
                driver.toForeground();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private void printResult(String caller, String method, Object result) {
        // Methods returning void give null through reflection, so only calls that return a value
        // are printed.
        if (result != null) {
            driver.print("[" + caller + "] " + method + " -> " + result);
        }
    }
}
