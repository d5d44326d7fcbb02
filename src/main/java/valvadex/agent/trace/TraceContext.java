package valvadex.agent.trace;

import java.util.ArrayList;
import java.util.List;

import valvadex.lang.step.Step;

/**
 * What is known of one transaction while it runs.
 */
public class TraceContext {
	public int service_hash;
	public String service_name;
	public int remoteIp;
	public int status;
	public String userAgent;
	public String login;
	public int http_host_hash;
	public int referer;
	public String mcaller_spec;
	public long mcaller_pcode;
	public int mcaller_okind;
	public int mcaller_url_hash;
	public long mtid;
	public boolean isBackground;
	public boolean addMeterServiceEnabled = true;
	public int profileActive;
	public Profile profile = new Profile();

	public static class Profile {
		private List<Step> steps = new ArrayList<Step>();

		public void add(Step s) {
			steps.add(s);
		}

		public Step[] getSteps() {
			return steps.toArray(new Step[steps.size()]);
		}

		/**
		 * The steps are kept whole and sent in one pack, never split.
		 */
		public int getSplitCount() {
			return 0;
		}
	}
}
