/*
 * Static helpers that search a W3C DOM tree and pull readable text out of it. The finder methods
 * take a Document or Element, collect its descendants with a given tag through
 * getElementsByTagName, and then filter them on one attribute value, either by exact match or by
 * substring. The single-result variants return the first match in document order or null, and the
 * list variants return every match. The text helpers read only the direct text children of a node
 * and pass each through cleanText. getTextWithHighlights also pulls in children whose class is
 * "highlight". No state is kept between calls.
 */
package com.caldador.update;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomUtils {

	/**
	 * Walks the tagged descendants in document order and returns the first element whose attr
	 * equals value when strict, or contains it when not. Returns null if no element matches. A
	 * null node, or a node that is neither a Document nor an Element, makes getElementsByTagName
	 * throw.
	 */
	public static Element findElementByAttribute(Node node, String tag, String attr, String value, boolean strict) throws Exception {

		NodeList nodeList = getElementsByTagName(node, tag);
		Node currNode;

		if (nodeList != null) {
			for (int i = 0; i < nodeList.getLength(); i++) {

				currNode = nodeList.item(i);

				if (currNode.getNodeType() == Node.ELEMENT_NODE) {
					Element currElement = (Element)currNode;

					String attributeValue = currElement.getAttribute(attr);

					boolean find = false;

					if (strict) {
						find = attributeValue.equals(value);
					} else {
						find = attributeValue.contains(value);
					}

					if (find) {
						return currElement;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Each wrapper fixes the attribute and the strictness. For example, findElementByClass(doc,
	 * "div", "item") matches class="item" but not class="item big", while
	 * findElementByClassContains matches both.
	 */
	public static Element findElementByClass(Node node, String tag, String value) throws Exception {
		return findElementByAttribute(node, tag, "class", value, true);
	}

	public static Element findElementByClassContains(Node node, String tag, String value) throws Exception {
		return findElementByAttribute(node, tag, "class", value, false);
	}

	public static Element findElementById(Node node, String tag, String value) throws Exception {
		return findElementByAttribute(node, tag, "id", value, true);
	}

	public static Element findElementByIdContains(Node node, String tag, String value) throws Exception {
		return findElementByAttribute(node, tag, "id", value, false);
	}

	/**
	 * Returns the first tagName descendant that has a direct text child exactly equal to
	 * innerValue, with no trimming. So a text child " Foo" does not match "Foo", and text split by
	 * nested tags is never joined.
	 */
	public static Element findElementByTextNode(Element element, String tagName, String innerValue) {

		NodeList nodes = element.getElementsByTagName(tagName);

		for (int i = 0; i < nodes.getLength(); i++) {

			Element currElement = (Element)nodes.item(i);

			NodeList childNodes = currElement.getChildNodes();

			for (int j = 0; j < childNodes.getLength(); j++) {

				if (childNodes.item(j).getNodeType() == Node.TEXT_NODE) {
					if (childNodes.item(j).getNodeValue().equals(innerValue)) {
						return currElement;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns the CDATA or comment node itself, not the enclosing script, for the first script
	 * child whose value contains containValue. Plain text children of a script are never examined.
	 */
	public static Node findScriptNode(Document dom, String containValue) {

		NodeList scripts = dom.getElementsByTagName("script");

		if (scripts == null || scripts.getLength() <= 0) {
			return null;
		}

		for (int i = 0; i < scripts.getLength(); i++) {
			Node script = scripts.item(i);

			NodeList scriptContent = script.getChildNodes();

			if (script.getChildNodes() != null) {
				for (int s = 0; s < scriptContent.getLength(); s++) {
					Node content = scriptContent.item(s);

					if (content.getNodeType() == Node.CDATA_SECTION_NODE || content.getNodeType() == Node.COMMENT_NODE) {

						String cdata = content.getNodeValue();

						if (cdata != null && cdata.contains(containValue)) {
							return content;
						}
					}
				}
			}
		}
		return null;
	}

	public static List<Node> findNodesByIdContains(Node dom, String tag, String value) throws Exception {
		return findNodesByAttribute(dom, tag, "id", value, false);
	}

	public static List<Node> findNodesById(Node dom, String tag, String value) throws Exception {
		return findNodesByAttribute(dom, tag, "id", value, true);
	}

	public static List<Node> findNodesByClassContains(Node dom, String tag, String value) throws Exception {
		return findNodesByAttribute(dom, tag, "class", value, false);
	}

	public static List<Node> findNodesByClass(Node dom, String tag, String value) throws Exception {
		return findNodesByAttribute(dom, tag, "class", value, true);
	}

	/**
	 * Applies the same filter as findElementByAttribute but keeps every match in document order.
	 * With no match it returns an empty list rather than null.
	 */
	public static List<Node> findNodesByAttribute(Node dom, String tag, String attr, String value, boolean strict) throws Exception {

		NodeList nodeList = getElementsByTagName(dom, tag);
		List<Node> results = new ArrayList<Node>();

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node currNode = nodeList.item(i);

			if (currNode.getNodeType() == Node.ELEMENT_NODE) {
				Element currElement = (Element)currNode;

				String attributValue = currElement.getAttribute(attr);
				boolean find = false;

				if (strict) {
					find = attributValue.equals(value);
				} else {
					find = attributValue.contains(value);
				}

				if (find) {
					results.add(currElement);
				}

			}
		}

		return results;
	}

	/**
	 * Node has no getElementsByTagName, so the call is dispatched on the concrete type. Both
	 * branches return all descendants with that tag in document order.
	 */
	public static NodeList getElementsByTagName(Node domElement, String tag) throws Exception {

		if (domElement == null) {
			throw new Exception("The node could not be null");
		}

		NodeList nodeList = null;

		if (domElement instanceof Document) {
			nodeList = ((Document)domElement).getElementsByTagName(tag);
		} else if (domElement instanceof Element) {
			nodeList = ((Element)domElement).getElementsByTagName(tag);
		} else {
			throw new Exception("The node must be an instance of Document or Element");
		}

		return nodeList;
	}

	/**
	 * Unescapes XML entities first and HTML entities second, trims, turns each newline into a
	 * space, and then collapses runs of two or more whitespace characters. Example: "
	 * a&amp;amp;b\n\n c " becomes "  a&amp;b\n\n c ", then "  a&b\n\n c ", then "a&b\n\n c", then
	 * "a&b   c", then "a&b c". A single tab is left as it is.
	 */
	public static String cleanText(String originalText) {
		if (originalText == null) {
			return null;
		}

		String s = StringEscapeUtils.unescapeHtml(StringEscapeUtils.unescapeXml(originalText)).trim().replaceAll("\\n", " ");
		s = s.replaceAll("\\s{2,}", " ");

		return s;
	}

	/**
	 * Récupère la première portion de texte "non null" dans l'élément. Ne prend pas en compte les balises imbriquées dans l'élément.
	 *
	 * @param element
	 *            , l'élément duquel récupérer le texte
	 * @return le texte trouvé, nettoyé (voir cleanText)
	 */
	public static String getFirstNonEmptyText(Node element) {
		// Text children that clean down to nothing, such as whitespace between tags, are skipped.
		// Text inside nested elements is never reached.
		NodeList children = element.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);

			if (child.getNodeType() == Node.TEXT_NODE) {
				String c = cleanText(child.getNodeValue());

				if (!c.isEmpty()) {
					return c;
				}
			}
		}

		return null;
	}

	/**
	 * Récupère le texte d'un élément. Récupère également les children de type "highlight".
	 *
	 * @param element
	 *            , l'éléments duquelon souhaite récupérer les textes
	 * @return le texte, nettoyé (voir cleanText)
	 */
	public static String getTextWithHighlights(Node element) {
		if (element == null) {
			return null;
		}

		// Joins, with spaces, the node's own value, each non-empty cleaned text child, and the
		// first text of each child whose class is exactly "highlight", all in child order. Other
		// child elements are dropped. The final cleanText removes the trailing space. Example:
		// <p>Hello <span class="highlight">big</span> world</p> builds "Hello big world " and
		// returns "Hello big world". A class of "highlight x" is not picked up.
		NodeList children = element.getChildNodes();
		StringBuilder returnValue = new StringBuilder();

		if (element.getNodeValue() != null) {
			returnValue.append(element.getNodeValue() + " ");
		}

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);

			if (child.getNodeType() == Node.TEXT_NODE) {
				String c = cleanText(child.getNodeValue());

				if (!c.isEmpty()) {
					returnValue.append(c + " ");
				}
			}

			if (child.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element)child;
				String cssClass = elem.getAttribute("class");

				if (cssClass != null && cssClass.equals("highlight")) {
					String c = getFirstNonEmptyText(elem);
					if (c != null) {
						returnValue.append(c + " ");
					}
				}
			}
		}

		return cleanText(returnValue.toString());
	}

	public static String getUtf8Text(Node node) throws UnsupportedEncodingException {
		String text = getTextWithHighlights(node);
		return new String(text.getBytes(), "UTF-8");
	}

	/**
	 * Encodes the text as ISO-8859-1 bytes and decodes those bytes as UTF-8. UTF-8 text that was
	 * read as Latin-1 therefore comes back as the right characters.
	 */
	public static String getLatin1Text(Node node) throws UnsupportedEncodingException {
		String text = getTextWithHighlights(node);
		return new String(text.getBytes("ISO-8859-1"), "UTF-8");
	}

	/**
	 * Plain aliases of getTextWithHighlights and getFirstNonEmptyText. The declared exception is
	 * never thrown by them.
	 */
	public static String getText(Node node) throws UnsupportedEncodingException {
		return getTextWithHighlights(node);
	}

	public static String getFirstText(Node node) throws UnsupportedEncodingException {
		return getFirstNonEmptyText(node);
	}

	/**
	 * Returns null unchanged when the node has no non-empty text. Otherwise the text is
	 * round-tripped through the default charset and then decoded as UTF-8.
	 */
	public static String getEncodedText(Node node) throws UnsupportedEncodingException {
		String text = getFirstNonEmptyText(node);
		if (text!=null) {
			text=new String(text.getBytes(), "UTF-8");
		}
		return text;
	}
}
