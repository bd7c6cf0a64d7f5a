/*
 * Tracks one player's turn for the pre-play tip and passes voice events, together with the cards
 * played last, to BeforeOutCardTipData. onUserTurn and onLeaveUserTurn bracket a turn and reset
 * the state. Within a turn the first CARD event is swallowed and only sets isFirstSpeak, so later
 * events are passed on with that flag true.
 */
package com.iflytek.tvgamesdk.compoent;

import android.content.Context;

import com.iflytek.voicegamelib.model.VoiceCard;
import com.iflytek.voicegamelib.model.VoiceEvent;
import com.iflytek.voicegamelib.utils.BeforeOutCardTipData;

import java.util.List;

public class BeforeOutTipHelper {
     private BeforeOutCardTipData beforeOutCardTipData;
     private boolean isFirstSpeak=false;
     private List<VoiceCard> lastCard;
     public BeforeOutTipHelper(Context context){
         this.beforeOutCardTipData=BeforeOutCardTipData.readData(context);
     }
     public void onUserTurn(List<VoiceCard> lastCard){
         this.lastCard=lastCard;
         this.isFirstSpeak=false;
     }
     public void onLeaveUserTurn(){
         this.lastCard=null;
         this.isFirstSpeak=false;
     }
     public void dealVoiceEvent(VoiceEvent voiceEvent){
         if (isFirstSpeak||voiceEvent.getEventType()!= VoiceEvent.EventType.CARD){
             beforeOutCardTipData.dealVoiceEvent(voiceEvent, lastCard,isFirstSpeak);

         }else{
             isFirstSpeak=true;
         }

     }
     public String getBeforeTip(List<VoiceCard> myCard){
         // lastCard is null outside a turn, because onLeaveUserTurn clears it.
         return beforeOutCardTipData.getShowTipText(lastCard,myCard);
     }

}
