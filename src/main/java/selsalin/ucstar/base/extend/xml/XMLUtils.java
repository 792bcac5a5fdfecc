/*
 * Runs a caller-supplied SAX handler over an XML string. All parse results reach the caller only
 * through the handler; the return value reports just whether parsing completed.
 */
package selsalin.ucstar.base.extend.xml;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import selsalin.ucstar.log4j.Logger;

/**
 * xml解析工具
 */
public class XMLUtils {
	private static Logger log = Logger.getLogger(XMLUtils.class);

	/**
	 * 用SAX解析xml字符串。解析器按名字空间解析，startElement与endElement的localName和qName都有值
	 * 
	 * @return 解析成功true
	 */
	public static boolean anyseXmlByStringUseSax(String _xml, DefaultHandler _handler) {
		// Null, empty or whitespace-only input is rejected before a parser is created.
		if (_xml == null || _xml.trim().length() <= 0) {
			return false;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With namespace awareness on, localName and the namespace uri are filled in, which
			// the packet parser uses to match elements.
			factory.setNamespaceAware(true);
			// This SAX feature also reports xmlns declarations as attributes and keeps qName
			// filled in.
			factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(_xml)), _handler);
			return true;
		} catch (Exception e) {
			// A malformed document or a handler exception is logged along with the full xml, and
			// false is returned.
			log.error("xml解析失败:" + _xml, e);
			return false;
		}
	}
}
