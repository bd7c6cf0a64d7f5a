/*
 * Holds one turn's state: the player's hand and the previous player's cards, which are the only
 * fields Gson exposes, plus transient analysis results. analyzeMods splits a copy of the hand into
 * repeat, series and single groups, then builds the previous play's model and the recommended
 * play. beatLastOutCard then repairs a spoken play with FixHelper and compares it with the
 * previous play. analyzeMods must run before beatLastOutCard, since both that method and FixHelper
 * read the models it sets.
 */
package com.iflytek.voicegamelib.analyzeCard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.log.Logger;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.voicegamelib.model.VoiceCard;
import com.iflytek.voicegamelib.model.VoiceEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GameCardData.java
 * @Description: 当前局的游戏信息
 * 将上个人的出牌{@link VoiceCard}生成其牌型
 * 分析当前手牌可用拆分集合
 * 确定本人本轮出牌牌型
 */
public class GameCardData implements Serializable {

	/**
	 * Static and transient, so it is not serialized; FixHelper also logs through it.
	 */
	static transient Logger logger = Logger.log2File("GameCardAnalyze");


	@SerializedName("myAllCards")
	@Expose
	protected List<VoiceCard> myAllCards;		//当前的手牌

	@SerializedName("lastOut")
	@Expose
	protected List<VoiceCard> lastPlayerOutCards;		//上家打出的牌

	/**
	 * Filled by analyzeMods and null until then; FixHelper searches repeatMods for a joker bomb.
	 */
	protected transient List<HandCardModel> repeatMods;		//重复牌集合
	protected transient List<HandCardModel> seriesMods;		//顺子牌集合
	protected transient List<HandCardModel> singleMods;		//单牌集合

	protected transient OutCardModel otherOutCardMod;	//其他玩家的出牌牌型
	protected transient OutCardModel myBestOutCardMod;	//我的最佳出牌牌型


	/**
	 * 根据上家出牌和我的手牌构造
	 * @param lastPlayerOutCards
	 * @param myAllCards
	 */
	public GameCardData(List<VoiceCard> lastPlayerOutCards,List<VoiceCard> myAllCards) {
		super();
		// Both lists are copied, so later changes to the caller's lists do not reach this object.
		this.lastPlayerOutCards = new ArrayList<VoiceCard>();
		this.myAllCards = new ArrayList<VoiceCard>();

		this.lastPlayerOutCards.addAll(lastPlayerOutCards);
		this.myAllCards.addAll(myAllCards);
	}

	public GameCardData(List<VoiceCard> myAllCards) {
		super();
		// Here the previous play is an empty list.
		this.lastPlayerOutCards = new ArrayList<VoiceCard>();
		this.myAllCards = new ArrayList<VoiceCard>();
		this.myAllCards.addAll(myAllCards);
	}	

	public GameCardData() {
		// Leaves both card lists null; analyzeMods needs myAllCards set first.
		super();
	}
	/**
	 * @Title: analyzeMods
	 * @Description: 分析本轮的出牌信息
	 */
	public void analyzeMods() {

		// New lists are made on every call, so calling again replaces earlier results instead of
		// adding to them.
		repeatMods = new ArrayList<HandCardModel>();
		seriesMods = new ArrayList<HandCardModel>();
		singleMods = new ArrayList<HandCardModel>();

		// The helpers get a working copy, so myAllCards, which the log below and FixHelper read,
		// stays as given.
		List<VoiceCard> myAllCardsTemp = new ArrayList<VoiceCard>(myAllCards);

		// With a single card left, the repeat and series searches are skipped.
		if(myAllCardsTemp.size()==1)
		{
			//最后一手牌，直接作为单牌
			AnalyzeHelper.findSingleMods(singleMods,repeatMods, myAllCardsTemp);
		}
		else
		{
			// 先找出重复牌集合
			AnalyzeHelper.findRepeatMods(repeatMods, myAllCardsTemp);

			// 然后找到顺子集合
			AnalyzeHelper.findSeriesMods(seriesMods, 5, myAllCardsTemp);

			// 最后根据重复牌集合和剩下手牌确定单牌集合
			AnalyzeHelper.findSingleMods(singleMods,repeatMods, myAllCardsTemp);
		}

		// 分析上家出牌结果，分析我的最大出牌
		otherOutCardMod = AnalyzeHelper.analyzeOutMod(lastPlayerOutCards);
		// Receives this object after all groups and otherOutCardMod have been set.
		myBestOutCardMod = AnalyzeHelper.analyzeMyBestOut(this);


		// The summary is built only when logging is on.
		if(Logger.logFlag)
		{
			StringBuilder sB = new StringBuilder("分析手牌拆分结果集合\n");
			sB.append("当前手牌:");
			for (VoiceCard vc : myAllCards) {
				sB.append("[").append(vc.getValue()).append("]");
			}
			sB.append("\n重复牌集合:");
			for (HandCardModel mod : repeatMods) {
				sB.append(mod);
			}
			sB.append("\n顺子集合:");
			for (HandCardModel mod : seriesMods) {
				sB.append(mod);
			}
			sB.append("\n单牌集合:");
			for (HandCardModel mod : singleMods) {
				sB.append(mod);
			}
			sB.append("\n上家出牌：").append(otherOutCardMod);
			sB.append("\n推荐出牌：").append(myBestOutCardMod);
			logger.d(sB.toString());
		}
	}

	/**
	 * @Title: beatLastOutCard
	 * @Description: 是否大过上家的出牌
	 * @param event 语音识别结果
	 */
	public int beatLastOutCard(VoiceEvent event) {
		// Returns 1 when the repaired play beats the previous one. Returns 0 when it does not, or
		// when no type was recognized. Returns -1 when the repair failed.
		int res = 0;

		OutCardModel outCardModel = new OutCardModel(event.getEvent(), event.getCards());

		logger.d("出牌判定 语音结果outCardModel="+outCardModel);

		if(!StringUtil.isBlank(outCardModel.getOutCardType()))
		{
			//能识别的牌信息
			//补牌纠错
			boolean fixFlag = FixHelper.fixCardMod(outCardModel,this);

			logger.d("纠错补牌 结果= "+fixFlag+"  fixedCardModel="+outCardModel);
			// On success, the event's own card list is overwritten with the repaired cards, so the
			// caller sees the hand's cards rather than the spoken ones.
			if(fixFlag)
			{
				//刷新语音结果的牌集合
				event.getCards().clear();
				event.getCards().addAll(outCardModel.getCardList());

				// 比较我方测试出牌结果，与上家出牌结果
				boolean beatLastOutCard = outCardModel.beatOther(otherOutCardMod);

				logger.d("大小比较 结果 = "+beatLastOutCard+"  我方出牌="+outCardModel+" 上家出牌="+otherOutCardMod);

				//可以大过上家的出牌
				if(beatLastOutCard)
				{
					res = 1;
				}
				else
				{
					res = 0;
				}
			}
			else
			{
				//补牌纠错失败
				res = -1;
			}
		}
		return res;
	}

	public OutCardModel getMyBestOutCardMod() {
		return myBestOutCardMod;
	}



}
