/*
 * Produces the response for a list of recognised options. When the inherited checknoResponse
 * yields nothing, the first match from CmdHelper is turned into cards and tested by PokerService
 * against its own type. A fitting set gives noResponse; otherwise the first option is echoed back.
 */
package com.iflytek.poker.state;

import com.iflytek.poker.business.PokerService;
import com.iflytek.poker.helper.CmdHelper;
import com.iflytek.poker.model.Option;
import com.iflytek.poker.model.Response;

import java.util.List;

public class NoLeft extends Game {

	public Response handle(List<Option> inputcmds) throws Exception {
		this.cmds = inputcmds;
		Response res = checknoResponse();

		if (res == null) {
			orgmatch = CmdHelper.getFirstMatch(cmds);
			List<Byte> orgmatchCards = PokerService.getInstance().getCards(orgmatch);
			// 指令和牌型匹配
			boolean isclear = PokerService.getInstance().isPokerTypeMatch(orgmatchCards, orgmatch.getType());

			if (isclear) {
				// 选到清空牌组
				res = noResponse();
			} else {
				res = orgResponse(cmds.get(0));
			}
		}
		return res;
	}

	private Response orgResponse(Option cmd) {
		Response res = new Response();
		res.setSuccess(true);
		res.setText(cmd.getText());
		res.setType(cmd.getType());
		res.setData(cmd.getData());

		if (cmd.getService().equals("poker")) {
			res.setTips(getTip("match"));
			res.setTips2(getTip("match2"));
		}

		return res;
	}

}
