package zenvizo.connector.cci;

import javax.resource.cci.InteractionSpec;

/**
 * What an interaction does: its function and verb, how long it waits for the host in ms, and the
 * constraint that ends it.
 */
public class SynchroInteractionSpec implements InteractionSpec {

	String functionName;
	int interactionVerb;
	int executionTimeout;
	String synchroConstraint;

	public void setFunctionName(String s) {
		functionName = s;
	}

	public void setInteractionVerb(int verb) {
		interactionVerb = verb;
	}

	public void setExecutionTimeout(int ms) {
		executionTimeout = ms;
	}

	public int getExecutionTimeout() {
		return executionTimeout;
	}

	public void setSynchroConstraint(String s) {
		synchroConstraint = s;
	}

}
