/*
 * Hosts the React Native component named Clean as the routed screen /activity/rn. open builds a
 * deeplink to that path carrying pageTag, pageFrom and extras as strings; when the activity
 * starts, onCreate has RouteManager inject those values into the Autowired fields, and
 * createLaunchOptions passes them through BundleFactory as the component's launch options.
 */
package com.zenretec.rn

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.google.gson.JsonObject
import com.lorvono.ARouterUtils
import com.lorvono.BundleFactory
import com.lorvono.CleanPrefs
import com.lorvono.RouteManager
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

@Route(path = "/activity/rn")
open class RNActivity : ReactActivity() {
    companion object {
        private const val PAGE_TAG_KEY = "pageTag"
        private const val PAGE_FROM_KEY = "pageFrom"
        private const val EXTRAS_KEY = "extras"

        @JvmStatic
        fun open(pageTag: String?, pageFrom: String? = "", extras: JsonObject? = null) {
            val paramsMap = HashMap<String, String>()
            paramsMap[PAGE_TAG_KEY] = pageTag ?: ""
            paramsMap[PAGE_FROM_KEY] = pageFrom ?: ""
            paramsMap[EXTRAS_KEY] = extras?.toString() ?: ""

            val rnDeeplink = ARouterUtils.buildDeeplink("/activity/rn", paramsMap)
            ARouterUtils.dealDeeplink(rnDeeplink)
        }
    }

    @JvmField @Autowired(name = PAGE_TAG_KEY)
    var pageTag: String? = null

    /**
     * createLaunchOptions reads the tag through this open method rather than the field, and a null
     * tag becomes the empty string.
     */
    open fun getPageTag(): String {
        return pageTag ?: ""
    }

    @JvmField @Autowired(name = PAGE_FROM_KEY)
    var pageFrom: String? = null

    @JvmField @Autowired(name = EXTRAS_KEY)
    var extras: String? = null

    override fun createReactActivityDelegate(): ReactActivityDelegate {
        return object : ReactActivityDelegate(this, mainComponentName) {
            override fun getLaunchOptions(): Bundle? {
                return createLaunchOptions()
            }
        }
    }

    override fun getMainComponentName(): String? {
        return "Clean"
    }

    open fun createLaunchOptions(): Bundle {
        return BundleFactory.create(getPageTag(), pageFrom, extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before super.onCreate, which starts the React delegate that reads
        // the launch options built from these fields.
        RouteManager.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        CleanPrefs.setStatusBarMode(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
