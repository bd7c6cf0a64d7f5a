/*
 * Checks the state and the command, parses the command JSON into an Option, and sends it to a
 * state handler chosen by state and by whether previous and remaining cards exist. A failed or
 * repeated result triggers a retry with alternative options from the configured similarity rules.
 * Only a successful response is converted for the client by PokerService. Repeat detection shares
 * per-game, per-round state in PokerData.
 */
package com.iflytek.poker;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.log.Logger;
import com.iflytek.poker.business.PokerService;
import com.iflytek.poker.business.similar.AbstractSimilar;
import com.iflytek.poker.data.PokerData;
import com.iflytek.poker.helper.IOCContainer;
import com.iflytek.poker.model.Option;
import com.iflytek.poker.model.Response;
import com.iflytek.poker.state.Game;
import com.iflytek.poker.state.GameingNoPre;
import com.iflytek.poker.state.GameingPre;
import com.iflytek.poker.state.NoGaming;
import com.iflytek.poker.state.NoLeft;
import com.iflytek.poker.utils.PokerConfigUtils;
import com.iflytek.poker.utils.obj.PokerSimilarRule;
import com.iflytek.utils.string.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 根据游戏状态解析纸牌命令
 */
public class PokerGame{

    /**
     * Passing a null gameid and round 0 turns off repeat detection, because isrepeat returns false
     * for either.
     */
    public Response handle(int state, String orgCommand, List<Byte> clientPre, List<Byte> clientLeft){
    	return handle(state, orgCommand, clientPre, clientLeft, null,0);
    }

    /**
     * 输入内容 返回执行
     */
    public Response handle(int state, String orgCommand, List<Byte> clientPre, List<Byte> clientLeft, String gameid, int gameround) {
    	System.out.println("onStatusChange PokerGame "+state);
    	Response response = null;
    	// Client state 0 is treated as 2 (in a game) and 3 as 1 (not in a game), so only 1 and 2
    	// reach the handlers.
    	if(state==0) state = 2;
    	if(state==3) state = 1;
    	if(state<1||state>2||orgCommand==null||orgCommand.length()<=0){
    		response = ParamErrorResponse();
    		return response;
    	}
    	List<Option> cmds = null;
    	Option option = new Option();
    	try{
    		// On malformed JSON the exception fires before assignment, so option stays the empty
    		// Option made above and analysis still runs. A "pass" command is marked as "control"
    		// so converToClientUse leaves its data alone.
    		option = new Gson().fromJson(orgCommand, Option.class);
        	if(StringUtil.equals(option.getType(), "pass")){
        		option.setService("control");
        	}
    	}catch(JsonSyntaxException e){
    		e.printStackTrace();
    	}
    	
    	if(option != null){
    		cmds = new ArrayList<Option>();
    		cmds.add(option);
    	}
    	boolean hasleft = (clientLeft != null && clientLeft.size() > 0);
    	boolean haspre = (clientPre != null && clientPre.size() > 0);
    	// The result holds "response" and "cmd", the handler's matched original option.
    	JSONObject returnobj = analysis(state,clientPre,clientLeft,cmds,hasleft,haspre);
    	response = returnobj.getObject("response", Response.class);
    	Option cmd = returnobj.getObject("cmd", Option.class);
    	// isrepeat also stores cmd as the last command, so it must run exactly once per input.
    	boolean repeat = isrepeat(cmd,gameid,gameround);
    	Logger.log2File(PokerGame.class.getSimpleName()).d("是否是重复输入"+repeat);
    	// The similarity path runs when the response is null, failed or repeated. If no
    	// alternative succeeds, the first response is returned unchanged.
    	if(response != null && response.getSuccess() && !repeat){
    		PokerService.getInstance().converToClientUse(response,cmd);
    	}else{
    		Logger.log2File(PokerGame.class.getSimpleName()).d("相似匹配");
    		Response similarResponse = null;
    		try{
    			// similar uses the matched cmd, not the raw option; a null match gives no
    			// alternatives.
    			similarResponse = similar(state,clientPre,clientLeft,cmd,hasleft,haspre);
    		}catch(Exception e){
    			e.printStackTrace();
    			response = ExceptionResponse();
        		return response;
    		}
			if(similarResponse != null&&similarResponse.getSuccess()){
				// Conversion uses the original cmd's service, not the alternative option's.
				PokerService.getInstance().converToClientUse(similarResponse,cmd);
				response = similarResponse;
			}
    	}
    	return response;
    }
    
    /**
     * Rules are tried in configured order, each fetched from IOCContainer by class name; the first
     * alternative whose analysis succeeds wins.
     */
    private Response similar(int state,List<Byte> clientPre,List<Byte> clientLeft,Option cmd,boolean hasleft,boolean haspre)  throws CloneNotSupportedException{
    	if(cmd == null) return null;
    	List<PokerSimilarRule> similars = PokerConfigUtils.INSTANCE.getSimilars();
    	for(PokerSimilarRule similar : similars){
    		AbstractSimilar rule = (AbstractSimilar) IOCContainer.get(similar.getClassname(), similar.getClassname());
    		List<Option> similaroptions = rule.getSimilarOptions(cmd, similar.getItems());
			if(similaroptions != null){
				for(Option similaroption : similaroptions){
					JSONObject similarResponse = analysis(state,clientPre,clientLeft,similaroption,hasleft,haspre);
					Response object = similarResponse.getObject("response", Response.class);
					if(object != null && object.getSuccess()){
						return object;
					}
				}
			}
    	}
    	return null;
    }
    
    private JSONObject analysis(int state,List<Byte> clientPre,List<Byte> clientLeft, Option cmd,boolean hasleft,boolean haspre){
    	List<Option> cmds = new ArrayList<Option>();
    	cmds.add(cmd);
    	return analysis(state, clientPre, clientLeft, cmds, hasleft, haspre);
    }
    /**
     * State 1 uses NoGaming. State 2 uses GameingPre with both lists, GameingNoPre with only
     * remaining cards, and NoLeft when there are no remaining cards, whatever the previous cards
     * are. A handler exception becomes ExceptionResponse.
     */
    private JSONObject analysis(int state,List<Byte> clientPre,List<Byte> clientLeft, List<Option> cmds,boolean hasleft,boolean haspre){
    	JSONObject returnobj = new JSONObject();
        Response response = null;
        Game game = null;
        if(state == 1){
        	try {
        		game = new NoGaming();
            	response =  ((NoGaming)game).handle(cmds);
			}catch(Exception e) {
				response = ExceptionResponse();
			}
        }else if(state == 2 && haspre && hasleft){
        	try {
        		game = new GameingPre();
            	response =  ((GameingPre)game).handle(cmds, clientPre, clientLeft);
			}catch(Exception e) {
				response = ExceptionResponse();
			}
        }else if(state == 2 && !haspre && hasleft){
        	try {
        		game = new GameingNoPre();
        		response =  ((GameingNoPre)game).handle(cmds, clientLeft);
			}catch(Exception e) {
				response = ExceptionResponse();
			}
        }else if(state == 2 && !hasleft){
        	try {
        		game = new NoLeft();
            	response =  ((NoLeft)game).handle(cmds);
			}catch(Exception e) {
				response = ExceptionResponse();
			}
        }
        returnobj.put("response", response);
        returnobj.put("cmd", game == null ? null : game.getOrgmatch());
        return returnobj;
    }
    
    //是否是重复命令
    private boolean isrepeat(Option cmd,String gameid,int gameround){
    	boolean result = false;
    	if(gameid == null || gameround == 0 || cmd == null) return false;
    	String current = cmd.toString();
    	String last = PokerData.INSTANCE.getLastPoker(gameid, gameround);
    	
    	PokerData.INSTANCE.setLastPoker(gameid, gameround, cmd);
    	if(last != null && current.equals(last)){
    		result = true;
    	}
    	return result;
    }
    
    private Response ExceptionResponse(){
    	Response response = new Response();
    	response.setType("error");
    	response.setSuccess(false);
    	// The tip text comes from config under a key equal to the method name.
    	response.setTips(PokerConfigUtils.INSTANCE.getTips().get("ExceptionResponse"));
   	 	return response;
    }
    private Response ParamErrorResponse(){
    	Response response = new Response();
    	response.setType("error");
    	response.setSuccess(false);
    	response.setTips(PokerConfigUtils.INSTANCE.getTips().get("ParamErrorResponse"));
   	 	return response;
    }
}
