/*
 * Parses a poker XML configuration from the app assets into in-memory lists and maps once, when
 * the class creates its single INSTANCE. SAXAnalyse turns the document into a flat list of tagged
 * nodes, and PokerConfigComponent selects nodes from that list by tag path. initialize then copies
 * their text and attributes into control commands, similarity rules, tips, display names, fuzzy
 * names and type order. Callers read these shared collections through the getters, which hand out
 * the stored objects themselves.
 */
package com.iflytek.poker.utils;

import com.iflytek.app.GlobalContext;
import com.iflytek.poker.PokerConfigEntity;
import com.iflytek.poker.SAXAnalyse;
import com.iflytek.poker.state.PokerConfigComponent;
import com.iflytek.poker.utils.obj.PokerSimilarRule;
import com.iflytek.poker.utils.obj.SimilarItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PokerConfigUtils {
	private static final String configFileName = "comiflytekgame/poker.xml";
	/**
	 * Created during class initialisation, after the constant file name. The field initialisers
	 * below run before the constructor body, so initialize starts from empty collections.
	 */
	public static final PokerConfigUtils INSTANCE = new PokerConfigUtils();

	private List<String> gameingControlCmds = new ArrayList<String>();
	private List<String> nogameControlCmds = new ArrayList<String>();
	private List<PokerSimilarRule> similars = new ArrayList<PokerSimilarRule>();
	private Map<String, String> tips = new HashMap<String, String>();
	private Map<String, String> humanNames = new HashMap<String, String>();
	private Map<String, String> fullFuzzyNames = new HashMap<String, String>();
	private Map<String, String> partFuzzyNames = new HashMap<String, String>();
	private List<String> pokerTypes = new ArrayList<String>();
	
	public List<String> getPokerTypes() {
		return pokerTypes;
	}

	public List<String> getGameingControlCmds() {
		return gameingControlCmds;
	}

	public Map<String, String> getTips() {
		return tips;
	}

	public Map<String, String> getHumanNames() {
		return humanNames;
	}
	
	public Map<String, String> getFullFuzzyNames() {
		return fullFuzzyNames;
	}
	
	public Map<String, String> getPartFuzzyNames() {
		return partFuzzyNames;
	}

	public List<String> getNogameControlCmds() {
		return nogameControlCmds;
	}

	public List<PokerSimilarRule> getSimilars() {
		return similars;
	}

	private PokerConfigUtils() {
		initialize();
	}

	private void initialize() {
		try {
			List<PokerConfigEntity> list = null;
			try {
				InputSource fis = new InputSource(GlobalContext.globalContext().getAssets().open(configFileName));

				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser;
				try {
					parser = factory.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					try {
						// Turns off external entity loading where the reader supports it, so the
						// parse reads only the asset's own content.
						reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						// parser does not support these features; parse with its defaults
					}
					SAXAnalyse saxAnalyse = new SAXAnalyse();
					reader.setContentHandler(saxAnalyse);
					reader.parse(fis);
					list = saxAnalyse.getListPokerEntityList();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// When parsing failed or produced no nodes, every collection keeps its empty initial
			// value.
			if(list!=null&&list.size()>0){
				PokerConfigComponent configComponent = new PokerConfigComponent(list);
				gameingControlCmds = new ArrayList<String>();
				// Content "a,b" becomes entries a and b. A missing node makes selectSingleNode
				// return null, and the resulting exception, caught at the end, stops loading and
				// leaves the remaining collections as they stand.
				Collections.addAll(gameingControlCmds,
						configComponent.selectSingleNode(new String[] { "poker", "gaming", "controlcmds" }).getContent()
								.split(","));
	
				nogameControlCmds = new ArrayList<String>();
				Collections.addAll(nogameControlCmds,
						configComponent.selectSingleNode(new String[] { "poker", "nogame", "controlcmds" }).getContent()
								.split(","));
	
				similars = new ArrayList<PokerSimilarRule>();
				List<PokerConfigEntity> nodes = configComponent.selectNodes(new String[] { "poker", "similars", "similar" });
				PokerConfigEntity similarsEntity = configComponent.selectSingleNode(new String[] { "poker", "similars" });
				// The similars namespace attribute is prefixed to each rule's class attribute, so
				// namespace "pkg." and class "Rule" give "pkg.Rule".
				String namespacevalue = null != similarsEntity ? similarsEntity.getAttr("namespace") : null;
				for (PokerConfigEntity node : nodes) {
					PokerSimilarRule rule = new PokerSimilarRule();
					rule.setClassname(namespacevalue + node.getAttrMap().get("class"));
					List<PokerConfigEntity> subnodes = node.getChildList();
					List<SimilarItem> items = new ArrayList<SimilarItem>();
					for (PokerConfigEntity sub : subnodes) {
						SimilarItem item = new SimilarItem();
						String prior = sub.getAttr("prior");
						String type = sub.getAttr("type");
						// A missing prior counts as 0; a non-numeric one throws and ends loading
						// through the outer catch.
						item.setPrior(prior != null ? Integer.parseInt(prior) : 0);
						item.setType(null != type ? type : null);
						item.setValue(sub.getContent());
						items.add(item);
					}
					rule.setItems(items);
					similars.add(rule);
				}
	
				tips = new HashMap<String, String>();
				List<PokerConfigEntity> tipNodes = configComponent.selectNodes(new String[] { "poker", "tips", "tip" });
				for (PokerConfigEntity tipnode : tipNodes) {
					// A repeated type keeps the content of its last tip node.
					tips.put(tipnode.getAttr("type"), tipnode.getContent());
				}
	
				List<PokerConfigEntity> humanNameNodes = configComponent.selectNodes(new String[] { "poker", "humannames", "humanname" });
				for (PokerConfigEntity humanNameNode : humanNameNodes) {
					// Unlike tips, these maps and pokerTypes are filled without being replaced
					// first. pokerTypes keeps document order and repeats a type that appears
					// twice, while fuzzy names are stored only when their attribute is present.
					humanNames.put(humanNameNode.getAttr("type"), humanNameNode.getContent());
					if(humanNameNode.getAttr("fullFuzzyName")!=null){
						fullFuzzyNames.put(humanNameNode.getAttr("type"), humanNameNode.getAttr("fullFuzzyName"));
					}
					if(humanNameNode.getAttr("partFuzzyName")!=null){
						partFuzzyNames.put(humanNameNode.getAttr("type"), humanNameNode.getAttr("partFuzzyName"));
					}
					pokerTypes.add(humanNameNode.getAttr("type"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits a comma-separated list into bytes, so "3,12" gives [3, 12]. Empty input gives an
	 * empty list, and a non-numeric value or one outside -128..127 throws NumberFormatException.
	 */
	private List<Byte> convertbytes(String input) {
		List<Byte> bytes = new ArrayList<Byte>();
		if (input.length() > 0) {
			String[] cards = input.split(",");
			for (String card : cards) {
				bytes.add(Byte.parseByte(card));
			}
		}
		return bytes;
	}
}
