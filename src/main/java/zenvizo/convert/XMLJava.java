/*
 * Parses the bytes with a default DOM builder and walks the root's child elements, looking up each
 * one's setter by element name. Scalar and nested-bean properties are set as each element is met,
 * so a repeated scalar keeps its last value. Array items are collected by name, and each array is
 * set once after the walk. value converts trimmed text to String, int, long or boolean, and
 * otherwise instantiates the parameter type and fills it recursively.
 */
package zenvizo.convert;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Fills a bean from an XML document: each child element of the root sets the property of its
 * name through the bean's setter. Repeated elements fill an array property.
 */
public class XMLJava {

	public Object convert(byte[] xml, Object bean) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml)).getDocumentElement();
		fill(root, bean);
		return bean;
	}

	void fill(Element e, Object bean) throws Exception {
		// Keys are element names; values are the converted items, in document order.
		HashMap arrays = new HashMap();

		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String name = n.getNodeName();
			Method m = setter(bean, name);
			// An element with no matching one-argument setter throws IllegalArgumentException at
			// this point, after earlier elements have already been set on the bean.
			Class type = m.getParameterTypes()[0];
			if (type.isArray()) {
				if (!arrays.containsKey(name))
					arrays.put(name, new ArrayList());
				((ArrayList) arrays.get(name)).add(value((Element) n, type.getComponentType()));
			} else {
				m.invoke(bean, new Object[] {value((Element) n, type)});
			}
		}

		for (Iterator i = arrays.keySet().iterator(); i.hasNext(); ) {
			String name = (String) i.next();
			Method m = setter(bean, name);
			ArrayList l = (ArrayList) arrays.get(name);
			// The array is sized to the collected count: two printer elements give an array of
			// length 2, even when other elements come between them.
			Object a = Array.newInstance(m.getParameterTypes()[0].getComponentType(), l.size());
			for (int j = 0; j < l.size(); j++)
				Array.set(a, j, l.get(j));
			m.invoke(bean, new Object[] {a});
		}
	}

	Object value(Element e, Class type) throws Exception {
		String s = e.getTextContent().trim();
		if (type == String.class)
			return s;
		if (type == int.class)
			return Integer.valueOf(s);
		if (type == long.class)
			return Long.valueOf(s);
		if (type == boolean.class)
			return Boolean.valueOf(s);
		// Any other type needs a public no-argument constructor, and its child elements set its
		// own properties.
		Object bean = type.newInstance();
		fill(e, bean);
		return bean;
	}

	Method setter(Object bean, String name) {
		// For example, retry gives setRetry; the first public one-parameter method with that name
		// is taken.
		String s = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		Method[] m = bean.getClass().getMethods();
		for (int i = 0; i < m.length; i++)
			if (m[i].getName().equals(s) && m[i].getParameterTypes().length == 1)
				return m[i];
		throw new IllegalArgumentException("No property " + name + " in " + bean.getClass().getName());
	}

}
