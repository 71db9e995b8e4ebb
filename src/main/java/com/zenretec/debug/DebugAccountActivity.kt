/*
 * Shows a debug screen that lists client info as "key: value" rows and offers four buttons that
 * call the account manager's login, logout and cancel-account actions, plus a login-config fetch.
 * The info comes from buildDebugInfo, is handed to InfoAdapter, and is rebuilt whenever a
 * SignInResultEvent arrives. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, so events reach it only while it exists. The event handler uses the lateinit adapter,
 * which is assigned in onCreate before any main-thread event can be delivered.
 */
package com.zenretec.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lorvono.AccountManager
import com.lorvono.AppContext
import com.lorvono.ClientInfo
import com.lorvono.UserCenterConfig
import com.lorvono.UserIdHelper
import com.dalrevex.account.UserCenterHttpHelper
import com.zendevan.library1.util.DataUtil
import com.zenretec.R
import com.zenretec.databinding.ActivityDebugAccountBinding
import com.zenretec.databinding.LayoutInfoLineBinding
import com.zenretec.ui.account.model.event.SignInResultEvent
import com.zenretec.ui.base.activity.ImmersiveActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DebugAccountActivity : ImmersiveActivity() {

    private lateinit var mInfoAdapter: InfoAdapter

    companion object {
        /**
         * The launch uses the application context rather than an activity. Starting an activity
         * from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
         */
        @JvmStatic
        fun start() {
            val intent = Intent(AppContext.getContext(), DebugAccountActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContext.getContext().startActivity(intent)
        }

        private const val TAG = "DebugAccountActivity"

    }

    /**
     * Builds a fresh JsonObject on each call from the current ClientInfo. It then adds the uid and
     * a value read from shared preferences, replacing any existing keys with those names, so a
     * refresh shows the current state.
     */
    private fun buildDebugInfo(): JsonObject {
        val clientInfoJo: JsonObject = ClientInfo.get().toJsonObject()
        return clientInfoJo.apply {
            addProperty("50uid", UserIdHelper.uid())
            addProperty("ticketInSDK", DataUtil.getSharePreData(AppContext.getContext(), "ticketV4"))
        }
    }

    private lateinit var mDataBinding: ActivityDebugAccountBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataBinding = DataBindingUtil.setContentView<ActivityDebugAccountBinding>(
            this, R.layout.activity_debug_account
        )
        EventBus.getDefault().register(this);
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mInfoAdapter = InfoAdapter(
            this, buildDebugInfo()
        )
        mDataBinding.recyclerView.adapter = mInfoAdapter

        mDataBinding.debugButton1.setOnClickListener(this::onLoginClick)
        mDataBinding.debugButton3.setOnClickListener(this::onLogoutClick)
        mDataBinding.debugButton2.setOnClickListener(this::onCancelAccountClick)
        mDataBinding.debugButton4.setOnClickListener(this::onFetchLoginConfigClick)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    private fun onLoginClick(v: View) {
        AccountManager.getInstance().requireLogin()
    }

    private fun onCancelAccountClick(v: View) {
        AccountManager.getInstance().cancelAccount()
    }

    private fun onLogoutClick(v: View) {
        AccountManager.getInstance().logout()
    }

    private fun onFetchLoginConfigClick(v: View) {
        UserCenterHttpHelper.fetchLoginConfig(
            applicationContext,
            UserCenterConfig.LOGIN_CONFIG_KEY
        )
    }

    /**
     * Keeps a keys list in the JsonObject's key order, so row i shows keys[i] and its value from
     * data.
     */
    class InfoAdapter(private val context: Context, datas: JsonObject) :
        RecyclerView.Adapter<InfoAdapter.ViewHolder>() {
        private var data: JsonObject
        private val keys = ArrayList<String>()
        /**
         * Replaces both data and keys together, then rebinds every row, because any field may have
         * changed.
         */
        fun setData(jo: JsonObject) {
            data = jo
            keys.clear()
            keys.addAll(data.keySet())
            notifyDataSetChanged()
        }

        init {
            data = datas
            keys.addAll(data.keySet())
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val dataBinding = DataBindingUtil.inflate<LayoutInfoLineBinding>(
                LayoutInflater.from(
                    context
                ), R.layout.layout_info_line, parent, false
            )
            return ViewHolder(dataBinding)
        }

        override fun onBindViewHolder(holder: ViewHolder, i: Int) {
            val key = keys[i]
            // data[key] is a JsonElement, which prints in JSON form. For example, a string uid abc
            // shows as 50uid: "abc", with the quotes.
            holder.binding.infoText.text = "$key: ${data[key]}"
        }

        override fun getItemCount(): Int {
            // This matches keys.size, since keys is always filled from the same data's keySet.
            return data.size()
        }

        class ViewHolder(dataBinding: LayoutInfoLineBinding) : RecyclerView.ViewHolder(
            dataBinding.root
        ) {
            var binding = dataBinding

        }

    }

    /**
     * Runs on the main thread so it can touch the adapter. It ignores the event's contents, which
     * may be null, and just rebuilds the whole list so the uid reflects the new sign-in state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveSignInEvent(event: SignInResultEvent?) {
        Log.d(TAG, "onReceiveSignInEvent: ")
        mInfoAdapter.setData(buildDebugInfo())
    }
}
