package com.yl.account.nnjz.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.login.wxauth.wxAuth
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Where WeChat answers the app's requests: an accepted sign-in hands its code on to wxAuth.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val api by lazy { WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) wxAuth(this, resp.code)
        finish()
    }
}
