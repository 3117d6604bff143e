/*
 * Stand-in for the WeChat app on the phone (package com.tencent.mm), inside Robolectric, STUBS.md
 * part 4. The real WeChat SDK stays in the app: install() registers com.tencent.mm with Robolectric's
 * package manager the way the SDK checks it (signature, pay entry), answer() takes the request that
 * the SDK started and answers it through the SDK's own channel (MMessageActV2) to the app's wxapi
 * activities. Not installed unless install() is called.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

public class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";
    /** The WeChat activity that takes pay requests; the SDK reads it from the package's meta-data. */
    static final String PAY_ENTRY = PACKAGE + ".plugin.pay.PayEntryActivity";

    /** The WeChat user signed in on the phone; a sign-in answer's code names this user. */
    public String user = "wxuser";
    private int payAnswer = BaseResp.ErrCode.ERR_COMM;
    private PayReq lastPayReq;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Puts WeChat on the phone: isWXAppInstalled() is true from then on. */
    public static WeChatApp install() throws Exception {
        // The signature the SDK checks WeChat's package against (its WXApiImplComm.WX_APP_SIGNATURE).
        Field expected = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        expected.setAccessible(true);
        WeChatApp weChat = new WeChatApp();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) expected.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PAY_ENTRY);
        shadowOf(weChat.app.getPackageManager()).installPackage(info);
        return weChat;
    }

    public void uninstall() {
        shadowOf(app.getPackageManager()).removePackage(PACKAGE);
    }

    /** How the next pay requests end: 0 paid, -2 cancelled; -1 (failed, unpaid) unless set. */
    public void payAnswer(int errCode) {
        payAnswer = errCode;
    }

    /** The last pay request WeChat took, or null. */
    public PayReq lastPayReq() {
        return lastPayReq;
    }

    /**
     * Takes the request to WeChat at the head of the started activities, answers it and returns
     * the Intent that the SDK started for the app's wxapi activity: sign-in with errCode 0, a code
     * naming {@link #user} and the request's state; pay with the errCode set by
     * {@link #payAnswer(int)}.
     */
    public Intent answer() {
        ShadowApplication started = shadowOf(app);
        Intent request = started.getNextStartedActivity();
        if (request == null || request.getComponent() == null
                || !PACKAGE.equals(request.getComponent().getPackageName()) || request.getExtras() == null) {
            throw new IllegalStateException("no request to WeChat was started");
        }
        Bundle extras = request.getExtras();
        String appPackage = request.getStringExtra("_mmessage_appPackage");
        int type = extras.getInt("_wxapi_command_type");
        BaseResp resp;
        String entry;
        // Unlike WeChat, which asks the user to confirm a sign-in, this answers every sign-in at
        // once with errCode 0. It also never checks the calling app's signature or appId.
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req req = new SendAuth.Req(extras);
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.errCode = BaseResp.ErrCode.ERR_OK;
            auth.code = WeChatServer.CODE + user;
            auth.state = req.state;
            resp = auth;
            entry = ".wxapi.WXEntryActivity";
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayReq req = new PayReq();
            req.fromBundle(extras);
            lastPayReq = req;
            PayResp pay = new PayResp();
            pay.errCode = payAnswer;
            pay.prepayId = req.prepayId;
            pay.extData = req.extData;
            resp = pay;
            entry = ".wxapi.WXPayEntryActivity";
        } else {
            throw new IllegalStateException("WeChat stand-in takes sign-in and pay only, not type " + type);
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The key and value the SDK's handleIntent checks to accept an intent as WeChat's.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = appPackage;
        args.targetClassName = appPackage + entry;
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        };
        if (!MMessageActV2.send(weChat, args)) {
            throw new IllegalStateException("MMessageActV2.send failed");
        }
        return started.getNextStartedActivity();
    }
}
