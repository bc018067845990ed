package zenvizo.server.deploy;

import java.lang.reflect.Method;

/**
 * A named, typed value that configure hands to the setter of its name.
 */
public class ConfigProperty {

	String configPropertyName;
	String configPropertyType;
	Object configPropertyValue;

	public void setConfigPropertyName(String s) {
		configPropertyName = s;
	}

	public void setConfigPropertyType(String s) {
		configPropertyType = s;
	}

	public void setConfigPropertyValue(Object o) {
		configPropertyValue = o;
	}

	public Object getConfigPropertyValue() {
		return configPropertyValue;
	}

	/**
	 * Calls setName(type) with the value, for each property in order.
	 */
	public static void configure(Object o, ConfigProperty[] props) throws Exception {
		for (int i = 0; i < props.length; i++) {
			String name = props[i].configPropertyName;
			Method m = o.getClass().getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1),
					new Class[] {Class.forName(props[i].configPropertyType)});
			m.invoke(o, new Object[] {props[i].configPropertyValue});
		}
	}

}
