/*
 * Receives commands from the Lua side as a JSON string, reads the integer "cmd" field and routes
 * each known code to a handler that forwards a robbing, turn or finish event to the static
 * GameVoiceAssistant API. Card lists arrive as JSON strings inside the object and are parsed with
 * Gson into VoiceCard lists. The current game type lives in the shared GameVoiceCtr: switchGame
 * writes it and the user-turn handlers read it to pick which assistant overload to call. A switch
 * command must therefore come before turn commands for a game other than the one already stored.
 */
package com.lanveria.voice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.tvgamesdk.sdk.GameVoiceAssistant;
import com.iflytek.tvgamesdk.sdk.GameVoiceAssistant.GameType;
import com.iflytek.tvgamesdk.sdk.GameVoiceAssistant.PlayerPostion;
import com.iflytek.voicegamelib.model.VoiceCard;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * java被动接受Lua的通知
 *
 */
public class InvokeJava {

    /**
     * Holds the current game type, which switchGame writes and the user-turn handlers read.
     */
    private GameVoiceCtr mGameVoiceCtr = null;

    public InvokeJava(final GameVoiceCtr ctr) {
        mGameVoiceCtr = ctr;
    }

    /**
     * 指令类型
     */
    private class VoiceCmd {
        public static final int EnterRobTurn = 1;
        public static final int LeaveRobTurn = 2;
        public static final int EnterUserTurn = 3;
        public static final int LeaveUserTurn = 4;
        public static final int GameFinish = 5;
        public static final int SwitchGame = 6;
    }

    /**
     * Parses paramStr as JSON and dispatches on "cmd". A missing cmd reads as 0, which, like any
     * code not listed, falls through the switch with no action. The method always returns null.
     */
    public String dispatchLuaCall(String paramStr) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(paramStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int cmd = jsonObject.optInt("cmd", 0);
        switch (cmd) {
            case VoiceCmd.EnterRobTurn: {
                onEnterRobTurn(cmd, jsonObject);
                break;
            }
            case VoiceCmd.LeaveRobTurn: {

                onLeaveRobTurn(cmd, jsonObject);
                break;
            }
            case VoiceCmd.EnterUserTurn: {

                onEnterUserTurn(cmd, jsonObject);
                break;
            }
            case VoiceCmd.LeaveUserTurn: {

                onLeaveUserTurn(cmd, jsonObject);
                break;
            }
            case VoiceCmd.GameFinish: {

                onGameFinish(cmd, jsonObject);
                break;
            }
            case VoiceCmd.SwitchGame: {
                switchGame(cmd, jsonObject);
                break;
            }

        }

        return null;
    }

    /**
     * 抢庄
     *
     * @param cmd
     * @param jsonObject
     */
    private void onEnterRobTurn(int cmd, JSONObject jsonObject) {

        GameVoiceAssistant.onEnterRobTurn();

    }

    /**
     * 抢庄结束
     *
     * @param cmd
     * @param jsonObject
     */
    private void onLeaveRobTurn(int cmd, JSONObject jsonObject) {
        // Parses the "myAllCards" JSON array string into a VoiceCard list; the TypeToken supplies
        // the generic element type that Gson needs.
        Gson gson = new Gson();
        Type type = new TypeToken<List<VoiceCard>>() {
        }.getType();
        String myAllCardsStr = jsonObject.optString("myAllCards");
        ArrayList<VoiceCard> myAllCards = gson.fromJson(myAllCardsStr, type);
        GameVoiceAssistant.onLeaveRobTurn(myAllCards);
    }

    /**
     * 出牌提示
     */
    private void onEnterUserTurn(int cmd, JSONObject jsonObject) {
        // Only Doudizhu (the default) and Dezhou are handled; for Majiang the turn is ignored.
        GameType gameType = mGameVoiceCtr.getCurrentGameType();
        if (gameType == GameType.Doudizhu) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<VoiceCard>>() {
            }.getType();
            String myAllCardsStr = jsonObject.optString("myAllCards");
            String lastOutCardsStr = jsonObject.optString("lastOutCards");
            ArrayList<VoiceCard> myAllCards = gson.fromJson(myAllCardsStr, type);
            ArrayList<VoiceCard> lastOutCards = gson.fromJson(lastOutCardsStr, type);
            int playerPostion = jsonObject.optInt("playerPostion");
            PlayerPostion postion = PlayerPostion.Load;//地主
            // Read with optInt, so an absent playTime becomes 0.
            int playTime = jsonObject.optInt("playTime");
            // Seat code from Lua: 1 maps to Load, 2 to BeforeLoad and 3 to AfterLoad. Any other
            // value, including the 0 returned when the key is absent, keeps the Load default set
            // above.
            switch (playerPostion) {
                case 1:
                    postion = PlayerPostion.Load;
                    break;
                case 2:
                    postion = PlayerPostion.BeforeLoad;
                    break;
                case 3:
                    postion = PlayerPostion.AfterLoad;
                    break;
            }
            // For example, playerPostion 2 calls onEnterUserTurn(BeforeLoad, lastOutCards,
            // myAllCards, playTime) with both lists parsed from their strings.
            GameVoiceAssistant.onEnterUserTurn(postion, lastOutCards, myAllCards, playTime);
        } else if (gameType == GameType.Dezhou) {
            GameVoiceAssistant.onEnterUserTurn();
        }
    }

    /**
     * 出牌结束
     *
     * @param cmd
     * @param jsonObject
     */
    private void onLeaveUserTurn(int cmd, JSONObject jsonObject) {
        GameType gameType = mGameVoiceCtr.getCurrentGameType();
        // Doudizhu passes the remaining hand. Dezhou calls the no-argument enter and then leave
        // methods on the assistant, in that order. Any other type does nothing.
        if (gameType == GameType.Doudizhu) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<VoiceCard>>() {
            }.getType();
            String myAllCardsStr = jsonObject.optString("myAllCards");
            ArrayList<VoiceCard> myAllCards = gson.fromJson(myAllCardsStr, type);
            GameVoiceAssistant.onLeaveUserTurn(myAllCards);
        } else if (gameType == GameType.Dezhou) {
            GameVoiceAssistant.onEnterUserTurn();

            GameVoiceAssistant.onLeaveUserTurn();
        }
    }

    /**
     * 对局结束
     *
     * @param cmd
     * @param jsonObject
     */
    private void onGameFinish(int cmd, JSONObject jsonObject) {

        GameVoiceAssistant.onGameFinish();
    }

    private void switchGame(int cmd, JSONObject jsonObject) {
        // Maps Lua game ids to assistant game types: 203 is Doudizhu, 204 is Dezhou and 2 is
        // Majiang. The assistant is switched first and the stored type is updated next, so later
        // turn commands use the new type. Id 208, the -1 default and any other id leave both
        // unchanged.
        int gameId = jsonObject.optInt("gameId", -1);
        if (gameId == 203) {
            GameVoiceAssistant.switchGame(GameType.Doudizhu);
            mGameVoiceCtr.setCurrentGameType(GameType.Doudizhu);
        } else if (gameId == 204) {
            GameVoiceAssistant.switchGame(GameType.Dezhou);
            mGameVoiceCtr.setCurrentGameType(GameType.Dezhou);
        } else if (gameId == 208) {
            // 208 不切换
        } else if (gameId == 2) {
            GameVoiceAssistant.switchGame(GameType.Majiang);
            mGameVoiceCtr.setCurrentGameType(GameType.Majiang);
        }
    }
}
