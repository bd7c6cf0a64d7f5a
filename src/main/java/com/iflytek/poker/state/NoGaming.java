/*
 * Answers commands outside a playing round: pass and cancel become nolandlord, the list is
 * filtered by CmdHelper.filterAllPoker and the no-game control set, and the first remaining option
 * is answered as a control command, or an error results when none remain.
 */
package com.iflytek.poker.state;

import com.iflytek.poker.helper.CmdHelper;
import com.iflytek.poker.model.Option;
import com.iflytek.poker.model.Response;
import com.iflytek.poker.utils.PokerConfigUtils;

import java.util.List;

public class NoGaming extends Game {

	public Response handle(List<Option> cmds) throws Exception {
		this.cmds = cmds;

		for (Option cmd : this.cmds) {
			// Rewritten before filtering so the filters see nolandlord.
			if (cmd.getType().equals("pass") || cmd.getType().equals("cancel")) {
				cmd.setType("nolandlord");
			}
		}
		
		this.cmds = CmdHelper.filterAllPoker(this.cmds);

		this.cmds = CmdHelper.filterControl(this.cmds, PokerConfigUtils.INSTANCE.getNogameControlCmds());

		Response res = null;

		if ((res = this.checknoResponse()) != null)
			;// 空返回
		else {
			// Answers the first command left after filtering.
			res = controlResponse(this.cmds.get(0));
		}
		
		return res;
	}
	
	// 空结果返回
	@Override
	protected Response noResponse() {
		Response res = super.noResponse();
		res.setTips(this.getTip("noResponse"));
		return res;
	}
}
