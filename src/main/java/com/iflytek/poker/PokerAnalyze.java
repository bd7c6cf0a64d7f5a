/*
 * Converts voice-client cards into packed bytes, runs them through the inherited PokerGame.handle,
 * and turns the resulting Response into a VoiceEvent that also carries the original command text.
 */
package com.iflytek.poker;

import com.google.gson.Gson;
import com.iflytek.poker.model.Response;
import com.iflytek.voicegamelib.model.VoiceCard;
import com.iflytek.voicegamelib.model.VoiceEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 将语音客户端的牌转换后交给PokerGame处理
 */
public class PokerAnalyze extends PokerGame{
    /**
     * 输入内容 返回执行
     */
    @SuppressWarnings("unchecked")
	public VoiceEvent handleVoice(int state, String orgCommand,List<VoiceCard> clientPre, List<VoiceCard> clientLeft){
    	List<Byte> clientPreByte = new ArrayList<Byte>();
    	List<Byte> clientLeftByte= new ArrayList<Byte>();
    	// A null input list is skipped and stays empty, so handle treats it as having no cards.
    	convertCard(clientPre, clientPreByte);
    	convertCard(clientLeft, clientLeftByte);
    	Response response = super.handle(state, orgCommand, clientPreByte, clientLeftByte);
    	// The Gson round trip copies Response fields onto VoiceEvent fields with the same names.
    	String json = new Gson().toJson(response);
    	VoiceEvent voiceEvent = new Gson().fromJson(json,VoiceEvent.class);
    	voiceEvent.setRecognizeText(orgCommand);
        return voiceEvent;
    }
    // 花色放在高3位，点数放在低5位
    private void convertCard(List<VoiceCard> clientPre,List<Byte> clientPreByte){
    	if(clientPre == null || clientPreByte == null) return;
    	for(int i = 0; i < clientPre.size(); i++){
			VoiceCard voiceCard = clientPre.get(i);
			// Color goes into the top 3 bits and the value into the low 5, e.g. color 2, value 13
			// gives 0x40|0x0D = 0x4D; PokerService decodes this same layout.
			byte color = (byte) ((byte) voiceCard.getColor() << 5 & 0xE0);
			byte value = (byte) voiceCard.getValue();
			byte commonCard = (byte) (color | value);
			clientPreByte.add(commonCard);
		}
    }
}
