/*
 * Checks ConfigProperty.configure, which hands each property's value to the object's setter for
 * that name; the getters then return the values. A name the object has no setter for throws
 * NoSuchMethodException.
 */
package zenvizo.server.deploy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import zenvizo.connector.TerminalManagedConnectionFactory;

public class ConfigPropertyTest {

	/**
	 * Builds one property of the given name, type name and value.
	 */
	static ConfigProperty property(String name, String type, Object value) {
		ConfigProperty p = new ConfigProperty();
		p.setConfigPropertyName(name);
		p.setConfigPropertyType(type);
		p.setConfigPropertyValue(value);
		return p;
	}

	@Test
	public void callsEachPropertysSetter() throws Exception {
		TerminalManagedConnectionFactory mcf = new TerminalManagedConnectionFactory();
		ConfigProperty.configure(mcf, new ConfigProperty[] {
				property("connectionURL", "java.lang.String", "tn3270://h:1"),
				property("deviceName", "java.lang.String", "P1")});
		assertEquals("tn3270://h:1", mcf.getConnectionURL());
		assertEquals("P1", mcf.getDeviceName());
	}

	/**
	 * colour has no setter on TerminalManagedConnectionFactory.
	 */
	@Test(expected = NoSuchMethodException.class)
	public void failsOnAPropertyTheObjectLacks() throws Exception {
		ConfigProperty.configure(new TerminalManagedConnectionFactory(), new ConfigProperty[] {
				property("colour", "java.lang.String", "red")});
	}

}
