/*
 * Drives the sender's main entry against a database reached through the server_ip property,
 * capturing what it prints and reading queued SC_TRAN rows back through the sender's own
 * connection.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class AirCUVESMSSenderTest {

	static {
		System.setProperty("server_ip", "127.0.0.1");
	}

	private String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush is on, so the printed count reaches the buffer before it is read.
		System.setOut(new PrintStream(buf, true));
		try {
			AirCUVESMSSender.main(args);
		} finally {
			// Restored in finally, so a throwing main still leaves System.out intact.
			System.setOut(out);
		}
		return buf.toString().trim();
	}

	private ResultSet query(String sql) throws Exception {
		Connection conn = AirCUVESMSSender.getSMSConnection();
		ResultSet rs = conn.createStatement().executeQuery(sql);
		// Advances to the first row only; callers read its columns directly.
		rs.next();
		return rs;
	}

	@Test
	public void queuesOneRow() throws Exception {
		// A timestamp phone makes the lookup match only this run's row.
		String phone = Long.toString(System.currentTimeMillis());
		assertEquals("1", run("It's 안녕하세요", "02-123-4567", "010-" + phone));
		// The row is matched with the phone's dash removed, as it was queued.
		ResultSet rs = query("select count(*),TR_SENDSTAT,TR_MSGTYPE,TR_CALLBACK,TR_MSG,"
			+ "TR_SENDDATE > NOW() - INTERVAL 1 MINUTE from SC_TRAN where TR_PHONE='010" + phone + "'");
		assertEquals(1, rs.getInt(1));
		assertEquals("0", rs.getString(2));
		assertEquals("0", rs.getString(3));
		assertEquals("02-123-4567", rs.getString(4));
		assertEquals("Its 안녕하세요", rs.getString(5));
		assertEquals(true, rs.getBoolean(6));

		// Pointing at another host makes sendSMSMessage return -1; the finally restores the
		// property for the other test.
		System.setProperty("server_ip", "127.0.0.2");
		try {
			assertEquals(-1, AirCUVESMSSender.sendSMSMessage("message", "02-123-4567", "010-1234-5678"));
		} finally {
			System.setProperty("server_ip", "127.0.0.1");
		}
	}

	@Test
	public void refusesTwoArguments() throws Exception {
		int before = query("select count(*) from SC_TRAN").getInt(1);
		assertEquals("[error] : essential arguments empty..", run("message", "02-123-4567"));
		assertEquals(before, query("select count(*) from SC_TRAN").getInt(1));
	}
}
