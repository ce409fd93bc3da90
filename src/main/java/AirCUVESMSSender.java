/*
 * Queues one text message by inserting a row into the SC_TRAN table of a MySQL SMS database,
 * taking message text, sender and receiver from the command line. main checks that three arguments
 * are present and then calls sendSMSMessage, which opens a new connection through
 * getSMSConnection, binds the cleaned values into a parameterized insert and closes the statement
 * and connection afterwards. Errors are printed rather than thrown.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AirCUVESMSSender {

	public static void main(String[] args){
		if (args.length < 3) {
			System.out.println("[error] : essential arguments empty..");
			return;
		}
		
		if (args[0] == null) {
			System.out.println("[error] : args 0 null.. empty content");
			return;
		}
		
		if (args[1] == null) {
			System.out.println("[error] : args 1 null.. empty sender");
			return;
		}
		
		if (args[2] == null) {
			System.out.println("[error] : args 2 null.. empty receiver");
			return;
		}
		
		sendSMSMessage(args[0],args[1],args[2]);
		
	}
	
	/**
	 * Returns the row count from executeUpdate, or -1 when no connection was made or the insert
	 * throws.
	 */
	public static int sendSMSMessage(String title,String sender,String receiver) {
		int ret = -1;
		Connection sms_conn = null;
		sms_conn = getSMSConnection();
		if (sms_conn == null) {
			return ret;
		}
		
		StringBuffer sqlBuf = new StringBuffer();
		String sql = null;
		PreparedStatement pstmt = null;
		
		String TITLE = null;
		String PHONE = null;
		String RPLY_PHON_NUM = null;
		
		// Single quotes are removed from the text and hyphens from the receiver, so
		// "010-1234-5678" becomes "01012345678"; the sender is used as given.
		TITLE = title.replaceAll("'", "");
		PHONE = receiver;
		PHONE = PHONE.replaceAll("-", "");
		RPLY_PHON_NUM = sender;
		
		// The send time comes from the database's NOW(), and status and message type are fixed at
		// '0'; the placeholders match setString indexes 1 to 3.
		sqlBuf.append(
			"insert into SC_TRAN " +
			"(TR_SENDDATE,TR_SENDSTAT,TR_MSGTYPE,TR_PHONE,TR_CALLBACK,TR_MSG) " +
			"values(" +
			"NOW(),'0','0',?,?,?);"
			);
		sql = sqlBuf.toString();
		
		try {
			pstmt = sms_conn.prepareStatement(sql);
			pstmt.setString(1, PHONE);
			pstmt.setString(2, RPLY_PHON_NUM);
			pstmt.setString(3, TITLE);
			ret = pstmt.executeUpdate();
			System.out.println(ret);

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the connection on both the success and error paths.
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				
				if (sms_conn != null) {
					sms_conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	public static Connection getSMSConnection() {
		Connection sms_conn = null;
		
		// The host can be overridden with the server_ip system property, while the port and
		// database name stay fixed.
		String server_ip = System.getProperty("server_ip", "203.0.113.10");
		String class_name = "com.mysql.jdbc.Driver";
		String db_url = null;
		String user = "DB_USER";
		String pw = "DB_PASSWORD";
		
		
		db_url = "jdbc:mysql://" + server_ip + ":3306/SMS?characterEncoding=KSC5601";
		
		try {
			// A missing driver or failed login is printed and yields null, which sendSMSMessage
			// treats as failure.
			Class.forName(class_name);
			
			sms_conn = DriverManager.getConnection(db_url,user,pw);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return sms_conn;
	}
}
