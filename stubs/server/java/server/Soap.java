/*
 * The SOAP 1.2 side of the stand-in back-end server (see StandInServer), as /work/contract-soap.md
 * fixes it: reads the request envelope (namespaces ignored, arguments arg1..argN, an argument with
 * attributes as an object), checks the AUTH_USERNAME / AUTH_PASSWORD headers of data calls, and
 * writes the reply tree of Operations as XML: <op>Response holds an element named after the
 * operation, a value as an attribute, a list as an element of empty items with attributes.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class Soap {

	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Body>";
	private static final String TAIL = "</env:Body></env:Envelope>";

	/** The SOAP names of the reply's lists where the REST names differ. */
	private static final Map<String, String> LIST_NAMES = Map.of("PNL", "packNoteLineList", "PNI", "packNoteItemList");

	private Soap() {
	}

	/** Answers a request envelope; throws on a malformed request, which the caller turns into a fault. */
	static String call(InputStream body, Headers headers, Operations operations) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(body).getDocumentElement();
		List<Element> bodies = "Envelope".equals(envelope.getLocalName()) ? children(envelope, "Body") : List.of();
		if (bodies.isEmpty() || children(bodies.get(0), null).isEmpty()) {
			throw new IllegalArgumentException("Not a SOAP request");
		}
		Element request = children(bodies.get(0), null).get(0);
		String name = request.getLocalName();
		String operation = name.endsWith("v2") ? name.substring(0, name.length() - 2) : name;
		String[] keys = Operations.SOAP_ARGUMENTS.get(operation);
		if (keys == null) {
			throw new IllegalArgumentException("Unknown operation " + name);
		}
		JsonObject args = arguments(request, keys, operation);

		JsonElement reply;
		JsonObject user = null;
		boolean dataCall = !operation.equals("testConnection") && !operation.equals("loginWebUserAndRetrieveData");
		if (dataCall && (user = operations.authenticate(headers.getFirst("AUTH_USERNAME"), headers.getFirst("AUTH_PASSWORD"))) == null) {
			JsonObject refused = new JsonObject();
			refused.addProperty("EC", "AUTH_FAILED");
			reply = refused;
		} else {
			reply = operations.call(operation, args, user);
		}
		StringBuilder xml = new StringBuilder(HEAD);
		if (reply.isJsonPrimitive()) {
			xml.append('<').append(name).append("Response>").append(escape(reply.getAsString()))
					.append("</").append(name).append("Response>");
		} else {
			String namespace = request.getNamespaceURI() == null ? "" : request.getNamespaceURI();
			xml.append("<ns2:").append(name).append("Response xmlns:ns2=\"").append(escape(namespace)).append("\">");
			element(xml, name, reply.getAsJsonObject());
			xml.append("</ns2:").append(name).append("Response>");
		}
		return xml.append(TAIL).toString();
	}

	static String fault(String message) {
		return HEAD + "<env:Fault><env:Code><env:Value>env:Sender</env:Value></env:Code><env:Reason>"
				+ "<env:Text xml:lang=\"en\">" + escape(message) + "</env:Text></env:Reason></env:Fault>" + TAIL;
	}

	/** The arguments under their REST keys; the upload rows (arg2, repeated) as a list. */
	private static JsonObject arguments(Element request, String[] keys, String operation) {
		JsonObject args = new JsonObject();
		String rows = Operations.ROWS.get(operation);
		if (rows != null) {
			args.add(rows, new JsonArray());
		}
		for (Element argument : children(request, null)) {
			String name = argument.getLocalName();
			int index = name.matches("arg\\d+") ? Integer.parseInt(name.substring(3)) - 1 : -1;
			if (index < 0 || index >= keys.length) {
				throw new IllegalArgumentException("Unexpected argument " + name + " of " + request.getLocalName());
			}
			if (keys[index].equals(rows)) {
				args.getAsJsonArray(rows).add(value(argument));
			} else {
				args.add(keys[index], value(argument));
			}
		}
		for (int i = 0; i < keys.length; i++) {
			if (!args.has(keys[i])) {
				throw new IllegalArgumentException("Missing argument arg" + (i + 1) + " of " + request.getLocalName());
			}
		}
		return args;
	}

	/** An element with attributes or children is an object (xmlns and xsi attributes left out), else its text. */
	private static JsonElement value(Element element) {
		List<Element> children = children(element, null);
		JsonObject object = new JsonObject();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			String namespace = attribute.getNamespaceURI();
			if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(namespace)
					&& !XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI.equals(namespace)) {
				object.add(attribute.getLocalName(), typed(attribute.getValue()));
			}
		}
		for (Element child : children) {
			object.add(child.getLocalName(), value(child));
		}
		return object.size() == 0 && children.isEmpty() ? new JsonPrimitive(element.getTextContent()) : object;
	}

	/** Attribute text as the JSON type the app's fields have: whole numbers, booleans, else text. */
	private static JsonPrimitive typed(String text) {
		if (text.matches("-?(0|[1-9]\\d{0,17})")) {
			return new JsonPrimitive(Long.parseLong(text));
		}
		if (text.equals("true") || text.equals("false")) {
			return new JsonPrimitive(Boolean.parseBoolean(text));
		}
		return new JsonPrimitive(text);
	}

	private static void element(StringBuilder xml, String name, JsonObject node) {
		xml.append('<').append(name);
		StringBuilder children = new StringBuilder();
		for (Map.Entry<String, JsonElement> member : node.entrySet()) {
			JsonElement value = member.getValue();
			if (value.isJsonPrimitive()) {
				xml.append(' ').append(member.getKey()).append("=\"").append(escape(value.getAsString())).append('"');
			} else if (value.isJsonObject()) {
				element(children, member.getKey(), value.getAsJsonObject());
			} else if (value.isJsonArray()) {
				String list = LIST_NAMES.getOrDefault(member.getKey(), member.getKey());
				StringBuilder items = new StringBuilder();
				for (JsonElement item : value.getAsJsonArray()) {
					element(items, "item", item.getAsJsonObject());
				}
				close(children.append('<').append(list), list, items);
			}
		}
		close(xml, name, children);
	}

	private static void close(StringBuilder xml, String name, CharSequence children) {
		if (children.length() == 0) {
			xml.append("/>");
		} else {
			xml.append('>').append(children).append("</").append(name).append('>');
		}
	}

	private static List<Element> children(Element parent, String localName) {
		List<Element> children = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
				children.add((Element) node);
			}
		}
		return children;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
