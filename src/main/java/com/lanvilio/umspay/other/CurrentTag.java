package com.lanvilio.umspay.other;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/*
 * 当前解析的数据表标识
 * 
 */
public class CurrentTag {
	public static String tag = "";

	public static DefaultHandler parse(String xml, DefaultHandler handler) {
		if (xml == null)
			return handler;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handler;
	}
}
