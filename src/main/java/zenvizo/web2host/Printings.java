package zenvizo.web2host;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The prints of the web gateway's sessions, in ZENVIZO_W2H_PRINTINGS.
 */
public class Printings {

	protected Connection prtConn;

	/**
	 * Stores the content under the session token.
	 */
	public void insertPrint(String token, String content) throws SQLException {
		PreparedStatement ps = prtConn.prepareStatement("insert into ZENVIZO_W2H_PRINTINGS (TOKEN,CDATE,CONTENT) values(?,?,?)");
		ps.setString(1, token);
		ps.setDate(2, new Date(System.currentTimeMillis()));
		ps.setBytes(3, content.getBytes());
		ps.executeUpdate();
		ps.close();
		if (!prtConn.getAutoCommit()) prtConn.commit();
	}

}
