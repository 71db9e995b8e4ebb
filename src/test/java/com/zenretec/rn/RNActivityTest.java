/*
 * Checks RNActivity and its NativeModule bridge without a JavaScript runtime. open() must start
 * RNActivity, whose content view lists the component, the launch options and the modules. The
 * bridge methods are called by name through call(), with a promise that hands their map answer
 * back. Rejected input must answer code -100, and accepted input 200.
 */
package com.zenretec.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNActivityTest {

    /**
     * One module per test instance, bound to a React context over the Robolectric application.
     */
    private final NativeModule module = new NativeModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String method, String params) throws Exception {
        Object[] answer = new Object[1];
        NativeModule.class.getMethod(method, String.class, com.facebook.react.bridge.Promise.class)
                .invoke(module, params, (com.facebook.react.bridge.Promise) value -> answer[0] = value);
        return ((com.facebook.react.bridge.WritableMap) answer[0]).toHashMap();
    }

    @SuppressWarnings("unchecked")
    private static String data(Map<String, Object> answer, String key) {
        // Reads one field of the answer's nested data map; an answer without a data map throws
        // here.
        return (String) ((Map<String, Object>) answer.get("data")).get(key);
    }

    @Test
    public void openShowsTheCleanComponentWithItsLaunchOptionsAndModules() {
        RNActivity.open("Pay", "RulerToolActivity", null);
        // Runs any main-thread work that open() posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RNActivity page = Robolectric.buildActivity(RNActivity.class, intent).setup().get();
        // The page's first content child is a TextView whose text carries the component name,
        // pageTag, pageFrom and the module names.
        String text = ((TextView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(text, text.contains("component: Clean") && text.contains("pageTag: Pay")
                && text.contains("pageFrom: RulerToolActivity") && text.contains("NativeModule"));
    }

    @Test
    public void theBridgeModuleAnswersThroughItsPromise() throws Exception {
        // Encrypts with salt 3, and decrypting with the same salt must give the original text
        // back.
        String secret = data(call("encryptString", "{\"plainText\":\"你好\",\"salt\":3}"), "encryptText");
        assertNotEquals("你好", secret);
        assertEquals("你好", data(call("decryptString", "{\"encryptText\":\"" + secret + "\",\"salt\":3}"), "plainText"));
        // Another salt never gives the text back (its padding check fails, or rarely passes on other bytes).
        assertNotEquals("你好", data(call("decryptString", "{\"encryptText\":\"" + secret + "\"}"), "plainText"));

        call("saveData", "{\"key\":\"k\",\"value\":\"v\"}");
        Map<String, Object> read = call("getData", "{\"key\":\"k\"}");
        assertEquals(200, read.get("code"));
        assertEquals("v", data(read, "value"));
        // With no key given, the value reads as an empty string rather than failing.
        assertEquals("", data(call("getData", "{}"), "value"));
    }

    @Test
    public void rejectedInputAnswersMinus100() throws Exception {
        assertEquals(-100, call("openDeepLink", "{}").get("code"));
        assertEquals(-100, call("startCommonWebActivity", "{}").get("code"));
        // A statistics call with only pageName is rejected, while one with actionId is accepted.
        assertEquals(-100, call("statistics", "{\"pageName\":\"p\"}").get("code"));
        assertEquals(200, call("statistics", "{\"actionId\":\"click\"}").get("code"));
    }
}
