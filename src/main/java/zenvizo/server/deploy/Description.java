package zenvizo.server.deploy;

import java.io.Serializable;

/**
 * The base of the definitions that are read from a deployment file.
 */
public class Description implements Serializable {
}
