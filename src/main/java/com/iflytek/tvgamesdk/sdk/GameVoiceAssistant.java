/*
 * Static facade that owns one GameVoiceController and forwards game lifecycle calls, key events,
 * recording and QR or help display to it. An init method must run first: initBase sets the global
 * context and RunConfig, builds a new controller and applies any proxy socket callback registered
 * earlier, then init or initIPTV hands the shared eventCallBack to that controller. The callback
 * fans voice, UI and pad events out to whichever handlers sit in the static fields at the moment
 * each event arrives. Each method that touches the controller first checks it for null, so before
 * initialization it does nothing or returns a fixed default.
 */
package com.iflytek.tvgamesdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.iflytek.app.GlobalContext;
import com.iflytek.log.Logger;
import com.iflytek.tvgamesdk.common.RunConfig;
import com.iflytek.tvgamesdk.compoent.GameVoiceController;
import com.iflytek.tvgamesdk.model.DPadEvent;
import com.iflytek.tvgamesdk.model.UIEvent;
import com.iflytek.tvgamesdk.widget.GuideManager;
import com.iflytek.tvgamesdk.widget.WinTipManager;
import com.iflytek.voice.plugin.IAgentEventCallBack;
import com.iflytek.voicegamelib.model.VoiceCard;
import com.iflytek.voicegamelib.model.VoiceEvent;
import com.iflytek.voicegamelib.voice.IRecordWrapper;

import java.util.Collections;
import java.util.List;

public class GameVoiceAssistant {

    /**
     * Passed straight through switchGame to the controller; initFootball always selects FootBall.
     */
    public static enum GameType {
        Doudizhu, Dezhou,Majiang,FootBall
    }
    /**
     * Null until the first init call and rebuilt by every later one; release calls into it but
     * leaves this reference set.
     */
    private static GameVoiceController gameVoiceController;
    /**
     * Passed through onEnterUserTurn unchanged; the no-argument overload passes null instead of a
     * value.
     */
    public static enum PlayerPostion {
        BeforeLoad, Load, AfterLoad
    }

    /**
     * Read by eventCallBack at event time, so a handler can be registered before or after init;
     * while a field is null its events are only logged.
     */
    private static IVoiceEventHandler eventHandler;
    private static IUIEventHandler uiEventHandler;
    /**
     * Set only by useDefaultUI or useDefaultAlertUi to the controller's WinTipManager, and
     * consulted only while useDefaultUi is true.
     */
    private static IUIEventHandler defaultEventHandler;
    private static IPadEventHandler padEventHandler;
    /**
     * Read only inside initBase, so it must be set before init to reach the controller; setting it
     * afterwards leaves the current controller unchanged.
     */
    private static IProxySocketCallBack mProxySocketCallBack;

    /**
     * Gates delivery to the built-in UI only; the custom uiEventHandler receives UI events
     * whatever this flag holds.
     */
    private static boolean useDefaultUi=false;


    /**
     * 初始化足球SDK
     */
    public static void initFootball(Context context,String gameId) {
        // init must come first, because switchGame silently does nothing while the controller is
        // still null.
        init(context,gameId);
        switchGame(GameType.FootBall);
    }
    /**
     * 初始化SDK 并切换到指定游戏类型
     *
     * @param context
     * @param gameId 游戏名称
     * @param type 游戏类型
     */
    public static void initWithType(Context context,String gameId,GameType type) {
        init(context,gameId);
        switchGame(type);
    }

    /**
     * Builds a fresh controller through initBase, then registers eventCallBack with it; a second
     * call replaces the stored controller reference.
     */
    public static void init(Context context, String gameId) {
        initBase(context, gameId);
        Logger.log2File("GameVoiceAssistant").d("init 初始化 version = "+GameVoiceConstant.SDK_VERSION+" gameName = " + gameId);
        gameVoiceController.init(eventCallBack);
    }

    /**
     * 初始化IPTV版本SDK
     * @param context
     * @param gameId
     */
    public static void initIPTV(Context context, String gameId) {
        // The suffix goes into RunConfig and the controller but not into the log line, so gameId
        // "poker" is stored as "poker(IPTV游戏)" yet logged as "poker".
        initBase(context, gameId+"(IPTV游戏)");
        Logger.log2File("GameVoiceAssistant").d("init IPTV 初始化 version = "+GameVoiceConstant.SDK_VERSION+" gameName = " + gameId);
        gameVoiceController.initIPTV(eventCallBack);
    }

    private static void initBase(Context context, String gameId){
        GlobalContext.setAppInstance(context);
        RunConfig.init(gameId,context);

        gameVoiceController = new GameVoiceController(context,gameId);
        // A proxy callback registered after this point is never applied to this controller.
        if(mProxySocketCallBack != null){
            gameVoiceController.setProxySocketCallBack(mProxySocketCallBack);
        }
    }



    /**
     * 切换游戏
     */
    public static void switchGame(GameType type) {
        if(gameVoiceController!= null){
            Logger.log2File("GameVoiceAssistant").d("switchGame type ="+type);
            gameVoiceController.switchGame(type);
        }
    }

    /**
     * 释放相关资源 并清空已注册的回调
     */
    public static void release() {
        // The four handlers are cleared so that any events the controller still emits are dropped;
        // mProxySocketCallBack and useDefaultUi keep their values, and nothing is cleared before
        // init.
        if(gameVoiceController != null){
            Logger.log2File("GameVoiceAssistant").d("release释放资源");
            padEventHandler = null;
            eventHandler=null;
            uiEventHandler=null;
            defaultEventHandler=null;
            gameVoiceController.release();
        }
    }

    /**
     * Created once when the class loads and shared by init and initIPTV, so every controller
     * reports into the same dispatcher.
     */
    private static IAgentEventCallBack eventCallBack = new IAgentEventCallBack() {
        @Override
        public void onVoiceEvent(VoiceEvent voiceEvent) {
            Logger.log2File("GameVoiceAssistant").d("回调 语音事件 voiceEvent= "+voiceEvent);
            if(eventHandler!= null){
                eventHandler.onVoiceEvent(voiceEvent);
            }
        }

        @Override
        public void onUiEvent(UIEvent uiEvent, Object... params) {
            // params is the varargs array, so the concatenation logs the array reference rather
            // than its elements.
            Logger.log2File("GameVoiceAssistant").d("回调 UI事件 uiEvent= "+uiEvent +"  params= "+params);
            // The built-in UI is fed first, and the custom handler then gets the same event, so
            // after useDefaultAlertUi with a custom handler registered, each UI event updates
            // both.
            if (defaultEventHandler != null && useDefaultUi) {//对于强制使用默认UI 更新默认UI
                defaultEventHandler.onUiEvent(uiEvent, params);
            }

            //对于更新自定义UI
            if (uiEventHandler != null) {
                uiEventHandler.onUiEvent(uiEvent, params);
            }
        }

        @Override
        public void onPadEvent(DPadEvent padEvent) {
            Logger.log2File("GameVoiceAssistant").d("回调 键盘事件 padEvent= "+padEvent);
            if(padEventHandler!= null){
                padEventHandler.onPadEvent(padEvent);
            }
        }
    };

    /**
     * 注册语音命令回调
     */
    public static void registerVoiceEventHandler(IVoiceEventHandler handler){
        Logger.log2File("GameVoiceAssistant").d("注册 命令回调");
        // Replaces any earlier handler and passing null unregisters it; no controller is needed,
        // because the field is only read when an event arrives.
        eventHandler=handler;
    }

    /**
     * 注册键盘回调
     */
    public static void registerPadEventHandler(IPadEventHandler handler){
        Logger.log2File("GameVoiceAssistant").d("注册 键盘回调");

        padEventHandler=handler;
    }
    /**
     * 注册自定义显示回调
     *
     */
    public static void registerUIEventHandler(IUIEventHandler handler){
        Logger.log2File("GameVoiceAssistant").d("注册 自定义界面回调");

        uiEventHandler=handler;
    }


    /**
     * 注册使用SDK内置UI
     * @param rootView 为SDK 内置UI提供容器
     * @param mUseDefaultUi 是否将UI事件交给内置UI显示
     */
    public static void useDefaultUI(View rootView, boolean mUseDefaultUi) {
        // Before init nothing changes, including the useDefaultUi flag.
        if (gameVoiceController != null) {
            Logger.log2File("GameVoiceAssistant").d("使用SDK内置UI rootView = "+rootView);

            gameVoiceController.useDefaultUI(rootView);
            useDefaultUi = mUseDefaultUi;
            // Assigning the WinTipManager here means it also acts as the IUIEventHandler that
            // receives the default UI events.
            defaultEventHandler = gameVoiceController.getWinTipMgr();
        }
    }

    /**
     * Like useDefaultUI but takes no container view and forces the default UI flag on.
     */
    public static void useDefaultAlertUi() {
        if (gameVoiceController != null) {
            gameVoiceController.useDefaultAlertView();
            useDefaultUi = true;
            defaultEventHandler = gameVoiceController.getWinTipMgr();
        }
    }

    /**
     * Only flips the flag; it affects nothing until useDefaultUI or useDefaultAlertUi has set
     * defaultEventHandler, and it works even before init.
     */
    public static void setShowDefaultAlertUi(boolean mUseDefaultUi){
        useDefaultUi=mUseDefaultUi;
    }

    /**
     * 场景一 进入抢地主的时候
     */
    public static void onEnterRobTurn() {
        if (gameVoiceController != null) {
            Logger.log2File("GameVoiceAssistant").d("进入 抢地主");
            gameVoiceController.onEnterRobTurn();
        }
    }

    /**
     * 场景二 离开抢地主回合
     */
    public static void onLeaveRobTurn(List<VoiceCard> myAllCards) {
        if (gameVoiceController != null) {
            Logger.log2File("GameVoiceAssistant").d("离开 抢地主 myAllCards = "+myAllCards);

            gameVoiceController.onLeaveRobTurn(myAllCards);
        }
    }

    /**
     * 进入用户出牌回合
     *
     * @param playerPostion 玩家相对位置
     * @param lastOutCards 历史出牌
     * @param myAllCards   我手里的所有牌
     */

    public static void onEnterUserTurn(PlayerPostion playerPostion, List<VoiceCard> lastOutCards, List<VoiceCard> myAllCards, int playTime) {
        if (gameVoiceController != null) {
            Logger.log2File("GameVoiceAssistant").d("进入 用户出牌\nplayerPostion = "+playerPostion+"\nlastOut="+lastOutCards+"\nMyAll="+myAllCards+"\nplayTime="+playTime);
            gameVoiceController.onEnterUserTurn(playerPostion, lastOutCards, myAllCards, playTime);
        }
    }

    /**
     * 离开用户出牌回合
     */
    public static void onLeaveUserTurn(List<VoiceCard> myAllCards) {
        if (gameVoiceController != null) {
            Logger.log2File("GameVoiceAssistant").d("离开 用户出牌\nMyAll = "+myAllCards);

            gameVoiceController.onLeaveUserTurn(myAllCards);
        }
    }


    /**
     * 进入用户出牌回合，不带牌面信息的简单调用
     */
    public static void onEnterUserTurn() {
        if (gameVoiceController != null) {
            Logger.log2File("GameVoiceAssistant").d("进入 用户onEnterUserTurn");
            // Without card information this passes a null position, two empty lists and a playTime
            // of 30.
            gameVoiceController.onEnterUserTurn(null, Collections.<VoiceCard>emptyList(), Collections.<VoiceCard>emptyList(),30);
        }
    }

    public static void cancelAutoFire(){
        if(gameVoiceController != null){
            gameVoiceController.cancelAutoFire();
        }
    }


    /**
     * 离开用户出牌回合，不带牌面信息的简单调用
     */
    public static void onLeaveUserTurn() {
        if (gameVoiceController != null) {
            Logger.log2File("GameVoiceAssistant").d("离开 用户onLeaveUserTurn");

            // An empty list stands for the hand, mirroring the simple onEnterUserTurn.
            gameVoiceController.onLeaveUserTurn(Collections.<VoiceCard>emptyList());
        }
    }

    /**
     * 当前轮游戏结束
     */
    public static void onGameFinish() {
        if (gameVoiceController != null) {
            Logger.log2File("GameVoiceAssistant").d("当前轮游戏结束");

            gameVoiceController.onGameFinish();
        }
    }


    /**
     * 透传捕获按键事件
     */
    public static boolean onKeyDown(int code, KeyEvent event) {
        // Returning false before init tells the caller the key was not consumed and should be
        // handled normally.
        if (gameVoiceController == null) {
            return false;
        }

        // Only handled keys are logged, which keeps ordinary key traffic out of the log file.
        boolean bHandle = gameVoiceController.onKeyDown(code, event);
        if(bHandle){
            Logger.log2File("GameVoiceAssistant").d("处理按键onKeyDown code ="+code);
        }
        return bHandle;
    }

    public static boolean onKeyUp(int code, KeyEvent event) {
        if (gameVoiceController == null) {
            return false;
        }

        boolean bHandle = gameVoiceController.onKeyUp(code, event);
        if(bHandle){
            Logger.log2File("GameVoiceAssistant").d("处理按键onKeyUp code ="+code);
        }
        return bHandle;
    }


    /**
     * 显示新手引导
     */
    public static PopupWindow showGuide(Activity activity, boolean force) {
        if (gameVoiceController == null) {
            return null;
        }
        Logger.log2File("GameVoiceAssistant").d("调用新手引导 force = "+force);

        // The guide comes from the GuideManager singleton, not from the controller; the null check
        // above only gates it, so null is returned before init.
        return GuideManager.getInstance().startGuild(activity, force);
    }

    /**
     * 显示二维码
     *
     * @param show 显示时长
     */
    public static void showQRDialog(int show) {

        if (gameVoiceController != null) {
            // This method, the help dialog and the side QR methods all do nothing when the
            // controller has no WinTipManager yet.
            WinTipManager mgr = gameVoiceController.getWinTipMgr();
            if (mgr != null) {
                Logger.log2File("GameVoiceAssistant").d("显示二维码 show="+show);

                mgr.showGlobalQr(show);
            }
        }
    }

    public static GameVoiceController getGameVoiceController(){
        return gameVoiceController;
    }

    /**
     * 显示帮助
     *
     * @param show 显示时长
     */
    public static void showHelpDialog(int show) {

        if (gameVoiceController != null) {
            WinTipManager mgr = gameVoiceController.getWinTipMgr();
            if (mgr != null) {
                Logger.log2File("GameVoiceAssistant").d("显示帮助 show="+show);
                mgr.showHelp(show);
            }
        }
    }

    public static void showLeftBottomQRView() {
        if (gameVoiceController != null) {
            WinTipManager mgr = gameVoiceController.getWinTipMgr();
            if (mgr != null) {
                Logger.log2File("GameVoiceAssistant").d("显示左下二维码");

                mgr.showLeftQr();
            }
        }
    }

    public static void hideLeftBottomQRView() {
        if (gameVoiceController != null) {
            WinTipManager mgr = gameVoiceController.getWinTipMgr();
            if (mgr != null) {
                Logger.log2File("GameVoiceAssistant").d("隐藏左下二维码");

                mgr.hideLeftQr();
            }
        }
    }

    public static void showRightCenterQRView() {
        if (gameVoiceController != null) {
            WinTipManager mgr = gameVoiceController.getWinTipMgr();
            if (mgr != null) {
                Logger.log2File("GameVoiceAssistant").d("显示右侧二维码");

                mgr.showRightQr();
            }
        }
    }

    public static void hideRightCenterQRView() {
        if (gameVoiceController != null) {
            WinTipManager mgr = gameVoiceController.getWinTipMgr();
            if (mgr != null) {
                Logger.log2File("GameVoiceAssistant").d("隐藏右侧二维码");
                mgr.hideRightQr();
            }
        }
    }


    /**
     * 获取微信绑定二维码文本
     *
     * @return 未初始化时返回空串
     */
    public static String getWeixinQRText() {
        if (gameVoiceController == null) {
            return "";
        }
        String weixin = gameVoiceController.getHostStatus().getWeixinBindQRText();

        Logger.log2File("GameVoiceAssistant").d("getWeixinText:" + weixin);
        return weixin;
    }

    /**
     * 下载APP用的二维码文本
     *
     * @return 未初始化或硬件类型为1时返回空串
     */
    public static String getDownloadAndBindQRText() {
        if (gameVoiceController == null) {
            return "";
        }

        // getHardware runs here only after init, so it cannot return its uninitialized default of
        // 0 at this point.
        if(1 == getHardware()){
            Logger.log2File("GameVoiceAssistant").d("getDownloadAndBindQRText: hardware 1 return empty");

            return "";
        }
        String text = gameVoiceController.getHostStatus().getDownloadBindQRText();

        Logger.log2File("GameVoiceAssistant").d("getDownloadAndBindQRText:" + text);
        return text;
    }

    /**
     * 获取app内部二维码显示类型
     *
     * @return 未初始化时返回1
     */
    public static int getInsideQrType() {
        if (gameVoiceController == null) {
            // 1 is the fallback type before init, matching getOutsideQrType.
            return 1;
        }
        int type = gameVoiceController.getHostStatus().getInsideQrcodeType();
        Logger.log2File("GameVoiceAssistance").d("getInsideQrType:" + type);
        return type;
    }

    public static int getOutsideQrType() {
        if (gameVoiceController == null) {
            return 1;
        }
        int type = gameVoiceController.getHostStatus().getOutsizeQrcodeType();
        Logger.log2File("GameVoiceAssistance").d("getOutsideQrType:" + type);
        return type;
    }

    /**
     * 微信是否绑定成功
     *
     * @return 未初始化时返回false
     */
    public static boolean isWeixinConnected() {
        if (gameVoiceController == null) {
            return false;
        }
        boolean connected = gameVoiceController.getHostStatus().isWeixinConnected();
        Logger.log2File("GameVoiceAssistant").d("-->IsWeixinConnected="+connected);

        return connected;
    }

    /**
     * APP 是否绑定成功
     *
     * @return 未初始化时返回false
     */
    public static boolean isAppConnected() {
        if (gameVoiceController == null) {
            return false;
        }
        boolean appdownloaded = gameVoiceController.getHostStatus().isAgentConnected();
        Logger.log2File("GameVoiceAssistant").d("-->isAppConnected ="+appdownloaded);

        return appdownloaded;
    }

    /**
     * 开启录音
     */
    public static void startRecord() {
        // The log line is written before the null check, so it also appears when recording cannot
        // start.
        Logger.log2File("GameVoiceAssistant").d("开启录音");
        if (gameVoiceController != null) {
            gameVoiceController.startRecord();
        }
    }

    /**
     * 结束录音
     */
    public static void stopRecord() {
        Logger.log2File("GameVoiceAssistant").d("结束录音");

        if (gameVoiceController != null) {
            gameVoiceController.stopRecord();
        }
    }

    /**
     * 设置自定义录音器
     */
    public static void setRecorderWrapper(IRecordWrapper recordDelegate) {
        Logger.log2File("GameVoiceAssistant").d("设置外部录音器 ="+recordDelegate);
        // Before init the recorder is dropped rather than stored, so it must be set after init to
        // take effect.
        if (gameVoiceController != null) {
            gameVoiceController.setRecorderWrapper(recordDelegate);
        }
    }

    /**
     * 获取硬件区分
     *
     * @return 未初始化时返回0
     */
    public static int getHardware() {
        // 0 is returned before init, which getDownloadAndBindQRText never hits because it checks
        // the controller first.
        if (gameVoiceController == null) {
            return 0;
        }
        int hardware = gameVoiceController.getHostStatus().getHardware();
        Logger.log2File("GameVoiceAssistant").d("getHardware ="+hardware);
        return hardware;
    }

    public static void setProxySocketCallBack(IProxySocketCallBack callBack){
        // Only stores the callback; see initBase for when it is applied.
        mProxySocketCallBack = callBack;
    }
}
