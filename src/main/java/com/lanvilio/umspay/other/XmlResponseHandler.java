/*
 * SAX handler that turns one XML response into result objects, using the static CurrentTag.tag,
 * which is read but never set here, to decide which elements matter. startDocument creates fresh
 * result holders, and startElement empties the text buffer and raises the flag for a known
 * element. characters writes the text gathered so far into the field for the raised flag, and
 * endElement lowers that flag. Bank-list entries go to the static cards list, supported-bank data
 * goes to three static arrays, init values go straight into AppConfig, and everything else is read
 * through the getters after parsing.
 */
package com.lanvilio.umspay.other;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlResponseHandler extends DefaultHandler {
	/**
	 * Shared by all instances and never cleared here, so each parsed bank-list response appends
	 * its cardDetail entries after any entries already present.
	 */
	public static List cards = new ArrayList();

	/**
	 * Parallel arrays for the supported-bank response: one index holds a single bank's name,
	 * credit flag and debit flag. The 240 slots limit how many banks fit, and writing a 241st bank
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String[] debitCardFlags = new String[240];
	public static String[] creditCardFlags = new String[240];
	public static String[] bankNames = new String[240];

	/**
	 * Every holder except cardInfo is replaced in startDocument, so the getters return null before
	 * parsing and afterwards hold only the latest document's values.
	 */
	private ResultMessage cardBin;
	private PayResult result;
	private OrderDetail orderInfo;
	private ConfigInfo configInfo;
	private ReturnData smsReply;
	private OrderDetail orderDetail;
	/**
	 * The card entry being filled; startElement replaces it at each cardDetail, and endElement
	 * adds it to cards.
	 */
	private ResponseBean cardInfo;

	/**
	 * Gathers one element's text across several characters calls; startElement empties it, but end
	 * tags do not.
	 */
	private StringBuffer textBuffer = new StringBuffer();

	public ResultMessage getCardBin() {
		return cardBin;
	}

	public PayResult getResult() {
		return result;
	}

	public OrderDetail getOrderInfo() {
		return orderInfo;
	}

	public ConfigInfo getConfigInfo() {
		return configInfo;
	}

	public ReturnData getSmsReply() {
		return smsReply;
	}

	public OrderDetail getOrderDetail() {
		return orderDetail;
	}

	public XmlResponseHandler() {
	};

	/**
	 * Next free slot in the supported-bank arrays. It starts at 0 for each instance and advances
	 * at each debitCard end tag, so a new handler overwrites the static arrays from the start.
	 */
	private int bankIndex = 0;

	/**
	 * SAX may deliver one element's text in several chunks. Each call therefore appends its chunk
	 * and writes all the text gathered so far into the field, so the last call leaves the full
	 * value: chunks "ab" and "cd" set the field to "ab" and then to "abcd". Within a branch, the
	 * first raised flag in the if-chain wins. An element with no text never gets here, so its
	 * field keeps its earlier value.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		textBuffer.append(ch, start, length);
		String text = textBuffer.toString();
		// Every branch compares against CurrentTag.tag, so it has to hold one of these names
		// before parsing; any other value makes the handler ignore all text.
		if (CurrentTag.tag.equals(TableNames.bankListTable)) {
			if (inPan) {
				cardInfo.setPan(text);
			} else if (inTime) {
				cardInfo.setTime(text);
			} else if (inTransCount) {
				cardInfo.setTransCount(text);
			} else if (inCardAlias) {
				cardInfo.setCardAlias(text);
			} else if (inCardType) {
				cardInfo.setCardType(text);
			} else if (inBankName) {
				cardInfo.setBankName(text);
			} else if (inRespCode) {
				result.setCode(text);
			} else if (inRespDesc) {
				result.setMessage(text);
			}
		} else if (CurrentTag.tag.equals(TableNames.consumeOrderTable)) {
			if (inMerchantName) {
				orderDetail.setMerchantName(text);
			} else if (inMerchantOrderId) {
				orderDetail.setMerchantOrderId(text);
			} else if (inMerchantOrderTime) {
				orderDetail.setMerchantOrderTime(text);
			} else if (inMerchantOrderAmt) {
				orderDetail.setMerchantOrderAmt(text);
			} else if (inMerchantOrderDesc) {
				orderDetail.setMerchantOrderDesc(text);
			} else if (inRespCode) {
				result.setCode(text);
			} else if (inRespDesc) {
				result.setMessage(text);
			}
		} else if (CurrentTag.tag.equals(TableNames.orderCheckTable)) {
			if (inMerchantName) {
				orderInfo.setMerchantName(text);
			} else if (inMerchantOrderId) {
				orderInfo.setMerchantOrderId(text);
			} else if (inMerchantOrderTime) {
				orderInfo.setMerchantOrderTime(text);
			} else if (inMerchantOrderAmt) {
				orderInfo.setMerchantOrderAmt(text);
			} else if (inMerchantOrderDesc) {
				orderInfo.setMerchantOrderDesc(text);
			} else if (inRespCode) {
				result.setCode(text);
			} else if (inRespDesc) {
				result.setMessage(text);
			}
		} else if (CurrentTag.tag.equals(TableNames.twoResTable)) {
			if (inRespCode) {
				result.setCode(text);
			} else if (inRespDesc) {
				result.setMessage(text);
			}
		} else if (CurrentTag.tag.equals(TableNames.cardBinTable)) {
			if (inCardType) {
				cardBin.setCardType(text);
			} else if (inBankName) {
				cardBin.setBankName(text);
			} else if (inRespCode) {
				result.setCode(text);
			} else if (inRespDesc) {
				result.setMessage(text);
			}
		} else if (CurrentTag.tag.equals(TableNames.initTable)) {
			if (inSessionId) {
				// The session ID and config file name go into static AppConfig fields, so they
				// outlive this handler.
				AppConfig.sessionId = text;
			} else if (inConfigFile) {
				AppConfig.configFile = text;
			} else if (inRespCode) {
				result.setCode(text);
			} else if (inRespDesc) {
				result.setMessage(text);
			}
		} else if (CurrentTag.tag.equals(TableNames.noteTable)) {
			if (inMobileMac) {
				smsReply.setMobileMac(text);
			} else if (inRespCode) {
				// In this table the shared response flags fill smsReply, so result is not written.
				smsReply.setRespCode(text);
			} else if (inRespDesc) {
				smsReply.setRespDesc(text);
			}

		} else if (CurrentTag.tag.equals("config_tag")) {
			// The three public keys arrive as element text, while the config version comes from an
			// attribute in startElement.
			if (inFrontPubKey) {
				configInfo.setFrontPubKey(text);
			}else if (inUmsPinPubKey){
                configInfo.setUmsPinPubKey(text);
            }else if (inUmsPassPubKey){
                configInfo.setUmsPassPubKey(text);
            }
		} else if (CurrentTag.tag.equals("supportbank")) {
			if (inBankName) {
				// All three values of one bank share bankIndex, which moves on only after
				// debitCard. Each bank entry therefore has to end with its debitCard element, or
				// the next bank's values overwrite its slot.
				bankNames[bankIndex] = text;
			} else if (inCreditCard) {
				creditCardFlags[bankIndex] = text;
			} else if (inDebitCard) {
				debitCardFlags[bankIndex] = text;
			}
		}
	}

	/**
	 * Lowers the flag that startElement raised for the same tag, so later text is not assigned to
	 * it. A null localName falls back to qName, as in startElement.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName == null) {
			localName = qName;
		}
		if (CurrentTag.tag.equals(TableNames.bankListTable)) {
			// The finished card entry is added to the static cards list here, after all its child
			// text has been set.
			if (localName.equals(cardDetailTag)) {
				cards.add(cardInfo);
				inCardDetail = false;
			} else if (localName.equals(panTag)) {
				inPan = false;
			} else if (localName.equals(timeTag)) {
				inTime = false;
			} else if (localName.equals(transCountTag)) {
				inTransCount = false;
			} else if (localName.equals(cardAliasTag)) {
				inCardAlias = false;
			} else if (localName.equals(cardTypeTag)) {
				inCardType = false;
			} else if (localName.equals(bankNameTag)) {
				inBankName = false;
			} else if (localName.equals(respCodeTag)) {
				inRespCode = false;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = false;
			}
		} else if (CurrentTag.tag.equals(TableNames.consumeOrderTable)) {
			if (localName.equals(merchantNameTag)) {
				inMerchantName = false;
			} else if (localName.equals(merchantOrderIdTag)) {
				inMerchantOrderId = false;
			} else if (localName.equals(merchantOrderTimeTag)) {
				inMerchantOrderTime = false;
			} else if (localName.equals(merchantOrderAmtTag)) {
				inMerchantOrderAmt = false;
			} else if (localName.equals(merchantOrderDescTag)) {
				inMerchantOrderDesc = false;
			} else if (localName.equals(respCodeTag)) {
				inRespCode = false;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = false;
			}
		} else if (CurrentTag.tag.equals(TableNames.orderCheckTable)) {
			if (localName.equals(merchantNameTag)) {
				inMerchantName = false;
			} else if (localName.equals(merchantOrderIdTag)) {
				inMerchantOrderId = false;
			} else if (localName.equals(merchantOrderTimeTag)) {
				inMerchantOrderTime = false;
			} else if (localName.equals(merchantOrderAmtTag)) {
				inMerchantOrderAmt = false;
			} else if (localName.equals(merchantOrderDescTag)) {
				inMerchantOrderDesc = false;
			} else if (localName.equals(respCodeTag)) {
				inRespCode = false;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = false;
			}
		} else if (CurrentTag.tag.equals(TableNames.twoResTable)) {
			if (localName.equals(respCodeTag)) {
				inRespCode = false;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = false;
			}
		} else if (CurrentTag.tag.equals(TableNames.cardBinTable)) {
			if (localName.equals(cardTypeTag)) {
				inCardType = false;
			} else if (localName.equals(bankNameTag)) {
				inBankName = false;
			} else if (localName.equals(respCodeTag)) {
				inRespCode = false;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = false;
			}
		} else if (CurrentTag.tag.equals(TableNames.initTable)) {
			if (localName.equals(sessionIdTag)) {
				inSessionId = false;
			} else if (localName.equals(configFileTag)) {
				inConfigFile = false;
			} else if (localName.equals(respCodeTag)) {
				inRespCode = false;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = false;
			}
		} else if (CurrentTag.tag.equals(TableNames.noteTable)) {
			if (localName.equals(mobileMacTag)) {
				inMobileMac = false;
			} else if (localName.equals(respCodeTag)) {
				inRespCode = false;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = false;
			}
		} else if (CurrentTag.tag.equals("config_tag")) {
			if (localName.equals(configTag)) {
				inConfig = false;
			}else if (localName.equals(frontPubKeyTag)) {
			inFrontPubKey = false;
			}else if (localName.equals(umsPinPubKeyTag)) {
                inUmsPinPubKey = false;
            }else if (localName.equals(umsPassPubKeyTag)) {
                inUmsPassPubKey = false;
			}
		} else if (CurrentTag.tag.equals("supportbank")) {
			if (localName.equals(bankNameTag)) {
				inBankName = false;
			} else if (localName.equals(creditCardTag)) {
				inCreditCard = false;
			} else if (localName.equals(debitCardTag)) {
				inDebitCard = false;
				// Advancing here means the first bank fills index 0 and the text that follows goes
				// to index 1.
				bankIndex++;
			}
		}
	}

	/**
	 * Fresh holders for every document keep one parse's values out of the next; cardInfo, cards
	 * and the static arrays are not reset here.
	 */
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		result = new PayResult();
		cardBin = new ResultMessage();
		orderInfo = new OrderDetail();
		orderDetail = new OrderDetail();
		smsReply = new ReturnData();
		configInfo = new ConfigInfo();
	}

	/**
	 * Empties the text buffer first so an earlier element's text cannot leak into this one, then
	 * raises the flag for a known tag; unknown tags only clear the buffer.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		textBuffer.setLength(0);
		if (localName == null) {
			localName = qName;
		}
		if (CurrentTag.tag.equals(TableNames.bankListTable)) {
			// A new card object for each cardDetail keeps the list entries separate; reusing one
			// object would make every entry in cards the same object.
			if (localName.equals(cardDetailTag)) {
				cardInfo = new ResponseBean();
				inCardDetail = true;
			} else if (localName.equals(panTag)) {
				inPan = true;
			} else if (localName.equals(timeTag)) {
				inTime = true;
			} else if (localName.equals(transCountTag)) {
				inTransCount = true;
			} else if (localName.equals(cardAliasTag)) {
				inCardAlias = true;
			} else if (localName.equals(cardTypeTag)) {
				inCardType = true;
			} else if (localName.equals(bankNameTag)) {
				inBankName = true;
			} else if (localName.equals(respCodeTag)) {
				inRespCode = true;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = true;
			}
		} else if (CurrentTag.tag.equals(TableNames.consumeOrderTable)) {
			if (localName.equals(merchantNameTag)) {
				inMerchantName = true;
			} else if (localName.equals(merchantOrderIdTag)) {
				inMerchantOrderId = true;
			} else if (localName.equals(merchantOrderTimeTag)) {
				inMerchantOrderTime = true;
			} else if (localName.equals(merchantOrderAmtTag)) {
				inMerchantOrderAmt = true;
			} else if (localName.equals(merchantOrderDescTag)) {
				inMerchantOrderDesc = true;
			} else if (localName.equals(respCodeTag)) {
				inRespCode = true;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = true;
			}
		} else if (CurrentTag.tag.equals(TableNames.orderCheckTable)) {
			if (localName.equals(merchantNameTag)) {
				inMerchantName = true;
			} else if (localName.equals(merchantOrderIdTag)) {
				inMerchantOrderId = true;
			} else if (localName.equals(merchantOrderTimeTag)) {
				inMerchantOrderTime = true;
			} else if (localName.equals(merchantOrderAmtTag)) {
				inMerchantOrderAmt = true;
			} else if (localName.equals(merchantOrderDescTag)) {
				inMerchantOrderDesc = true;
			} else if (localName.equals(respCodeTag)) {
				inRespCode = true;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = true;
			}
		} else if (CurrentTag.tag.equals(TableNames.twoResTable)) {
			if (localName.equals(respCodeTag)) {
				inRespCode = true;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = true;
			}
		} else if (CurrentTag.tag.equals(TableNames.cardBinTable)) {
			if (localName.equals(cardTypeTag)) {
				inCardType = true;
			} else if (localName.equals(bankNameTag)) {
				inBankName = true;
			} else if (localName.equals(respCodeTag)) {
				inRespCode = true;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = true;
			}
		} else if (CurrentTag.tag.equals(TableNames.initTable)) {
			if (localName.equals(sessionIdTag)) {
				inSessionId = true;
			} else if (localName.equals(configFileTag)) {
				inConfigFile = true;
			} else if (localName.equals(respCodeTag)) {
				inRespCode = true;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = true;
			}
		} else if (CurrentTag.tag.equals(TableNames.noteTable)) {
			if (localName.equals(mobileMacTag)) {
				inMobileMac = true;
			} else if (localName.equals(respCodeTag)) {
				inRespCode = true;
			} else if (localName.equals(respDescTag)) {
				inRespDesc = true;
			}
		} else if (CurrentTag.tag.equals("config_tag")) {
			if (localName.equals(configTag)) {
				// The version is read from the config element's version attribute, and getValue
				// gives null when that attribute is absent.
				String version = attributes.getValue(versionTag);
				configInfo.setVersion(version);
				inConfig = true;
			}else if (localName.equals(frontPubKeyTag)) {
				inFrontPubKey = true;
			}else if (localName.equals(umsPinPubKeyTag)) {
			    inUmsPinPubKey = true;
            }else if (localName.equals(umsPassPubKeyTag)) {
                inUmsPassPubKey = true;
			}
		} else if (CurrentTag.tag.equals("supportbank")) {
			if (localName.equals(bankNameTag)) {
				inBankName = true;
			} else if (localName.equals(creditCardTag)) {
				inCreditCard = true;
			} else if (localName.equals(debitCardTag)) {
				inDebitCard = true;
			}
		}
	}

	// 初始化
	private boolean inSessionId = false;
	/**
	 * Together with inSessionId, these are raised only between the init table's sessionId and
	 * configFile tags.
	 */
	private boolean inConfigFile = false;

	/**
	 * Shared by every table's respCode and respDesc elements; CurrentTag.tag decides which object
	 * receives the text.
	 */
	private boolean inRespCode = false;
	private boolean inRespDesc = false;

	/**
	 * Element names are compared with localName using equals, so they are case-sensitive and must
	 * match the response exactly.
	 */
	private final String respCodeTag = "respCode";
	private final String respDescTag = "respDesc";
	private final String sessionIdTag = "sessionId";
	private final String configFileTag = "configFile";

	private final String loginNameTag = "loginName";
	private final String loginNumTag = "loginNum";
	private final String userNameTag = "userName";
	private final String idTypeTag = "idType";
	private final String idNoTag = "idNo";
	private final String boxSidTag = "boxSid";
	private final String randomTag = "random";

	private boolean inLoginName = false;
	private boolean inLoginNum = false;
	private boolean inUserName = false;

	/* 银行列表 */
	private final String cardDetailTag = "cardDetail";
	/**
	 * These four tags are recognised only when CurrentTag.tag is the bank-list table.
	 */
	private final String panTag = "pan";
	private final String timeTag = "time";
	private final String transCountTag = "transCount";
	private final String cardAliasTag = "cardAlias";

	private boolean inCardDetail = false;
	private boolean inPan = false;
	private boolean inTime = false;
	private boolean inTransCount = false;
	private boolean inCardAlias = false;

	/* 卡bin */
	private final String cardTypeTag = "cardType";
	/**
	 * Used by three tables: bank list (the card entry), card BIN (cardBin) and supported banks
	 * (bankNames).
	 */
	private final String bankNameTag = "bankName";

	private boolean inCardType = false;
	private boolean inBankName = false;

	/* 消费下单 订单查询 */
	private final String merchantNameTag = "merchantName";
	/**
	 * One set of tags serves both tables; CurrentTag.tag decides whether orderDetail or orderInfo
	 * is filled.
	 */
	private final String merchantOrderIdTag = "merchantOrderId";
	private final String merchantOrderTimeTag = "merchantOrderTime";
	private final String merchantOrderAmtTag = "merchantOrderAmt";
	private final String merchantOrderDescTag = "merchantOrderDesc";

	private boolean inMerchantName = false;
	private boolean inMerchantOrderId = false;
	private boolean inMerchantOrderTime = false;
	private boolean inMerchantOrderAmt = false;
	private boolean inMerchantOrderDesc = false;

	private boolean inList = false;

	private final String listTag = "List";

	private boolean inListItem = false;

	/* 短信校验 */
	private final String mobileMacTag = "mobileMac";

	private boolean inMobileMac = false;
	
    /* 系统配置 */
    private final String configTag = "config";
    private final String versionTag = "version";
    private final String frontPubKeyTag = "frontPubKey";
    private final String umsPinPubKeyTag = "umsPinPubKey";
    private final String umsPassPubKeyTag = "umsPassPubKey";
	
    private boolean inConfig = false;
    private boolean inFrontPubKey = false;
    private boolean inUmsPinPubKey = false;
    private boolean inUmsPassPubKey = false;
    private boolean inVersion = false;
    
	/* 支持卡 */
	private final String orderCountTag = "orderCount";
	/**
	 * Read only in the supportbank branch, and raised between the creditCard and debitCard tags.
	 */
	private boolean inCreditCard = false;
	private boolean inDebitCard = false;
	private String creditCardTag = "creditCard";
	private String debitCardTag = "debitCard";

}
