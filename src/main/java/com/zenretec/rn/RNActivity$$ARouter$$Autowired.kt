/*
 * Fills RNActivity's pageTag, pageFrom and extras from the launching intent's extras when
 * RouteManager injects the activity, which RNActivity.onCreate requests before super.onCreate.
 * Each field keeps its current value when the intent has no extras or lacks that key.
 */
package com.zenretec.rn

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.lorvono.RouteManager

class `RNActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = RouteManager.getInstance().getService(
            SerializationService::class.java)
        val substitute = target as RNActivity
        val extras = substitute.intent.extras
        substitute.pageTag = if (extras == null) substitute.pageTag else extras.getString("pageTag",
            substitute.pageTag)
        val extras2 = substitute.intent.extras
        substitute.pageFrom = if (extras2 == null) substitute.pageFrom else extras2.getString(
            "pageFrom", substitute.pageFrom)
        val extras3 = substitute.intent.extras
        substitute.extras = if (extras3 == null) substitute.extras else extras3.getString("extras",
            substitute.extras)
    }
}
