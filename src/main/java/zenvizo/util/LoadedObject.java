package zenvizo.util;

/**
 * An object loaded from a file, which knows when the file changed and when it was loaded.
 */
public interface LoadedObject {

	public long getLastModified();
	public void setLastModified(long l);
	public long getLoadTime();
	public void setLoadTime(long l);

}
