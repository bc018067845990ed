/*
 * Stores one finished print file as a row in ZENVIZO_W2H_PRINTINGS, with the device name, the
 * current date and the file's bytes, tagged by user or by session LU when either one is given.
 */
package zenvizo.printer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import zenvizo.util.FileContent;
import zenvizo.web2host.Printings;

public class SqlPrint extends Printings {
/**
 * Keeps the connection in the inherited prtConn field; closing it is left to the caller.
 */
public  SqlPrint(Connection cnx) {
	prtConn = cnx;
}

/**
 * A user is preferred over an LU, and an empty string counts as absent. For example, user "" and
 * LU "L1" gives the LU_SESSION insert, and with neither set only the three columns are inserted.
 */
void insertPrint(String user, String luSess, String devName, String fileName) {
	if (prtConn == null) return;
	String userOrLu = null;
	boolean byUser = false;
	boolean byLu = false;
	
	if (user != null && user.length() != 0) {
		userOrLu = user;
		byUser = true;
	} else if (luSess != null && luSess.length() != 0) {
		userOrLu = luSess;
		byLu = true;
	}
	try {
	   PreparedStatement ps;
	   
	   if (byUser)
			ps = prtConn.prepareStatement("insert into ZENVIZO_W2H_PRINTINGS (PRT_DEVICE,CDATE,CONTENT,USER_NAME) values(?,?,?,?)");
	   else if (byLu)
			ps = prtConn.prepareStatement("insert into ZENVIZO_W2H_PRINTINGS (PRT_DEVICE,CDATE,CONTENT,LU_SESSION) values(?,?,?,?)");
	   else
			ps = prtConn.prepareStatement("insert into ZENVIZO_W2H_PRINTINGS (PRT_DEVICE,CDATE,CONTENT) values(?,?,?)");
	   ps.setString(1, devName);
	   ps.setDate(2, new Date(System.currentTimeMillis()));
       ps.setBytes(3, FileContent.getContent(fileName));
	   if (byUser || byLu) ps.setString(4, userOrLu);
	   ps.executeUpdate();
       ps.close();
		// Commits only when auto-commit is off. IO and SQL errors are printed and swallowed, so
		// the caller cannot tell whether the insert succeeded.
		if (!prtConn.getAutoCommit()) prtConn.commit();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (SQLException e) {
		e.printStackTrace();
	}
}

}
