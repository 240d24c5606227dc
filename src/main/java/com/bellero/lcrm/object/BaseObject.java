package com.bellero.lcrm.object;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A reply object: its public String fields take the text of the reply's elements of the same
 * name.
 */
public class BaseObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public void setDatas(NodeList nodes) {
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			try {
				Field field = getClass().getField(node.getNodeName());
				if (field.getType() == String.class) {
					field.set(this, node.getTextContent());
				}
			} catch (NoSuchFieldException e) {
				// a tag this object does not keep
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
