import com.soltenor.csl.cslapi.CSLConnection;
import com.soltenor.csl.cslapi.CSLIOProcess;
import com.soltenor.csl.cslapi.CSLOptions;
import com.soltenor.csl.cslapi.CSLSession;

/**
 * A CSL client: logs in, sends one request to a server class through CSLIOProcess and prints the
 * reply. Arguments: HOST PORT USER PASSWORD [SERVERCLASS [TEXT]].
 */
public class CSLExample {
	public static void main(String[] args) throws Exception {
		CSLOptions options = new CSLOptions();
		options.setCSL_Address(args[0]);
		options.setCSL_Port(Integer.parseInt(args[1]));
		options.setCSL_UserID(args[2]);
		options.setCSL_Password(args[3]);
		options.setCSL_TermName("EXAMPLE");
		options.setCSL_TimeOut(10);
		CSLSession session = new CSLSession(new CSLConnection(options));
		try {
			session.beginSession();
			System.out.println("login: " + session.getCSLOptions().getACS_MESSAGE_AREA());
			byte[] reply = new CSLIOProcess(session).CSLWriteRead((args.length > 5 ? args[5] : "hello").getBytes(),
				args.length > 4 ? args[4] : "UPPER");
			System.out.println("reply: " + new String(reply));
		} finally {
			session.finishSession();
		}
	}
}
