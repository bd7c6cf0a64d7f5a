/*
 * Coordinates a voice game session: it owns the HostStatus, a list of agents (mobile, push, mic
 * and an optional plugin agent) and a VoiceEventQueue. Game screens report turn changes here, and
 * each report updates HostStatus with a CardInfo, resets the queue and notifies every agent.
 * Events come back from the agents through eventCallBack into handleVoiceEvent. For Doudizhu it
 * re-analyses recognised text and queues the result; for other games it posts the event at once.
 * Queued events fire into postVoiceEventBack and end at the outer iAgentEventCallBack.
 */
package com.iflytek.tvgamesdk.compoent;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.log.Logger;
import com.iflytek.poker.PokerAnalyze;
import com.iflytek.poker.utils.PokerConfigUtils;
import com.iflytek.tvgamesdk.common.CommonConfig;
import com.iflytek.tvgamesdk.compoent.agent.MicAgent;
import com.iflytek.tvgamesdk.compoent.agent.MobileAgent;
import com.iflytek.tvgamesdk.compoent.agent.PushAgent;
import com.iflytek.tvgamesdk.model.DPadEvent;
import com.iflytek.tvgamesdk.model.HostStatus;
import com.iflytek.tvgamesdk.model.UIEvent;
import com.iflytek.tvgamesdk.plugin.PluginProviderFactory;
import com.iflytek.tvgamesdk.push.PushService;
import com.iflytek.tvgamesdk.sdk.GameVoiceAssistant;
import com.iflytek.tvgamesdk.sdk.IProxySocketCallBack;
import com.iflytek.tvgamesdk.widget.WinTipManager;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.voice.plugin.IAgentEventCallBack;
import com.iflytek.voice.plugin.IAgentProxy;
import com.iflytek.voicegamelib.model.VoiceCard;
import com.iflytek.voicegamelib.model.VoiceEvent;
import com.iflytek.voicegamelib.model.VoiceExParam;
import com.iflytek.voicegamelib.voice.IRecordWrapper;

import java.util.ArrayList;
import java.util.List;

public class GameVoiceController {
    private final HostStatus hostStatus;
    private final Context context;
    /**
     * Agents in the order init created them; switchGame, every turn callback and release loop over
     * this list, so any agent added here receives all of them.
     */
    private final List<IAgentProxy> agentProxies;
    private final VoiceEventQueue eventQueue;
    /**
     * Stays null when the plugin factory supplies no agent, and is then left out of agentProxies.
     */
    private IAgentProxy yuDianAgent;
    private MicAgent micAgent;
    private MobileAgent mobileAgent;
    private PushAgent pushAgent;
    private IAgentEventCallBack iAgentEventCallBack;
    private BeforeOutTipHelper beforeOutTipHelper;

    private WinTipManager winTipMgr;
    private GameVoiceAssistant.GameType gameType = GameVoiceAssistant.GameType.Doudizhu;
    /**
     * Read only inside init and initIPTV, so setProxySocketCallBack has to be called before them
     * to reach the PushAgent.
     */
    private IProxySocketCallBack mProxySocketCallBack;//proxySocket 监听

    public GameVoiceController(Context context, String name) {
        this.context = context;
        hostStatus = new HostStatus(context,name);
        // eventQueueCallBack is set by a field initializer, and every initializer runs before this
        // constructor body, so it is already non-null here even though it is declared further
        // down.
        eventQueue = new VoiceEventQueue(hostStatus, eventQueueCallBack);
        beforeOutTipHelper=new BeforeOutTipHelper(context);
        agentProxies = new ArrayList<IAgentProxy>();
        // agentProxies is still empty at this point, so this only stores the game type string and
        // no agent is notified.
        switchGame(GameVoiceAssistant.GameType.Doudizhu);
    }

    /**
     * 初始化
     * @param iAgentEventCallBack  所有的消息最终都回调到{@link GameVoiceAssistant.GameVoiceListener}接口上，
     *                             这里采用了一个中介{@link IAgentEventCallBack}，
     *                             这样可以减掉都游戏处理对哦与Agent的回调消息，提供一个统一接口
     */
    public void init(IAgentEventCallBack iAgentEventCallBack) {
        // iAgentEventCallBack is used without a null check in the turn methods and callbacks, so
        // init or initIPTV must run before any of them.
        this.iAgentEventCallBack = iAgentEventCallBack;
        //默认的的通用配置
        CommonConfig.init("tvgame.sdk.CommonConfig");
        mobileAgent = new MobileAgent();
        mobileAgent.init(context, hostStatus);
        agentProxies.add(mobileAgent);

        pushAgent = new PushAgent();
        pushAgent.setProxySocketCallBack(mProxySocketCallBack);
        pushAgent.init(context, hostStatus);
        agentProxies.add(pushAgent);

        micAgent = new MicAgent();
        micAgent.init(context, hostStatus);
        agentProxies.add(micAgent);

        // The plugin agent may be absent, so it is initialised and added only when the factory
        // returns one.
        yuDianAgent = PluginProviderFactory.getInstance().getAgentProxy();
        if (yuDianAgent != null) {
            yuDianAgent.init(context, hostStatus);
            agentProxies.add(yuDianAgent);
        }
        // Callbacks are attached only after every agent exists, so all of them, the plugin agent
        // included, report into eventCallBack.
        for (IAgentProxy agent : agentProxies) {
            agent.setEventCallBack(eventCallBack);
        }
        VolumeSimulateHelper.create(eventCallBack);
    }

    /**
     * 初始化，IPTV
     * @param iAgentEventCallBack  所有的消息最终都回调到{@link GameVoiceAssistant.GameVoiceListener}接口上，
     *                             这里采用了一个中介{@link IAgentEventCallBack}，
     *                             这样可以减掉都游戏处理对哦与Agent的回调消息，提供一个统一接口
     */
    public void initIPTV(IAgentEventCallBack iAgentEventCallBack) {
        // Creates only the push agent, so micAgent stays null. The record methods then do nothing,
        // and onKeyUp, and onKeyDown apart from a consumed Back, return false.
        this.iAgentEventCallBack = iAgentEventCallBack;
        //默认的的通用配置
        CommonConfig.init("tvgame.sdk.CommonConfig");
        pushAgent = new PushAgent();
        pushAgent.setProxySocketCallBack(mProxySocketCallBack);
        pushAgent.init(context, hostStatus);
        agentProxies.add(pushAgent);
        for (IAgentProxy agent : agentProxies) {
            agent.setEventCallBack(eventCallBack);
        }
        VolumeSimulateHelper.create(eventCallBack);
    }


    /**
     * 切换游戏，默认在切换到 {@link GameVoiceAssistant.GameType.Doudizhu}
     * @param gameType
     * @return
     */
    public GameVoiceAssistant.GameType switchGame(GameVoiceAssistant.GameType gameType) {
        this.gameType = gameType;
        // Maps the enum to the string HostStatus stores, for example Dezhou becomes "texas"; any
        // other value leaves the previous string in place.
        switch (gameType) {
            case Doudizhu:
                hostStatus.setGameType("poker");
                break;
            case Dezhou:
                hostStatus.setGameType("texas");
                break;
            case Majiang:
                hostStatus.setGameType("mahjong");
                break;
            case FootBall:
                hostStatus.setGameType("football");
                break;
        }
        // Each agent is told to re-read the game state after the type string has changed.
        for (IAgentProxy agentProxy : agentProxies) {
            agentProxy.updateGameState();
        }
        return gameType;
    }

    /**
     * 释放，销毁，停止
     */
    public void release() {
        // Releases HostStatus and the queue first, then disconnects the PushService instance
        // returned by getInstance, then releases each agent.
        hostStatus.release();
        eventQueue.release();
        PushService.getInstance().disconnect();
        for (IAgentProxy agent : agentProxies) {
            agent.release();
        }
    }

    public HostStatus getHostStatus() {
        return hostStatus;
    }

    public void setProxySocketCallBack(IProxySocketCallBack proxySocketCallBack) {
        this.mProxySocketCallBack = proxySocketCallBack;
    }

    /**
     * 使用默认的提示框ui
     */
    public void useDefaultUI(View floatContainerView) {
        // Each call builds a new WinTipManager that replaces any earlier one, and the same holds
        // for useDefaultAlertView.
        winTipMgr = new WinTipManager(context, hostStatus);
        winTipMgr.setFloatView(floatContainerView);
    }

    public void useDefaultAlertView() {
        winTipMgr = new WinTipManager(context, hostStatus);
        winTipMgr.useAlertView();
    }
    public void showOwnQrCode(boolean showSelf){
        if(winTipMgr != null){
            winTipMgr.setShowOwnQrView(showSelf);
        }
    }

    public WinTipManager getWinTipMgr(){
        return winTipMgr;
    }

    /**
     * 主页面的点击事件
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is offered to the tip window first; if the window consumes it, the mic agent never
        // sees the key. Any other key, or an unconsumed Back, goes to the mic agent, and its
        // answer is returned as is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (winTipMgr != null && winTipMgr.onGameBackPressed()) {
                handled = true;
            }
        }
        if (!handled) {
            if (micAgent != null) {
               return  micAgent.checkRecordEventDown(keyCode, event);
            }
        }
        return handled;

    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Without a mic agent, key-up is never handled.
        if (micAgent != null) {
            return micAgent.checkRecordEventUp(keyCode, event);
        }
        return false;
    }


    /**
     * 开始录音
     */
    public void startRecord() {
        if (micAgent != null) {
            micAgent.startRecord();
        }
    }


    /**
     * 结束录音
     */
    public void stopRecord() {
        if (micAgent != null) {
            micAgent.stopRecord();
        }
    }

    /**
     * 设置录音配置
     *
     * @param recorderWrapper
     */
    public void setRecorderWrapper(IRecordWrapper recorderWrapper) {
        if (micAgent != null) {
            micAgent.setRecorderWrapper(recorderWrapper);
        }
    }

    /*********************************************************************************************/


    /**
     * 进入抢地主主页
     */
    public void onEnterRobTurn() {
        // Each turn method pairs one CardInfo code with one HostStatus state, and the code string
        // is passed on as it is.
        VoiceExParam.CardInfo cardInfo = new VoiceExParam.CardInfo("0B", null, null);
        hostStatus.onStatusChange(HostStatus.Status_ROB, cardInfo); // 抢地主状态
        // No cards and -1 seconds are the same values used when a turn ends, so the queue is not
        // left in a play turn while robbing.
        eventQueue.onUserTurnChange(null, -1);

        for (IAgentProxy agentProxy : agentProxies) {
            agentProxy.onEnterRobTurn();
        }

    }


    /**
     * 离开抢地主主页
     */
    public void onLeaveRobTurn(List<VoiceCard> myCards) {
        VoiceExParam.CardInfo cardInfo = new VoiceExParam.CardInfo("0C", null, myCards);
        hostStatus.onStatusChange(HostStatus.Status_WAIT, cardInfo); // 空闲状态
        eventQueue.onUserTurnChange(null, -1);

        for (IAgentProxy agentProxy : agentProxies) {
            agentProxy.onLeaveRobTurn(myCards);
        }
    }


    /**
     * 取消待发送聊天防漏打缓存
     */
    public void cancelAutoFire() {
        // Drops whatever the queue is still holding back, so it is not fired later.
        eventQueue.cancel();
    }


    /**
     * 进入是否该我出牌
     *
     * @param lastCards 列表
     * @param secLeft   剩余时间
     */
    public void onEnterUserTurn(GameVoiceAssistant.PlayerPostion lastPlyPosition, List<VoiceCard> lastCards, List<VoiceCard> myCards, int secLeft) {
        // HostStatus is updated before the queue and agents are told, so voice events analysed
        // later in handleVEForPoker read this turn's last and own cards from it.
        VoiceExParam.CardInfo cardInfo = new VoiceExParam.CardInfo("15", lastCards, myCards);
        hostStatus.onStatusChange(HostStatus.Status_PLAY, cardInfo); // 出牌状态
        eventQueue.onUserTurnChange(lastCards, secLeft);
        for (IAgentProxy agentProxy : agentProxies) {
            agentProxy.onEnterUserTurn(lastCards, myCards, secLeft);
        }
        switch (gameType){
            case Doudizhu:
                // The helper must receive lastCards before getBeforeTip, which reads them. An
                // empty tip sends no UI event.
                beforeOutTipHelper.onUserTurn(lastCards);
                String tipShow=beforeOutTipHelper.getBeforeTip(myCards);
                if(!StringUtil.isEmpty(tipShow)){
                    iAgentEventCallBack.onUiEvent(UIEvent.UI_TIP,tipShow);
                }
                break;

        }
    }


    /**
     * 离开轮到我出牌
     */
    public void onLeaveUserTurn(List<VoiceCard> myCards) {
        VoiceExParam.CardInfo cardInfo = new VoiceExParam.CardInfo("16", null, myCards);
        hostStatus.onStatusChange(HostStatus.Status_WAIT, cardInfo); // 空闲状态
        eventQueue.onUserTurnChange(null, -1);
        // UI_HIDE goes straight to the outer callback and does not pass through eventCallBack, so
        // the queue's speech state is not touched.
        iAgentEventCallBack.onUiEvent(UIEvent.UI_HIDE);
        for (IAgentProxy agentProxy : agentProxies) {
            agentProxy.onLeaveUserTurn(myCards);
        }
        switch (gameType){
            case Doudizhu:
                beforeOutTipHelper.onLeaveUserTurn();
                break;
        }
    }

    /**
     * 一局游戏结束
     */
    public void onGameFinish() {
        VoiceExParam.CardInfo cardInfo = new VoiceExParam.CardInfo("00", null, null);
        // Unlike the other state changes, the queue is not reset when the game finishes.
        hostStatus.onStatusChange(HostStatus.Status_OVER, cardInfo); // 游戏结束状态
        for (IAgentProxy agentProxy : agentProxies) {
            agentProxy.onGameFinish();
        }
    }

















    /**************************************************************************************/

    /**
     * 来自agent转过来的{@link VoiceEvent}事件，先进入该类处理，
     *      再交给{@link eventQueue}排序处理
     */
    private IAgentEventCallBack eventCallBack = new IAgentEventCallBack() {

        @Override
        public void onVoiceEvent(VoiceEvent voiceEvent) {
            // Every voice event from any agent takes this single path, so the game-type dispatch
            // in handleVoiceEvent applies to all of them.
            handleVoiceEvent(voiceEvent);
        }

        @Override
        public void onUiEvent(UIEvent uiEvent, Object... params) {
            // Recording start and end also drive the queue's speech state, and then the UI event
            // is passed on unchanged.
            if (uiEvent == UIEvent.UI_RECORD_START) { // 开始录音回调
                eventQueue.onUserSpeechStart();
            } else if (uiEvent == UIEvent.UI_RECORD_END) { // 结束录音回调
                eventQueue.onUserSpeechEnd();
            }
            iAgentEventCallBack.onUiEvent(uiEvent, params);
        }

        @Override
        public void onPadEvent(DPadEvent padEvent) {
            iAgentEventCallBack.onPadEvent(padEvent);
        }
    };


    /**
     * 堆叠式处理消耗速度，对{@link VoiceEvent}事件重新整合，
     *  处理成{@link GameVoiceAssistant.GameVoiceListener} 可用的最终消息，
     *  该队列有漏打补救机制
     */
    private VoiceEventQueue.IEventCallBack eventQueueCallBack = new VoiceEventQueue.IEventCallBack() {
        @Override
        public void onUpdateEvent(VoiceEvent lastVoiceEvent) {

        }

        @Override
        public void onFireEvent(VoiceEvent lastVoiceEvent) {
            postVoiceEventBack(lastVoiceEvent);
        }
    };

    /**
     * 对接收到事件进行分析、判断，并按游戏类型分发
     * @param orginalObj
     */
    private void handleVoiceEvent(VoiceEvent orginalObj) {
        Logger.log2File("GameVoiceAssistant").d("收到Agent端原始语音命令 orginalObj= " + orginalObj + "  game=" + gameType);
        // Only Doudizhu events pass through the queue; the other game types are posted at once.
        switch (gameType) {
            case Doudizhu:
                handleVEForPoker(orginalObj);
                break;
            case Dezhou:
                handleVEforDezhou(orginalObj);
                break;
            case Majiang:
                handleVEforMJ(orginalObj);
                break;
            case FootBall:
                postVoiceEventBack(orginalObj);
                break;
        }
    }


    /**
     * 处理斗地主情况，如果识别到文本，则通过斗地主进行一次牌型推算，推算完毕后，在交由{@link eventQueue}进行分发
     * @param orginalObj
     */
    private void handleVEForPoker(VoiceEvent orginalObj) {
        VoiceEvent voiceEvent = orginalObj;
        // Only events that carry recognised text are re-analysed; any other event is passed on
        // unchanged.
        if (StringUtil.isNotBlank(orginalObj.getRecognizeText())) {
            //对打牌问题进行简单分析、删除多余命令
            int hostState = hostStatus.getHostStatus();
            String recText = orginalObj.getRecognizeText();
            List<VoiceCard> lastCards = hostStatus.getLastOutCards();
            List<VoiceCard> myCards = hostStatus.getAllMyCards();
            Logger.log2File("GameVoiceAssistant").d("斗地主牌型推算的输入 hostStatus= " + hostState + " 识别文本=" + recText
                    + "\n上家出=" + lastCards
                    + "\n我的牌=" + myCards);
            // PokerAnalyze replaces the event with one derived from the host state, the text, the
            // last played cards and the player's own cards.
            voiceEvent = new PokerAnalyze().handleVoice(hostState,  recText, lastCards, myCards);
            Logger.log2File("GameVoiceAssistant").d("经过牌型推算的打牌命令 voiceEvent= " + voiceEvent);

        }

        // While robbing, a CARD result becomes a tip event built from the noGame_1 and noGame_2
        // texts, so no card play leaves this method during that phase.
        if (hostStatus.getHostStatus() == HostStatus.Status_ROB && voiceEvent.getEventType() == VoiceEvent.EventType.CARD) {
            //如果是抢地主状态
            String title = PokerConfigUtils.INSTANCE.getTips().get("noGame_1");
            String subTitle  = PokerConfigUtils.INSTANCE.getTips().get("noGame_2");

            voiceEvent = VoiceEvent.Builder.newTipEvent("", title, subTitle);
            Logger.log2File("GameVoiceAssistant").d("抢地主状态，更新命令 voiceEvent= " + voiceEvent);
        }
        // The tip helper sees the final event, after any rob-phase replacement, and the same event
        // is then pushed into the queue.
        beforeOutTipHelper.dealVoiceEvent(voiceEvent);

        //队列化处理事件
        eventQueue.pushEvent(voiceEvent);
    }

    private void handleVEforDezhou(VoiceEvent orginalObj) {
        postVoiceEventBack(orginalObj);
    }

    private void handleVEforMJ(VoiceEvent orginalObj) {
        postVoiceEventBack(orginalObj);
    }

    /**
     * 最终所有事件都会通过改方法返回给接口{@link GameVoiceAssistant.GameVoiceListener}
     */
    private void postVoiceEventBack(VoiceEvent lastVoiceEvent) {
        // For TIP events a warning is sent first, with the noResponse text put in when both tip
        // lines are blank. The code expects getVoiceTips to hold at least two entries.
        if (lastVoiceEvent.getEventType() == VoiceEvent.EventType.TIP) {
            String[] tips = lastVoiceEvent.getVoiceTips();
            if (StringUtil.isBlank(tips[0]) && StringUtil.isBlank(tips[1])) {
                tips[0] = PokerConfigUtils.INSTANCE.getTips().get("noResponse");
            }
            iAgentEventCallBack.onUiEvent(UIEvent.UI_WARNING, tips[0], tips[1]);
        }
        // Every event is forwarded here, TIP events included, after any warning has been sent.
        iAgentEventCallBack.onVoiceEvent(lastVoiceEvent);
    }


}
